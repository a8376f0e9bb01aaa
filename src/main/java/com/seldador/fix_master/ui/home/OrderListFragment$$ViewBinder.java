/*
 * Copies the order list screen's views into the matching fields of an OrderListFragment and clears
 * them again. The bind method finds each view by its layout id in the source and casts it to the
 * field's type. The unbind method sets the same six fields back to null.
 */
package com.seldador.fix_master.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kyleduo.switchbutton.SwitchButton;
import com.seldador.fix_master.R;
import com.seldador.fix_master.view.LoadingView;

public class OrderListFragment$$ViewBinder<T extends OrderListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up with findRequiredView, so a layout missing any of these ids stops
   * binding with an error instead of leaving a null field. The string names the field in that
   * error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_order_count, "field 'mTvOrderCount'");
    target.mTvOrderCount = finder.castView(view, R.id.tv_order_count, "field 'mTvOrderCount'");
    view = finder.findRequiredView(source, R.id.tv_order_money, "field 'mTvOrderMoney'");
    target.mTvOrderMoney = finder.castView(view, R.id.tv_order_money, "field 'mTvOrderMoney'");
    view = finder.findRequiredView(source, R.id.tv_accept_tip, "field 'mTvAcceptTip'");
    target.mTvAcceptTip = finder.castView(view, R.id.tv_accept_tip, "field 'mTvAcceptTip'");
    view = finder.findRequiredView(source, R.id.switchButton, "field 'mSwitchButton'");
    target.mSwitchButton = finder.castView(view, R.id.switchButton, "field 'mSwitchButton'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  /**
   * Nulls exactly the fields set in bind, so the fragment holds no references to views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mTvOrderCount = null;
    target.mTvOrderMoney = null;
    target.mTvAcceptTip = null;
    target.mSwitchButton = null;
    target.mLoadingView = null;
    target.mListView = null;
  }
}
