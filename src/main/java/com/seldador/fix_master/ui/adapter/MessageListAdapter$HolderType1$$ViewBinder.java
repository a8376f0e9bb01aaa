/*
 * Connects the content text field of MessageListAdapter.HolderType1 to the view with id content,
 * failing with the quoted name if it is missing or not a TextView, and clears it in unbind.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class MessageListAdapter$HolderType1$$ViewBinder<T extends MessageListAdapter.HolderType1> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override
  public void unbind(T target) {
    target.content = null;
  }
}
