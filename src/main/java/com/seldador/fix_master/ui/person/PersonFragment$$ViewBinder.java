/*
 * Connects PersonFragment's layout to its fields and click handlers. bind looks up each view by id
 * in the source, casts it into the matching field on the target, and attaches debounced click
 * listeners that call the fragment's navigation methods. unbind clears only the seven view fields.
 * The listeners stay on the views themselves.
 */
package com.seldador.fix_master.ui.person;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class PersonFragment$$ViewBinder<T extends PersonFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required. findRequiredView fails, with the quoted description in its
   * message, if an id is absent from the source, so the layout must contain all fourteen ids used
   * below.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_blur, "field 'mIvBlur'");
    target.mIvBlur = finder.castView(view, R.id.iv_blur, "field 'mIvBlur'");
    // The avatar is both a field and a click target. The same view reference is stored in
    // mIvUserAvater and then given its listener before the view variable is reused.
    view = finder.findRequiredView(source, R.id.iv_user_avater, "field 'mIvUserAvater' and method 'clickAvater'");
    target.mIvUserAvater = finder.castView(view, R.id.iv_user_avater, "field 'mIvUserAvater'");
    // DebouncingOnClickListener ignores repeated rapid taps while a click is being handled, so a
    // quick double tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickAvater();
      }
    });
    view = finder.findRequiredView(source, R.id.img_level, "field 'mImgLevel'");
    target.mImgLevel = finder.castView(view, R.id.img_level, "field 'mImgLevel'");
    view = finder.findRequiredView(source, R.id.tv_user_desc, "field 'mTvUserDesc'");
    target.mTvUserDesc = finder.castView(view, R.id.tv_user_desc, "field 'mTvUserDesc'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'mTvMoney'");
    target.mTvMoney = finder.castView(view, R.id.tv_money, "field 'mTvMoney'");
    view = finder.findRequiredView(source, R.id.tv_auth_state, "field 'mTvAuthState'");
    target.mTvAuthState = finder.castView(view, R.id.tv_auth_state, "field 'mTvAuthState'");
    view = finder.findRequiredView(source, R.id.tv_unread_count, "field 'mTvUnReadCount'");
    target.mTvUnReadCount = finder.castView(view, R.id.tv_unread_count, "field 'mTvUnReadCount'");
    // From here on the views are only click targets. No field keeps them, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.group_wallet, "method 'goUserWallet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goUserWallet();
      }
    });
    view = finder.findRequiredView(source, R.id.group_user, "method 'goUserData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goUserData();
      }
    });
    view = finder.findRequiredView(source, R.id.group_msg, "method 'goMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goMsg();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_skills, "method 'goUserSkills'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goUserSkills();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_history_orders, "method 'goHistoryOrders'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goHistoryOrders();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_setting, "method 'goSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_share_app, "method 'share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.share();
      }
    });
  }

  /**
   * Only the fields are nulled. The listeners set in bind still hold target through their
   * anonymous classes for as long as the views live.
   */
  @Override public void unbind(T target) {
    target.mIvBlur = null;
    target.mIvUserAvater = null;
    target.mImgLevel = null;
    target.mTvUserDesc = null;
    target.mTvMoney = null;
    target.mTvAuthState = null;
    target.mTvUnReadCount = null;
  }
}
