/*
 * Looks up each view of one accept-order row and assigns it to the matching Holder field, then
 * clears those fields on unbind. Each field goes through findRequiredView and then castView, so a
 * missing id or a view of the wrong type fails during bind with the field name in the message; tip
 * is stored as a plain View with no cast.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import com.seldador.fix_master.R;

public class AcceptOrderAdapter$Holder$$ViewBinder<T extends com.seldador.fix_master.ui.adapter.AcceptOrderAdapter.Holder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avater, "field 'avater'");
    target.avater = finder.castView(view, R.id.avater, "field 'avater'");
    view = finder.findRequiredView(source, R.id.tip, "field 'tip'");
    target.tip = view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.accept, "field 'accept'");
    target.accept = finder.castView(view, R.id.accept, "field 'accept'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
  }

  /**
   * Drops every view reference that bind set, so the holder no longer holds on to the row's views.
   */
  @Override public void unbind(T target) {
    target.avater = null;
    target.tip = null;
    target.time = null;
    target.accept = null;
    target.type = null;
    target.address = null;
  }
}
