/*
 * Empty subclass that places Umeng's Weibo share callback activity in this package.
 */
package com.seldador.fix_master;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
