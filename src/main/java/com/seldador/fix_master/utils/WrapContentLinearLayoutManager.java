/*
 * Wraps LinearLayoutManager's child layout in a catch, so an index error during a layout pass is
 * logged and the app does not crash.
 */
package com.seldador.fix_master.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives a layout pass running while its adapter's data has changed
 * under it: the IndexOutOfBoundsException RecyclerView throws then is logged and dropped.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught here, and any other exception from the layout
        // pass still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Nothing is rethrown, so the layout pass ends early with only the exception message
            // in the debug log.
            Logger.logDebug("WrapContentLinearLayoutManager " + e.getMessage());
        }
    }
}
