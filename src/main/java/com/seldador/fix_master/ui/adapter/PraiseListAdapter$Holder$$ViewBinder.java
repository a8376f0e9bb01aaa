/*
 * Copies the img and name views of a praise row into its Holder's fields on bind, and nulls both
 * on unbind so the holder drops those views.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class PraiseListAdapter$Holder$$ViewBinder<T extends PraiseListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
	@Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView looks up the id in source, and castView narrows the result to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
  }

  @Override
  public void unbind(T target) {
    target.img = null;
    target.name = null;
  }
}
