/*
 * Declares the callback types that list adapters use to reach the screen that owns them.
 */
package com.seldador.fix_master.view;

import android.view.View;

/**
 * Callbacks between list adapters and the screens that hold them.
 */
public interface AdapterCallbacks {

    /**
     * A screen that child rows are added to; it hands out its list view.
     */
    interface ChildAddListener {
        View getListView();
    }
}
