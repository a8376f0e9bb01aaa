/*
 * Binds MainActivity's eight tab label and badge TextViews and hooks its four tab group views to
 * MainActivity.click. bind looks each view up by resource id in the given source and stores it
 * straight into the activity's fields. unbind clears those fields again. MainActivity.selectTab
 * dereferences the label fields, so bind must run before any tab is selected.
 */
package com.seldador.fix_master.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the source, and the quoted field or method
   * name goes into its error message. castView then casts the view to the TextView field type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_home, "field 'mTvHome'");
    target.mTvHome = finder.castView(view, R.id.tv_home, "field 'mTvHome'");
    view = finder.findRequiredView(source, R.id.tv_order, "field 'mTvOrder'");
    target.mTvOrder = finder.castView(view, R.id.tv_order, "field 'mTvOrder'");
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'mTvMsg'");
    target.mTvMsg = finder.castView(view, R.id.tv_msg, "field 'mTvMsg'");
    view = finder.findRequiredView(source, R.id.tv_person, "field 'mTvPerson'");
    target.mTvPerson = finder.castView(view, R.id.tv_person, "field 'mTvPerson'");
    view = finder.findRequiredView(source, R.id.tv_home_tip, "field 'mTvHomeTip'");
    target.mTvHomeTip = finder.castView(view, R.id.tv_home_tip, "field 'mTvHomeTip'");
    view = finder.findRequiredView(source, R.id.tv_order_tip, "field 'mTvOrderTip'");
    target.mTvOrderTip = finder.castView(view, R.id.tv_order_tip, "field 'mTvOrderTip'");
    view = finder.findRequiredView(source, R.id.tv_msg_tip, "field 'mTvMsgTip'");
    target.mTvMsgTip = finder.castView(view, R.id.tv_msg_tip, "field 'mTvMsgTip'");
    view = finder.findRequiredView(source, R.id.tv_person_tip, "field 'mTvPersonTip'");
    target.mTvPersonTip = finder.castView(view, R.id.tv_person_tip, "field 'mTvPersonTip'");
    // All four group listeners forward to the same click(View), which tells the tabs apart by
    // v.getId(). DebouncingOnClickListener lets a burst of rapid taps through as one doClick.
    view = finder.findRequiredView(source, R.id.group_home, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.click(v);
      }
    });
    view = finder.findRequiredView(source, R.id.group_order, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.click(v);
      }
    });
    view = finder.findRequiredView(source, R.id.group_msg, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.click(v);
      }
    });
    view = finder.findRequiredView(source, R.id.group_person, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.click(v);
      }
    });
  }

  /**
   * Only the eight TextView fields are nulled here. The click listeners set in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.mTvHome = null;
    target.mTvOrder = null;
    target.mTvMsg = null;
    target.mTvPerson = null;
    target.mTvHomeTip = null;
    target.mTvOrderTip = null;
    target.mTvMsgTip = null;
    target.mTvPersonTip = null;
  }
}
