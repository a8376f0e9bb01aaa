/*
 * Connects the views of a service-quote row to ServiceAdapter.Holder when the row is bound. unbind
 * nulls every field so the holder keeps no view reference after release.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

/**
 * Binds the eight views of item_service. Note the pairing: tv_area1 goes to areaText, the
 * plain-text quantity, and tv_area goes to area, the QuantityView.
 */
public class ServiceAdapter$Holder$$ViewBinder<T extends ServiceAdapter.Holder> implements ButterKnife.ViewBinder<T> {
	@Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    // The field name differs from the id here. The description string names the field, so any
    // lookup failure reports areaText rather than tv_area1.
    view = finder.findRequiredView(source, R.id.tv_area1, "field 'areaText'");
    target.areaText = finder.castView(view, R.id.tv_area1, "field 'areaText'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'area'");
    // castView narrows tv_area to the QuantityView type declared on the holder, so the layout view
    // with this id must be one.
    target.area = finder.castView(view, R.id.tv_area, "field 'area'");
    view = finder.findRequiredView(source, R.id.pay, "field 'pay'");
    target.pay = finder.castView(view, R.id.pay, "field 'pay'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    // divider is a plain View field, so no cast is needed.
    target.divider = view;
    view = finder.findRequiredView(source, R.id.tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.tip, "field 'tip'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the eight fields that bind set, in the same order.
    target.type = null;
    target.title = null;
    target.content = null;
    target.areaText = null;
    target.area = null;
    target.pay = null;
    target.divider = null;
    target.tip = null;
  }
}
