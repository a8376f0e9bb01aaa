/*
 * Connects the single text field of MaterialTypeListAdapter.Holder to the view with id text in a
 * row, and sets it back to null in unbind; a missing or mistyped view fails with the quoted field
 * name.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class MaterialTypeListAdapter$Holder$$ViewBinder<T extends MaterialTypeListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
  }

  @Override
  public void unbind(T target) {
    target.text = null;
  }
}
