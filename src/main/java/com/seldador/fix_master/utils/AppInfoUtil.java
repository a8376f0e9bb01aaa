/*
 * Returns an empty channel string for every context; the argument is not read.
 */
package com.seldador.fix_master.utils;

import android.content.Context;

public class AppInfoUtil {
    public static String getChannel(Context context) {
        return "";
    }
}
