/*
 * Connects the edit_content view of a ChangeTextActivity layout to its mEditContent field on bind,
 * and clears that field on unbind.
 */
package com.seldador.fix_master.ui.common;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class ChangeTextActivity$$ViewBinder<T extends ChangeTextActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout has no edit_content view, and the quoted field name
    // appears in that error.
    view = finder.findRequiredView(source, R.id.edit_content, "field 'mEditContent'");
    target.mEditContent = finder.castView(view, R.id.edit_content, "field 'mEditContent'");
  }

  @Override
  public void unbind(T target) {
    target.mEditContent = null;
  }
}
