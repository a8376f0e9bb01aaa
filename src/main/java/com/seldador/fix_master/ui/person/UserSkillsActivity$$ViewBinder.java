/*
 * Attaches the skills screen's loading view and recycler list to their activity fields, and unbind
 * clears both fields again.
 */
package com.seldador.fix_master.ui.person;

import android.view.View;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.view.LoadingView;

public class UserSkillsActivity$$ViewBinder<T extends UserSkillsActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The description strings name the field in the error raised when either id is missing from
     * the layout.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mLoadingView = null;
        target.mListView = null;
    }
}
