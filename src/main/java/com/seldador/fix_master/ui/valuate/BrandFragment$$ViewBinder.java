/*
 * Connects BrandFragment to its layout. bind finds the required loading view and list view by id
 * in the source and casts them into the target's fields, failing with the quoted name if one is
 * absent. unbind sets both fields back to null.
 */
package com.seldador.fix_master.ui.valuate;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class BrandFragment$$ViewBinder<T extends BrandFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    }

    @Override public void unbind(T target) {
        target.mLoadingView = null;
        target.mListView = null;
    }
}
