/*
 * Holds one flag that decides whether touches on the view it listens to are consumed.
 */
package com.seldador.fix_master.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set as a list's touch listener. While a list adapter changes its data it switches interception
 * on, and touches on the list are swallowed until it is switched off again.
 */
public class TouchInterceptListener implements View.OnTouchListener {
    private boolean intercept;

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so the list's own touch handling never sees it, and
        // false lets it through.
        return intercept;
    }
}
