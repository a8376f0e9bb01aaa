/*
 * Binds the login screen's phone and password fields and routes five clickable views to the
 * activity's handlers. The two third-party buttons and the login button pass the clicked view
 * along. The forgot-password and register texts call methods that take no argument. unbind clears
 * only the two text fields.
 */
package com.seldador.fix_master.ui.user;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class LoginActivity$$ViewBinder<T extends com.seldador.fix_master.ui.user.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with its description string if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'mEditPhone'");
    target.mEditPhone = finder.castView(view, R.id.edit_phone, "field 'mEditPhone'");
    view = finder.findRequiredView(source, R.id.edit_pwd, "field 'mEditPwd'");
    target.mEditPwd = finder.castView(view, R.id.edit_pwd, "field 'mEditPwd'");
    view = finder.findRequiredView(source, R.id.iv_qq_login, "method 'doQQLogin'");
    // Each handler is a DebouncingOnClickListener, so a second tap arriving right after the first
    // is dropped before it reaches the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.doQQLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_wx_login, "method 'doWxLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.doWxLogin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        // The clicked view passed here is the login button itself, which login disables for the
        // duration of its request.
        target.login(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_forget_pwd, "method 'goChangePwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        // goChangePwd and register take no argument, so p0 is not forwarded to them.
        target.goChangePwd();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.register();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEditPhone = null;
    target.mEditPwd = null;
  }
}
