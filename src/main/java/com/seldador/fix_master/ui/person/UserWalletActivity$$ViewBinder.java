/*
 * Wires UserWalletActivity's view fields for ButterKnife. bind looks up each required view by id
 * in source, casts it into the matching field on target, and attaches the withdraw click handler,
 * while unbind clears the fields afterwards. The ids and field names here match the @Bind and
 * @OnClick annotations on the activity.
 */
package com.seldador.fix_master.ui.person;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.view.LoadingView;

public class UserWalletActivity$$ViewBinder<T extends UserWalletActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout, so
    // every view listed here must exist in it.
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.appbarLayout, "field 'mGroupAppBar'");
    target.mGroupAppBar = finder.castView(view, R.id.appbarLayout, "field 'mGroupAppBar'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'mTvMoney'");
    target.mTvMoney = finder.castView(view, R.id.tv_money, "field 'mTvMoney'");
    // This view backs both a field and a click method, so one lookup serves both and the
    // description names both.
    view = finder.findRequiredView(source, R.id.tv_get_money, "field 'mTvGetMoney' and method 'getMoney'");
    target.mTvGetMoney = finder.castView(view, R.id.tv_get_money, "field 'mTvGetMoney'");
    // DebouncingOnClickListener filters rapid repeat clicks before it forwards the click to the
    // activity's getMoney.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.getMoney(v);
      }
    });
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
  }

  /**
   * Nulls every bound field so the activity no longer holds references to its views.
   */
  @Override public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mLoadingView = null;
    target.mGroupAppBar = null;
    target.mTvMoney = null;
    target.mTvGetMoney = null;
    target.mListView = null;
  }
}
