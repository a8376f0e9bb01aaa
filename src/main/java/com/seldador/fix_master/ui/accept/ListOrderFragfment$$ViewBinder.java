/*
 * Binds ListOrderFragfment's loading overlay into mLoadingView and its XRecyclerView into
 * mListView. Neither view gets a listener here. unbind nulls both fields so the fragment does not
 * keep the released views.
 */
package com.seldador.fix_master.ui.accept;

import android.view.View;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.view.LoadingView;

public class ListOrderFragfment$$ViewBinder<T extends ListOrderFragfment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        // castView checks that the listview id resolves to a view assignable to the field's
        // XRecyclerView type.
        target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mLoadingView = null;
        target.mListView = null;
    }
}
