/*
 * Finds the title TextView and img ImageView of a brand row, stores them on the Holder and clears
 * both on unbind; a missing id makes bind fail with the field name.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import com.seldador.fix_master.R;

public class BrandAdapter$Holder$$ViewBinder<T extends com.seldador.fix_master.ui.adapter.BrandAdapter.Holder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.img = null;
  }
}
