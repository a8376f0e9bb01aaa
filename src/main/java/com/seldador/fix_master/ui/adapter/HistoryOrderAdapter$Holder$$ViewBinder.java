/*
 * Wires the six views of a history order row (avatar, time, type, address, state and pay) into the
 * Holder fields, casting each to its field type; unbind sets them back to null.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class HistoryOrderAdapter$Holder$$ViewBinder<T extends HistoryOrderAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: a row layout missing one of these ids, or holding a view of
    // another type, stops binding with an error naming the field.
    view = finder.findRequiredView(source, R.id.avater, "field 'avater'");
    target.avater = finder.castView(view, R.id.avater, "field 'avater'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.state, "field 'state'");
    target.state = finder.castView(view, R.id.state, "field 'state'");
    view = finder.findRequiredView(source, R.id.pay, "field 'pay'");
    target.pay = finder.castView(view, R.id.pay, "field 'pay'");
  }

  @Override public void unbind(T target) {
    target.avater = null;
    target.time = null;
    target.type = null;
    target.address = null;
    target.state = null;
    target.pay = null;
  }
}
