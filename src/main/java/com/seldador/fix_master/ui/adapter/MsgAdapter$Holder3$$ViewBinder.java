/*
 * Finds the three views of a Holder3 row, which has time, dot and content only, and no title or
 * wrapper.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class MsgAdapter$Holder3$$ViewBinder<T extends com.seldador.fix_master.ui.adapter.MsgAdapter.Holder3> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    // The dot is looked up by the id dot but stored in the unreadDot field.
    view = finder.findRequiredView(source, R.id.dot, "field 'unreadDot'");
    target.unreadDot = finder.castView(view, R.id.dot, "field 'unreadDot'");
    // content must sit inside a LinearLayout, because MsgAdapter casts its layout params to
    // LinearLayout.LayoutParams to shift it past the dot.
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override public void unbind(T target) {
    target.time = null;
    target.unreadDot = null;
    target.content = null;
  }
}
