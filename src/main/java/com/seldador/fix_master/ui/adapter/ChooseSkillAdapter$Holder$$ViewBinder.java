/*
 * Finds the img, name and choose views of a skill-choice row, casts them to the Holder's field
 * types and assigns them, then sets all three back to null in unbind; a missing id or wrong view
 * type fails during bind, naming the field.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import com.seldador.fix_master.R;

public class ChooseSkillAdapter$Holder$$ViewBinder<T extends com.seldador.fix_master.ui.adapter.ChooseSkillAdapter.Holder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.choose, "field 'choose'");
    target.choose = finder.castView(view, R.id.choose, "field 'choose'");
  }

  @Override public void unbind(T target) {
    target.img = null;
    target.name = null;
    target.choose = null;
  }
}
