/*
 * Connects the loading_view view of a WebActivity layout to its mLoadingView field on bind, and
 * sets it to null on unbind. The view is required, so a layout without it fails at bind time and
 * names the field in the error.
 */
package com.seldador.fix_master.ui.common;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;
import com.seldador.fix_master.view.LoadingView;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
  }

  @Override
  public void unbind(T target) {
    target.mLoadingView = null;
  }
}
