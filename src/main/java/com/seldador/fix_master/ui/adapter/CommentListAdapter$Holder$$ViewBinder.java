/*
 * Binds the single text TextView of a comment row to the Holder and clears it on unbind; bind
 * fails naming the field if the id is missing or the view has the wrong type.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import com.seldador.fix_master.R;

public class CommentListAdapter$Holder$$ViewBinder<T extends com.seldador.fix_master.ui.adapter.CommentListAdapter.Holder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
  }

  @Override public void unbind(T target) {
    target.text = null;
  }
}
