/*
 * Binds the register screen's views to a RegisterActivity. bind looks up the three input fields
 * and the get-code text view, stores them in the activity's fields, and attaches debounced click
 * listeners that call the activity's handler methods. unbind clears only those four fields, so the
 * activity must not touch them after unbinding. Each field it assigns is non-private in
 * RegisterActivity, and it lives in the same package, so it can write them directly.
 */
package com.seldador.fix_master.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout lacks the id, so a renamed or removed view
    // shows up as soon as the screen opens. The quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'mEditPhone'");
    target.mEditPhone = finder.castView(view, R.id.edit_phone, "field 'mEditPhone'");
    view = finder.findRequiredView(source, R.id.edit_code, "field 'mEditCode'");
    target.mEditCode = finder.castView(view, R.id.edit_code, "field 'mEditCode'");
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'mEditPwd'");
    target.mEditPwd = finder.castView(view, R.id.edit_pwd, "field 'mEditPwd'");
    // This one view is both stored in a field and wired to a click handler, so its description
    // names both.
    view = finder.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'getCode'");
    target.mTvGetCode = finder.castView(view, R.id.tv_get_code, "field 'mTvGetCode'");
    // DebouncingOnClickListener drops a second click that arrives before the first one is handled.
    // The clicked view is passed on so getCode can disable and re-enable it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode(p0);
      }
    });
    // These three views are looked up only to attach click handlers, so no field holds them and
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_user_protol, "method 'showUserProtocol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserProtocol();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register(p0);
      }
    });
  }

  /**
   * Only field references are cleared here. The click listeners stay on the views, and they hold
   * the target.
   */
  @Override public void unbind(T target) {
    target.mEditPhone = null;
    target.mEditCode = null;
    target.mEditPwd = null;
    target.mTvGetCode = null;
  }
}
