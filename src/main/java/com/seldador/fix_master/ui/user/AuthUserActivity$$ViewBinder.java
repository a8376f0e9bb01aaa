/*
 * Binds the AuthUserActivity layout views to the activity's fields and connects the three photo
 * views and the submit button to its handler methods. bind looks up each view by id, stores it in
 * the matching field, and adds click listeners. unbind sets the same fields back to null. The
 * quoted descriptions name the field or method in the error raised when a required view is missing
 * from the layout.
 */
package com.seldador.fix_master.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;
import com.seldador.fix_master.view.LoadingView;

public class AuthUserActivity$$ViewBinder<T extends AuthUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for each lookup. Each findRequiredView call fails when its id is
    // absent from the source, so every listed view must exist in activity_auth_user.
    View view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.ll_reason, "field 'mViewReason'");
    target.mViewReason = view;
    view = finder.findRequiredView(source, R.id.tv_failure_reason, "field 'mTvReason'");
    target.mTvReason = finder.castView(view, R.id.tv_failure_reason, "field 'mTvReason'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'mEditName'");
    target.mEditName = finder.castView(view, R.id.edit_name, "field 'mEditName'");
    view = finder.findRequiredView(source, R.id.edit_card, "field 'mEditCard'");
    target.mEditCard = finder.castView(view, R.id.edit_card, "field 'mEditCard'");
    // This view is both stored in mIvCard and given the listener for pickHandCard. The activity
    // later clears that listener on accepted photos.
    view = finder.findRequiredView(source, R.id.iv_card, "field 'mIvCard' and method 'pickHandCard'");
    target.mIvCard = finder.castView(view, R.id.iv_card, "field 'mIvCard'");
    // ButterKnife's debouncing listener drops repeated clicks that arrive before it re-enables
    // itself, so one tap opens at most one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.pickHandCard(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_card, "field 'mTvCard'");
    target.mTvCard = finder.castView(view, R.id.tv_card, "field 'mTvCard'");
    view = finder.findRequiredView(source, R.id.iv_front_card, "field 'mIvFrontCard' and method 'pickFrontCard'");
    target.mIvFrontCard = finder.castView(view, R.id.iv_front_card, "field 'mIvFrontCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.pickFrontCard(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_front_card, "field 'mTvFrontCard'");
    target.mTvFrontCard = finder.castView(view, R.id.tv_front_card, "field 'mTvFrontCard'");
    view = finder.findRequiredView(source, R.id.iv_back_card, "field 'mIvBackCard' and method 'pickBackCard'");
    target.mIvBackCard = finder.castView(view, R.id.iv_back_card, "field 'mIvBackCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.pickBackCard(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_back_card, "field 'mTvBackCard'");
    target.mTvBackCard = finder.castView(view, R.id.tv_back_card, "field 'mTvBackCard'");
    // The submit button gets only a listener and has no field, so unbind has nothing of it to
    // clear.
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here. The click listeners set in bind stay attached to
    // the views.
    target.mLoadingView = null;
    target.mViewReason = null;
    target.mTvReason = null;
    target.mEditName = null;
    target.mEditCard = null;
    target.mIvCard = null;
    target.mTvCard = null;
    target.mIvFrontCard = null;
    target.mTvFrontCard = null;
    target.mIvBackCard = null;
    target.mTvBackCard = null;
  }
}
