/*
 * Finds the five views of a Holder1 row in its layout and stores them in the holder's fields;
 * unbind nulls the same fields again.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class MsgAdapter$Holder1$$ViewBinder<T extends com.seldador.fix_master.ui.adapter.MsgAdapter.Holder1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // group_wrap is stored as a plain View with no cast. MsgAdapter later casts its layout params
    // to FrameLayout.LayoutParams, so in the layout it must sit inside a FrameLayout.
    view = finder.findRequiredView(source, R.id.group_wrap, "field 'group_wrap'");
    target.group_wrap = view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    // The unread dot of this row comes from the iv_new id, while the other two message rows use
    // dot.
    view = finder.findRequiredView(source, R.id.iv_new, "field 'unreadDot'");
    target.unreadDot = finder.castView(view, R.id.iv_new, "field 'unreadDot'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override public void unbind(T target) {
    target.group_wrap = null;
    target.time = null;
    target.unreadDot = null;
    target.title = null;
    target.content = null;
  }
}
