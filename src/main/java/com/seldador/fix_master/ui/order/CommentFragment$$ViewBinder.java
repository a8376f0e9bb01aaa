/*
 * Connects CommentFragment to its layout. bind finds the required list view by id and stores it in
 * mListView, and unbind clears that reference again.
 */
package com.seldador.fix_master.ui.order;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class CommentFragment$$ViewBinder<T extends com.seldador.fix_master.ui.order.CommentFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mListView = finder.castView(finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
    }
}
