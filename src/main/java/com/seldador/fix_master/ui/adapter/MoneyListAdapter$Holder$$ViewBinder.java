package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

/**
 * Fills the three Holder fields of a money row from the views with the matching ids.
 */
public class MoneyListAdapter$Holder$$ViewBinder<T extends com.seldador.fix_master.ui.adapter.MoneyListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required, so a layout without one of these ids fails here at bind time rather
    // than later in Holder.bind.
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = finder.castView(view, R.id.money, "field 'money'");
  }

  /**
   * Clears every field so the holder stops referencing its views.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.name = null;
    target.money = null;
  }
}
