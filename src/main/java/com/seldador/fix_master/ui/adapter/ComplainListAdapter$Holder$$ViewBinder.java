/*
 * Finds the text, choose and divider1 views of a complaint row and stores them in the matching
 * Holder fields; unbind clears all three.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class ComplainListAdapter$Holder$$ViewBinder<T extends ComplainListAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a row layout missing one of these ids fails here with an error
    // naming the field.
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.choose, "field 'choose'");
    target.choose = finder.castView(view, R.id.choose, "field 'choose'");
    view = finder.findRequiredView(source, R.id.divider1, "field 'divider1'");
    target.divider1 = view;
  }

  @Override public void unbind(T target) {
    target.text = null;
    target.choose = null;
    target.divider1 = null;
  }
}
