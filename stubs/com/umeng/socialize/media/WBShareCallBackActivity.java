// Stand-in for the Umeng share SDK (com.umeng.socialize.media): the screen Weibo returns to after a share; nothing to handle here.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
