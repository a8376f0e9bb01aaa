/*
 * Connects SkillsItemAdapter.Holder's title, price and desc fields to the views with those ids.
 * bind finds each required view through the ButterKnife Finder and casts it to the field's type,
 * and unbind clears all three references.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class SkillsItemAdapter$Holder$$ViewBinder<T extends SkillsItemAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field description is used in the error that is raised if the id is missing from the row.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.price = null;
    target.desc = null;
  }
}
