/*
 * Main-thread Handler that holds its Activity only weakly and drops each message once that
 * Activity has been collected or is finishing.
 */
package com.seldador.fix_master.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 涉及Activity的消除内存泄漏handler
 */
public class ActivityHandler extends Handler {
    private WeakReference<Activity> activityRef;

    public ActivityHandler(Activity activity) {
        // Bound to the main looper, so messages are handled on the UI thread whichever thread
        // creates the handler.
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        super.handleMessage(msg);
    }
}
