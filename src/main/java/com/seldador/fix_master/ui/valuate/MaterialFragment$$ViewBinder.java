/*
 * Finds the view with id listview in the given source, casts it and stores it in the fragment's
 * mListView field, failing if the view is absent, then sets that field back to null on unbind.
 */
package com.seldador.fix_master.ui.valuate;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class MaterialFragment$$ViewBinder<T extends MaterialFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
  }
}
