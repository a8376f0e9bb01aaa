/*
 * A holder that cannot be instantiated, for the callback interface through which PhotoView reports
 * single taps.
 */
package com.seldador.fix_master.view.photo;

import android.view.View;

/**
 * Listener types of PhotoView.
 */
public final class PhotoTapListeners {

    /**
     * Private, so instances are never created.
     */
    private PhotoTapListeners() {
    }

    public interface OnPhotoTapListener {
        /**
         * x and y are the tap position as fractions (0 to 1) of the shown photo's width and height.
         */
        void onPhotoTap(View view, float x, float y);
    }
}
