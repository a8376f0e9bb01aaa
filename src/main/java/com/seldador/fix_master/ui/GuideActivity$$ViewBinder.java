/*
 * Binds GuideActivity's mViewPager to the R.id.viewpager view in bind, and nulls the field in
 * unbind so the activity stops holding the pager.
 */
package com.seldador.fix_master.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class GuideActivity$$ViewBinder<T extends com.seldador.fix_master.ui.GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error ButterKnife raises when the view is
    // missing.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) finder.castView(view, R.id.viewpager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
  }
}
