/*
 * Connects the views of a custom material row to the Holder fields: three plain Views used as
 * click targets, plus the image, title, description and check views, which are cast to their field
 * types. unbind sets all seven fields back to null, after which Holder.bind would fail on them.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class CustomeMaterialAdapter$Holder$$ViewBinder<T extends CustomeMaterialAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails at once if the id is absent from the row layout, and castView
    // fails if the view found is not of the field's type.
    view = finder.findRequiredView(source, R.id.group_content, "field 'group_content'");
    target.group_content = view;
    view = finder.findRequiredView(source, R.id.menu_delete, "field 'menu_delete'");
    target.menu_delete = view;
    view = finder.findRequiredView(source, R.id.menu_edit, "field 'menu_edit'");
    target.menu_edit = view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.check, "field 'check'");
    target.check = finder.castView(view, R.id.check, "field 'check'");
  }

  @Override public void unbind(T target) {
    target.group_content = null;
    target.menu_delete = null;
    target.menu_edit = null;
    target.img = null;
    target.title = null;
    target.desc = null;
    target.check = null;
  }
}
