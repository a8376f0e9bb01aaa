/*
 * Looks up the six views of a bank-card row and assigns them to the Holder, nulling them all in
 * unbind. group and menu are stored as plain Views without a cast; the other four are cast to the
 * field types, so a view of the wrong type fails during bind with the field name.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import com.seldador.fix_master.R;

public class CardListAdapter$Holder$$ViewBinder<T extends com.seldador.fix_master.ui.adapter.CardListAdapter.Holder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group, "field 'group'");
    target.group = view;
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    target.logo = finder.castView(view, R.id.logo, "field 'logo'");
    view = finder.findRequiredView(source, R.id.bank, "field 'bank'");
    target.bank = finder.castView(view, R.id.bank, "field 'bank'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.number, "field 'number'");
    target.number = finder.castView(view, R.id.number, "field 'number'");
    view = finder.findRequiredView(source, R.id.menu, "field 'menu'");
    target.menu = view;
  }

  /**
   * Clears each view reference so the holder keeps none of the row's views after unbinding.
   */
  @Override public void unbind(T target) {
    target.group = null;
    target.logo = null;
    target.bank = null;
    target.type = null;
    target.number = null;
    target.menu = null;
  }
}
