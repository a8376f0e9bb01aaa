// Stand-in for the Bugly upgrade SDK (com.tencent.bugly.beta.Beta): no-op, no hot patches are installed.
package com.tencent.bugly.beta;

public class Beta {
    public static void installTinker() {
    }
}
