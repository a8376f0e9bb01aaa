/*
 * Connects SettingActivity's views. bind fetches three text views into fields by id and attaches
 * debounced click listeners to six other views, each calling one settings action on the target.
 * Only accountManager receives the clicked view. unbind clears the three fields and leaves the
 * listeners on their views.
 */
package com.seldador.fix_master.ui.person;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted description if its id is missing, so the layout
    // must contain all nine ids used here.
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'mTvCacheSize'");
    target.mTvCacheSize = finder.castView(view, R.id.tv_cache_size, "field 'mTvCacheSize'");
    view = finder.findRequiredView(source, R.id.tv_new_version, "field 'mTvNewVersion'");
    target.mTvNewVersion = finder.castView(view, R.id.tv_new_version, "field 'mTvNewVersion'");
    view = finder.findRequiredView(source, R.id.tv_ip, "field 'mTvIp'");
    target.mTvIp = finder.castView(view, R.id.tv_ip, "field 'mTvIp'");
    view = finder.findRequiredView(source, R.id.tv_account_manager, "method 'accountManager'");
    // Debouncing ignores repeated rapid taps, so actions such as logout or cache clearing are not
    // started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // p0 is the clicked view. It is passed on because accountManager declares a View
        // parameter.
        target.accountManager(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_advise, "method 'advise'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.advise();
      }
    });
    view = finder.findRequiredView(source, R.id.group_clear_cache, "method 'clearCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearCache();
      }
    });
    view = finder.findRequiredView(source, R.id.group_update, "method 'checkUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkUpdate();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_loginOut, "method 'loginOut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginOut();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_black_list, "method 'goBlackList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBlackList();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTvCacheSize = null;
    target.mTvNewVersion = null;
    target.mTvIp = null;
  }
}
