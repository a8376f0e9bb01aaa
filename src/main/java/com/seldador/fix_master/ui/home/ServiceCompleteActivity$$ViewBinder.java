/*
 * Connects ServiceCompleteActivity's five text views to their layout views and makes the confirm
 * button call close. unbind nulls those five fields.
 */
package com.seldador.fix_master.ui.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class ServiceCompleteActivity$$ViewBinder<T extends ServiceCompleteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView throws when its id is absent from the inflated layout, so the layout
    // must contain all six ids used here.
    view = finder.findRequiredView(source, R.id.tv_money, "field 'mTvMoney'");
    target.mTvMoney = finder.castView(view, R.id.tv_money, "field 'mTvMoney'");
    view = finder.findRequiredView(source, R.id.tv_work_start, "field 'mTvWorkStart'");
    target.mTvWorkStart = finder.castView(view, R.id.tv_work_start, "field 'mTvWorkStart'");
    view = finder.findRequiredView(source, R.id.tv_work_end, "field 'mTvWorkEnd'");
    target.mTvWorkEnd = finder.castView(view, R.id.tv_work_end, "field 'mTvWorkEnd'");
    view = finder.findRequiredView(source, R.id.tv_serivce_type, "field 'mTvServiceType'");
    target.mTvServiceType = finder.castView(view, R.id.tv_serivce_type, "field 'mTvServiceType'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'mTvAddress'");
    target.mTvAddress = finder.castView(view, R.id.tv_address, "field 'mTvAddress'");
    view = finder.findRequiredView(source, R.id.btn_comfrim, "method 'close'");
    // The debouncing listener ignores repeated taps in quick succession, so one burst of taps
    // calls close only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
  }

  /**
   * Only the text view fields are cleared; the click listener stays attached to the button view.
   */
  @Override public void unbind(T target) {
    target.mTvMoney = null;
    target.mTvWorkStart = null;
    target.mTvWorkEnd = null;
    target.mTvServiceType = null;
    target.mTvAddress = null;
  }
}
