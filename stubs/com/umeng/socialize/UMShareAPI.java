// Stand-in for the Umeng share SDK (com.umeng.socialize): platform sign-in answering with the account set by setTestAccount, else cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static final Map<SHARE_MEDIA, Map<String, String>> testAccounts = new HashMap<>();
    private static UMShareAPI instance;

    public static void init(Context context, String appKey) {
    }

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Sets the profile (keys such as "uid", "name", "gender", "iconurl") a sign-in on the platform answers; null removes it. */
    public static void setTestAccount(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            testAccounts.remove(platform);
        } else {
            testAccounts.put(platform, new HashMap<>(data));
        }
    }

    public void release() {
    }

    /**
     * Empty here, unlike Umeng's UMShareAPI, which hands the result to the platform handler to
     * finish a pending sign-in or share.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Signs in on the platform; the account's profile, or a cancel when none is set, arrives on the main looper. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        // The answer comes from setTestAccount, not from the platform's app, so onError is never
        // called.
        final Map<String, String> data = testAccounts.get(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(data));
                } else {
                    listener.onCancel(platform, ACTION_GET_PROFILE);
                }
            }
        });
    }

    /** Drops the app's authorisation on the platform; completes on the main looper. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }
}
