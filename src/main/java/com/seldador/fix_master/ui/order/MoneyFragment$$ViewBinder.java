/*
 * Connects MoneyFragment to its layout. bind finds the required loading view and list view by id
 * and stores them in the fragment's fields, and unbind sets both back to null so the fragment
 * keeps no view after its view is gone.
 */
package com.seldador.fix_master.ui.order;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class MoneyFragment$$ViewBinder<T extends com.seldador.fix_master.ui.order.MoneyFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mLoadingView = finder.castView(finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'"), R.id.loading_view, "field 'mLoadingView'");
        target.mListView = finder.castView(finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mLoadingView = null;
        target.mListView = null;
    }
}
