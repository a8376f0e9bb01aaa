/*
 * Binds MaterialTypeActivity's three view fields and its add button to views looked up by id in
 * the given source, and clears those fields again on unbind.
 */
package com.seldador.fix_master.ui.valuate.custome;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class MaterialTypeActivity$$ViewBinder<T extends MaterialTypeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the given description when the id is absent, so each of
        // these ids must exist in the bound layout.
        target.mEditText = finder.castView(finder.findRequiredView(source, R.id.edit_text, "field 'mEditText'"), R.id.edit_text, "field 'mEditText'");
        target.mLoadingView = finder.castView(finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'"), R.id.loading_view, "field 'mLoadingView'");
        target.mListView = finder.castView(finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
        ((View) finder.findRequiredView(source, R.id.btn_add, "method 'clickAdd'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickAdd();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the three fields are cleared; the click listener stays on the button.
        target.mEditText = null;
        target.mLoadingView = null;
        target.mListView = null;
    }
}
