/*
 * Connects the view_pager and tv_position views of an ImageActivity layout to its mViewPager and
 * mTvPosition fields, and sets both to null on unbind. Both views are required, so a layout
 * missing either one fails at bind time and names the field in the error.
 */
package com.seldador.fix_master.ui.common;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;
import com.seldador.fix_master.view.photo.HackyViewPager;

public class ImageActivity$$ViewBinder<T extends ImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tv_position, "field 'mTvPosition'");
    target.mTvPosition = finder.castView(view, R.id.tv_position, "field 'mTvPosition'");
  }

  @Override
  public void unbind(T target) {
    target.mViewPager = null;
    target.mTvPosition = null;
  }
}
