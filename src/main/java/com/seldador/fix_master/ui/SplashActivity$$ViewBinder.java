/*
 * Connects SplashActivity's views to its fields and click methods: bind finds the ad image and the
 * skip text inside source, casts them into mIvAd and mTvGo, and gives each a click listener.
 * unbind clears both fields again.
 */
package com.seldador.fix_master.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

// Generated code from Butter Knife. Do not modify!
public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'mIvAd' and method 'clickAd'");
    target.mIvAd = finder.castView(view, R.id.img, "field 'mIvAd'");
    // The debouncing listener collapses clicks that arrive in quick succession, so one fast double
    // tap reaches clickAd only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickAd(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_go, "field 'mTvGo' and method 'clickGo'");
    target.mTvGo = finder.castView(view, R.id.tv_go, "field 'mTvGo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickGo(clickedView);
      }
    });
  }

  /**
   * Once both fields are null, the views can no longer be reached through the activity, and bind
   * must run again before they are used.
   */
  @Override public void unbind(T target) {
    target.mIvAd = null;
    target.mTvGo = null;
  }
}
