/*
 * Wires CashActivity's views and clicks. bind looks up each required view by id in the source,
 * casts the ones backed by fields into the target, and attaches debounced click handlers that call
 * the target's methods. Five views get handlers: the platform label, the get-code, all-cash and
 * change-card labels, and the submit button. unbind clears only the ten field references.
 */
package com.seldador.fix_master.ui.person;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class CashActivity$$ViewBinder<T extends com.seldador.fix_master.ui.person.CashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_cash, "field 'mEditCash'");
    target.mEditCash = finder.castView(view, R.id.edit_cash, "field 'mEditCash'");
    view = finder.findRequiredView(source, R.id.tv_can_cash, "field 'mTvCanMoney'");
    target.mTvCanMoney = finder.castView(view, R.id.tv_can_cash, "field 'mTvCanMoney'");
    // The platform label is both a field and a click target, and the listener goes on the view
    // that was just stored.
    view = finder.findRequiredView(source, R.id.tv_platform, "field 'mTvPlatform' and method 'choosePlatform'");
    target.mTvPlatform = finder.castView(view, R.id.tv_platform, "field 'mTvPlatform'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.choosePlatform();
        }
      });
    // Both layout containers are kept as plain View fields, so they need no cast.
    view = finder.findRequiredView(source, R.id.ll_account, "field 'mViewAccount'");
    target.mViewAccount = view;
    view = finder.findRequiredView(source, R.id.edit_account, "field 'mEditAccount'");
    target.mEditAccount = finder.castView(view, R.id.edit_account, "field 'mEditAccount'");
    view = finder.findRequiredView(source, R.id.ll_card, "field 'mViewCard'");
    target.mViewCard = view;
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'mIvLogo'");
    target.mIvLogo = finder.castView(view, R.id.iv_logo, "field 'mIvLogo'");
    view = finder.findRequiredView(source, R.id.tv_card_name, "field 'mTvCardName'");
    target.mTvCardName = finder.castView(view, R.id.tv_card_name, "field 'mTvCardName'");
    view = finder.findRequiredView(source, R.id.tv_card_number, "field 'mTvCardNumber'");
    target.mTvCardNumber = finder.castView(view, R.id.tv_card_number, "field 'mTvCardNumber'");
    view = finder.findRequiredView(source, R.id.edit_code, "field 'mEditCode'");
    target.mEditCode = finder.castView(view, R.id.edit_code, "field 'mEditCode'");
    // The remaining views are found only to attach handlers and are not kept in fields.
    view = finder.findRequiredView(source, R.id.tv_get_code, "method 'getCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // Passes the clicked view so getCode can disable it and run the countdown on it.
          target.getCode(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_all_cash, "method 'getAllMoney'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.getAllMoney(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_change, "method 'changeCard'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.changeCard();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // submit receives the button so it can block repeat taps while the request runs.
          target.submit(p0);
        }
      });
  }

  /**
   * Click listeners stay attached to the views; only the target's fields are released.
   */
  @Override
  public void unbind(T target) {
    target.mEditCash = null;
    target.mTvCanMoney = null;
    target.mTvPlatform = null;
    target.mViewAccount = null;
    target.mEditAccount = null;
    target.mViewCard = null;
    target.mIvLogo = null;
    target.mTvCardName = null;
    target.mTvCardNumber = null;
    target.mEditCode = null;
  }
}
