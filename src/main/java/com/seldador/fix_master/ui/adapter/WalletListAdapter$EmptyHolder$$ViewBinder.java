/*
 * Assigns WalletListAdapter.EmptyHolder's empty field the view with id tv_empty_hint in bind, and
 * sets it back to null in unbind.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class WalletListAdapter$EmptyHolder$$ViewBinder<T extends WalletListAdapter.EmptyHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_empty_hint, "field 'empty'");
    target.empty = finder.castView(view, R.id.tv_empty_hint, "field 'empty'");
  }

  @Override public void unbind(T target) {
    target.empty = null;
  }
}
