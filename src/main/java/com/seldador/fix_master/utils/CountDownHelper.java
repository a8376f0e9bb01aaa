/*
 * Runs a 60-second countdown on a TextView. start disables the view, and each one-second tick
 * shows the seconds left; when the countdown finishes, the view is re-enabled with the default
 * text.
 */
package com.seldador.fix_master.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownHelper {
    private static long TICK_INTERVAL = 1000;
    private static long TOTAL_DURATION = 60 * TICK_INTERVAL;
    private TextView textView;
    private CountDownTimer timer;

    public CountDownHelper(TextView view, final String defText) {
        this.textView = view;
        this.timer = new CountDownTimer(TOTAL_DURATION, TICK_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.logDebug("CountTimeHelper   onTick:" + millisUntilFinished);
                // Shows whole seconds left, truncated, so 59400 ms shows "59秒".
                textView.setText((millisUntilFinished / TICK_INTERVAL) + "秒");
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText(defText);
            }
        };
    }

    public void start() {
        if (timer == null || textView == null) return;
        timer.start();
        textView.setEnabled(false);
        textView.setText("60秒");
    }

    /**
     * Clearing textView makes any later start return early, so a canceled helper cannot be
     * restarted.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            textView = null;
        }
    }
}
