/*
 * Finds the seven views of a Holder2 row: text fields, the unread dot, the wrapper that MsgAdapter
 * shifts, and the more view. Each lookup is required, so a layout missing any of these ids fails
 * while the holder is being bound.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class MsgAdapter$Holder2$$ViewBinder<T extends com.seldador.fix_master.ui.adapter.MsgAdapter.Holder2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    // Kept uncast because MsgAdapter only reads and sets its layout params, which it expects to be
    // FrameLayout.LayoutParams.
    view = finder.findRequiredView(source, R.id.group_wrap, "field 'group_wrap'");
    target.group_wrap = view;
    view = finder.findRequiredView(source, R.id.dot, "field 'unreadDot'");
    target.unreadDot = finder.castView(view, R.id.dot, "field 'unreadDot'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    // The view found by the work_time id fills the workTime field, which Holder2.bind fills with
    // the start-time line.
    view = finder.findRequiredView(source, R.id.work_time, "field 'workTime'");
    target.workTime = finder.castView(view, R.id.work_time, "field 'workTime'");
    // more is assigned without a cast, as a plain View.
    view = finder.findRequiredView(source, R.id.more, "field 'more'");
    target.more = view;
  }

  /**
   * Clears all seven fields, including more, which Holder2.bind never touches.
   */
  @Override public void unbind(T target) {
    target.time = null;
    target.group_wrap = null;
    target.unreadDot = null;
    target.title = null;
    target.content = null;
    target.workTime = null;
    target.more = null;
  }
}
