/*
 * Wires the complaint screen's views into its activity and routes two button clicks to its
 * handlers. bind looks up each required view by id and casts it into the matching field of the
 * target. For the submit and cancel buttons it also attaches a debounced click listener that calls
 * chooseSubmit or chooseCancel. unbind clears the four view fields so the activity stops
 * referencing them after teardown.
 */
package com.seldador.fix_master.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class ComplainActivity$$ViewBinder<T extends ComplainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from the layout, so
    // every id bound here must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.edit_complain, "field 'mEditComplain'");
    target.mEditComplain = finder.castView(view, R.id.edit_complain, "field 'mEditComplain'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnConfirm' and method 'chooseSubmit'");
    target.mBtnConfirm = finder.castView(view, R.id.btn_submit, "field 'mBtnConfirm'");
    // The debouncing listener ignores clicks that repeat in quick succession, so a rapid double
    // tap calls chooseSubmit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseSubmit();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'chooseCancel'");
    target.mBtnCancel = finder.castView(view, R.id.btn_cancel, "field 'mBtnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseCancel();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mEditComplain = null;
    target.mListView = null;
    target.mBtnConfirm = null;
    target.mBtnCancel = null;
  }
}
