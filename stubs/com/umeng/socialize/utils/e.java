// Stand-in for the Umeng share SDK (com.umeng.socialize.utils, obfuscated name): reads the app key from the manifest.
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class e {
    /** The UMENG_APPKEY meta-data of the application, or null. */
    public static String a(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }
}
