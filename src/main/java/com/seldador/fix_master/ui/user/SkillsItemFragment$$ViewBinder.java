/*
 * Attaches and detaches the two views a SkillsItemFragment needs. bind finds each required view in
 * the source by id and casts it into its field, failing with the quoted name if it is absent.
 * unbind sets both fields back to null.
 */
package com.seldador.fix_master.ui.user;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

/**
 * Binds mLoadingView and mListView of SkillsItemFragment by id.
 */
public class SkillsItemFragment$$ViewBinder<T extends SkillsItemFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    }

    @Override public void unbind(T target) {
        target.mLoadingView = null;
        target.mListView = null;
    }
}
