/*
 * Looks up the loading view and list view of a GoodsFragment by id through the ButterKnife finder
 * into mLoadingView and mListView, and nulls both fields on unbind.
 */
package com.seldador.fix_master.ui.valuate;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class GoodsFragment$$ViewBinder<T extends GoodsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails here, naming the field.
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
