/*
 * Connects each view field of HomeListAdapter.Holder to the view with the matching id inside the
 * row passed as source, and clears those fields again in unbind. bind must run before the holder's
 * own bind reads any field, and unbind drops every reference it set. The quoted field names only
 * feed the error messages raised when a view is missing or of the wrong type.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class HomeListAdapter$Holder$$ViewBinder<T extends HomeListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup uses findRequiredView, so a row layout lacking any of these ids fails at once
    // with an error naming the field, rather than leaving a null field for Holder.bind to hit
    // later.
    View view;
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeMenuLayout'");
    // castView converts the found view to the field's declared type, here SwipeMenuLayout, and
    // fails with the field name if the layout holds a different widget type.
    target.mSwipeMenuLayout = finder.castView(view, R.id.swipe_layout, "field 'mSwipeMenuLayout'");
    view = finder.findRequiredView(source, R.id.group, "field 'group'");
    // Fields declared as plain View need no cast, so the found view is assigned directly; the same
    // holds for group_action, menu and divider1.
    target.group = view;
    view = finder.findRequiredView(source, R.id.avater, "field 'avater'");
    target.avater = finder.castView(view, R.id.avater, "field 'avater'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.no_master, "field 'no_master'");
    target.no_master = finder.castView(view, R.id.no_master, "field 'no_master'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.pay_money, "field 'payMoney'");
    target.payMoney = finder.castView(view, R.id.pay_money, "field 'payMoney'");
    view = finder.findRequiredView(source, R.id.state, "field 'state'");
    target.state = finder.castView(view, R.id.state, "field 'state'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.remark, "field 'remark'");
    target.remark = finder.castView(view, R.id.remark, "field 'remark'");
    view = finder.findRequiredView(source, R.id.group_action, "field 'group_action'");
    target.group_action = view;
    view = finder.findRequiredView(source, R.id.pay, "field 'pay'");
    target.pay = finder.castView(view, R.id.pay, "field 'pay'");
    view = finder.findRequiredView(source, R.id.price_list, "field 'price_list'");
    target.price_list = finder.castView(view, R.id.price_list, "field 'price_list'");
    view = finder.findRequiredView(source, R.id.contact, "field 'contact'");
    target.contact = finder.castView(view, R.id.contact, "field 'contact'");
    view = finder.findRequiredView(source, R.id.im, "field 'im'");
    target.im = finder.castView(view, R.id.im, "field 'im'");
    view = finder.findRequiredView(source, R.id.menu, "field 'menu'");
    target.menu = view;
    view = finder.findRequiredView(source, R.id.divider1, "field 'divider1'");
    target.divider1 = view;
  }

  @Override
  public void unbind(T target) {
    target.mSwipeMenuLayout = null;
    target.group = null;
    target.avater = null;
    target.name = null;
    target.no_master = null;
    target.time = null;
    target.payMoney = null;
    target.state = null;
    target.type = null;
    target.address = null;
    target.remark = null;
    target.group_action = null;
    target.pay = null;
    target.price_list = null;
    target.contact = null;
    target.im = null;
    target.menu = null;
    target.divider1 = null;
  }
}
