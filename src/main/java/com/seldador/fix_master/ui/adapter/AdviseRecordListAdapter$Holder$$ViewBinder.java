/*
 * Binds the title and content TextViews of an advice-record row to the Holder's fields and nulls
 * them on unbind; findRequiredView fails with the field name if either id is absent.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;

import com.seldador.fix_master.R;

public class AdviseRecordListAdapter$Holder$$ViewBinder<T extends com.seldador.fix_master.ui.adapter.AdviseRecordListAdapter.Holder> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.content = null;
  }
}
