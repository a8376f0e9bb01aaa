/*
 * Binds PriceFeedBackActivity's loading view and list field to their layout views and wires the
 * change and confirm buttons to its methods. unbind clears the two view fields so the activity no
 * longer holds them.
 */
package com.seldador.fix_master.ui.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class PriceFeedBackActivity$$ViewBinder<T extends PriceFeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the target field or
    // method in that error message.
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.grid_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.btn_change, "method 'changePriceList'");
    // The debouncing listener ignores repeated taps in quick succession, so one burst of taps runs
    // changePriceList once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changePriceList();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_comfirm, "method 'confirmPriceList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confirmPriceList();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mLoadingView = null;
    target.mListView = null;
  }
}
