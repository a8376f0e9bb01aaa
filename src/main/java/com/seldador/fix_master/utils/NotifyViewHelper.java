/*
 * Shows an in-app notice by adding an inflated view on top of the current activity's decor view,
 * and removes it on dismiss or tap. A lazily created singleton keeps the root and the newest
 * notice in fields that buildView sets and dismiss clears. Nothing is shown when
 * AppData.currentActivity is null.
 */
package com.seldador.fix_master.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;

public class NotifyViewHelper {
    private static NotifyViewHelper instance;
    private FrameLayout rootView;
    private View notifyView;

    /**
     * Uses double-checked lazy creation, and the private constructor leaves getInstance as the
     * only way to obtain the helper.
     */
    public static NotifyViewHelper getInstance() {
        if (instance == null) {
            synchronized (NotifyViewHelper.class) {
                if (instance == null) {
                    instance = new NotifyViewHelper();
                }
            }
        }
        return instance;
    }

    private NotifyViewHelper() {}

    public void show() {
        // Each call adds a new view and the fields then point at the newest one, so dismiss
        // removes only that one; a tap removes the notice tapped.
        buildView();
    }

    private void buildView() {
        if (AppData.currentActivity != null) {
            // The decor view is a FrameLayout, so the notice is layered over the whole window
            // content.
            rootView = (FrameLayout) AppData.currentActivity.getWindow().getDecorView();
            notifyView = LayoutInflater.from(AppData.currentActivity)
                    .inflate(R.layout.abc_notify_view, rootView, false);
            TextView titleText = notifyView.findViewById(R.id.msg_title);
            TextView contentText = notifyView.findViewById(R.id.msg_content);
            titleText.setText("小装小修信息推送");
            contentText.setText("您有新的订单您有新的订单您有新的订单您有新的订单您有新的订单~");
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) notifyView.getLayoutParams();
            // Centers the notice at the top, 27 dp down and 2 dp in from each side, converted to
            // pixels for the current screen.
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.topMargin = CommonUtils.dpToPixels(AppData.currentActivity, 27.0F);
            params.leftMargin = CommonUtils.dpToPixels(AppData.currentActivity, 2.0F);
            params.rightMargin = CommonUtils.dpToPixels(AppData.currentActivity, 2.0F);
            rootView.addView(notifyView, params);
            notifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.logDebug("click showAppNotify");
                    // The tapped notice goes, which need not be the newest one.
                    ((FrameLayout) v.getParent()).removeView(v);
                    if (v == notifyView) dismiss();
                }
            });
        }
    }

    /**
     * Clearing rootView makes a second call do nothing, and notices added by earlier show calls
     * stay until they are tapped.
     */
    public void dismiss() {
        if (rootView != null) {
            if (notifyView != null) {
                rootView.removeView(notifyView);
                notifyView = null;
            }
            rootView = null;
        }
    }

    public static final int SHOW_DURATION = 3000;
}
