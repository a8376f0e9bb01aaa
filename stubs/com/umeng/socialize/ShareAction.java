// Stand-in for the Umeng share SDK (com.umeng.socialize): a share board listing the platforms; the picked one reports success.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * The media is ignored here, unlike Umeng's ShareAction, which keeps it as the content to
     * share.
     */
    public ShareAction withMedia(UMediaObject media) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /** Shows the board; picking a platform reports onStart, then onResult on the main looper. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final SHARE_MEDIA platform = displayList[which];
                if (callback != null) {
                    callback.onStart(platform);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Success is reported without contacting any platform, so a share in
                            // this stub never ends in onError.
                            callback.onResult(platform);
                        }
                    });
                }
            }
        }).show();
    }
}
