/*
 * Binds loading_view from source into the target's mLoadingView, where findRequiredView fails if
 * the view is missing, and unbind clears that field again.
 */
package com.seldador.fix_master.ui.order;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class OrderDetailActivity$$ViewBinder<T extends com.seldador.fix_master.ui.order.OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
  }

  @Override
  public void unbind(T target) {
    target.mLoadingView = null;
  }
}
