/*
 * Generated-style ButterKnife binder that looks up the view with id listview in the given source,
 * assigns it to the fragment's mListView on bind, and sets that field back to null on unbind.
 */
package com.seldador.fix_master.ui.valuate;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class ServicesFragment$$ViewBinder<T extends ServicesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field name is the text ButterKnife puts in its error when the required id is
    // absent from the source.
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
  }
}
