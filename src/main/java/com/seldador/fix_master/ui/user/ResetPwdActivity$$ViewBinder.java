/*
 * Binds the reset-password screen's views to a ResetPwdActivity. bind stores the phone, code and
 * password inputs and the get-code text view in the activity's fields. It then attaches debounced
 * click listeners that forward to getCode, back and resetPwd. unbind clears only the four stored
 * fields and leaves the listeners in place.
 */
package com.seldador.fix_master.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class ResetPwdActivity$$ViewBinder<T extends ResetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'mEditPhone'");
    target.mEditPhone = finder.castView(view, R.id.edit_phone, "field 'mEditPhone'");
    view = finder.findRequiredView(source, R.id.edit_code, "field 'mEditCode'");
    target.mEditCode = finder.castView(view, R.id.edit_code, "field 'mEditCode'");
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'mEditPwd'");
    target.mEditPwd = finder.castView(view, R.id.edit_pwd, "field 'mEditPwd'");
    // The get-code view is both kept in a field and given a click handler, and the clicked view is
    // passed to getCode.
    view = finder.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'getCode'");
    target.mTvGetCode = finder.castView(view, R.id.tv_get_code, "field 'mTvGetCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode(p0);
      }
    });
    // The back control here uses iv_back, while the register binder uses tv_back.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The reset button is not stored. Its click passes the view so resetPwd can disable and
    // re-enable it.
    view = finder.findRequiredView(source, R.id.btn_reset, "method 'resetPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPwd(p0);
      }
    });
  }

  /**
   * Only fields are nulled. Views and listeners are left attached.
   */
  @Override public void unbind(T target) {
    target.mEditPhone = null;
    target.mEditCode = null;
    target.mEditPwd = null;
    target.mTvGetCode = null;
  }
}
