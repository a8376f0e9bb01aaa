/*
 * Connects SkillsInfoActivity to its layout. bind finds the loading view, tab layout and view
 * pager by id in the source and casts each into its field. findRequiredView fails with the quoted
 * field name when an id is absent. unbind sets the same three fields back to null.
 */
package com.seldador.fix_master.ui.user;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class SkillsInfoActivity$$ViewBinder<T extends SkillsInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'");
        target.mTabLayout = finder.castView(view, R.id.tablayout, "field 'mTabLayout'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    }

    @Override public void unbind(T target) {
        target.mLoadingView = null;
        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
