/*
 * Connects WalletListAdapter.Holder's time, money, content and state fields to the views with
 * matching ids. bind finds each required view through the ButterKnife Finder and casts it to the
 * field's type.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class WalletListAdapter$Holder$$ViewBinder<T extends WalletListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = finder.castView(view, R.id.money, "field 'money'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.state, "field 'state'");
    target.state = finder.castView(view, R.id.state, "field 'state'");
  }

  /**
   * Clears all four references so the holder no longer points at the row's views.
   */
  @Override public void unbind(T target) {
    target.time = null;
    target.money = null;
    target.content = null;
    target.state = null;
  }
}
