package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

/**
 * All four views are cast to their field types here. A missing id or a wrong view type fails when
 * the row is bound, not later in Holder.bind.
 */
public class GoodsAdapter$Holder$$ViewBinder<T extends GoodsAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.check, "field 'check'");
    target.check = finder.castView(view, R.id.check, "field 'check'");
  }

  /**
   * Nulls all four fields, so Holder.bind must not run on this holder afterwards.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.title = null;
    target.desc = null;
    target.check = null;
  }
}
