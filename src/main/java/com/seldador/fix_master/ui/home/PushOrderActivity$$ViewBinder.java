/*
 * Connects PushOrderActivity's list field to its layout view and makes one click on the group view
 * call clickGroup and then close. unbind clears the list field.
 */
package com.seldador.fix_master.ui.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class PushOrderActivity$$ViewBinder<T extends PushOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.group, "method 'clickGroup' and method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Both methods bound to R.id.group run in this order, and each of them finishes the
        // activity.
        target.clickGroup();
        target.close();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
