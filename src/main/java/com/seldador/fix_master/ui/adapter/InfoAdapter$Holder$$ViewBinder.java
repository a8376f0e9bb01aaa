/*
 * Connects the four text fields of InfoAdapter.Holder to the views with matching ids in a row, and
 * clears them again in unbind.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class InfoAdapter$Holder$$ViewBinder<T extends InfoAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A missing id, or a view that is not the field's type, fails here with the quoted field name.
    View view;
    view = finder.findRequiredView(source, R.id.id, "field 'id'");
    target.id = finder.castView(view, R.id.id, "field 'id'");
    view = finder.findRequiredView(source, R.id.old, "field 'old'");
    target.old = finder.castView(view, R.id.old, "field 'old'");
    view = finder.findRequiredView(source, R.id.action, "field 'action'");
    target.action = finder.castView(view, R.id.action, "field 'action'");
    view = finder.findRequiredView(source, R.id.add, "field 'add'");
    target.add = finder.castView(view, R.id.add, "field 'add'");
  }

  @Override
  public void unbind(T target) {
    target.id = null;
    target.old = null;
    target.action = null;
    target.add = null;
  }
}
