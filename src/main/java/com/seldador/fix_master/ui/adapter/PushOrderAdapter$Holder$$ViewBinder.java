/*
 * Wires the seven views of a pushed-order row into PushOrderAdapter.Holder. bind finds each id in
 * source and stores it, and unbind nulls every field again so the holder keeps no view after
 * release.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class PushOrderAdapter$Holder$$ViewBinder<T extends PushOrderAdapter.Holder> implements ButterKnife.ViewBinder<T> {
	@Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group, "field 'group'");
    // group and close are declared as plain View on the holder, so they are stored without
    // castView.
    target.group = view;
    view = finder.findRequiredView(source, R.id.counter, "field 'counter'");
    // castView narrows the found view to the field's type, here TextView, so the layout view with
    // this id must be one.
    target.counter = finder.castView(view, R.id.counter, "field 'counter'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = view;
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.accept, "field 'accept'");
    target.accept = finder.castView(view, R.id.accept, "field 'accept'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is cleared here. A field added to one method needs its matching line
    // in the other.
    target.group = null;
    target.counter = null;
    target.close = null;
    target.type = null;
    target.time = null;
    target.address = null;
    target.accept = null;
  }
}
