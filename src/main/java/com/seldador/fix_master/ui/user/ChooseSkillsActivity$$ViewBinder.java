/*
 * Binds the skill-choice screen's views and clicks to its activity, assigning the loading view,
 * the list and the right-hand text view to the target's fields. It also attaches click handlers to
 * the right-hand text and the confirm button. unbind clears the three fields.
 */
package com.seldador.fix_master.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class ChooseSkillsActivity$$ViewBinder<T extends com.seldador.fix_master.ui.user.ChooseSkillsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the description text when the id is absent from the layout, so
    // each id here must exist in it.
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    // This one view is both the mTvRight field and the openSkillsInfo target.
    view = finder.findRequiredView(source, R.id.tv_right_text, "field 'mTvRight' and method 'openSkillsInfo'");
    target.mTvRight = finder.castView(view, R.id.tv_right_text, "field 'mTvRight'");
    // DebouncingOnClickListener swallows a second click that follows the first too closely, so
    // rapid taps open the info screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        // openSkillsInfo takes no argument, so the clicked view p0 is dropped.
        target.openSkillsInfo();
      }
    });
    // The confirm button has no field on the activity, so it is only looked up to receive a click
    // and is not touched in unbind.
    view = finder.findRequiredView(source, R.id.btn_comfirm, "method 'confirmSkills'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.confirmSkills(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mLoadingView = null;
    target.mListView = null;
    target.mTvRight = null;
  }
}
