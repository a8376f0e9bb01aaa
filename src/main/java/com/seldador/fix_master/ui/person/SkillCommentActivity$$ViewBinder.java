/*
 * Binds the three views of SkillCommentActivity's layout to its fields by id and clears them again
 * on unbind. Each lookup fails with an exception naming the field if the id is missing or the view
 * has the wrong type.
 */
package com.seldador.fix_master.ui.person;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;
import com.seldador.fix_master.view.LoadingView;

public class SkillCommentActivity$$ViewBinder<T extends com.seldador.fix_master.ui.person.SkillCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views.
    target.mLoadingView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
