/*
 * Binds the loading view and the XRecyclerView of SystemMsgActivity's layout to its fields by id,
 * and nulls both in unbind. bind throws an exception naming the field when a view is missing or
 * cannot be cast to the field's type.
 */
package com.seldador.fix_master.ui.person;

import android.view.View;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.view.LoadingView;

public class SystemMsgActivity$$ViewBinder<T extends com.seldador.fix_master.ui.person.SystemMsgActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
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
