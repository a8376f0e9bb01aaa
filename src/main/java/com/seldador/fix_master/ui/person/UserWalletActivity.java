/*
 * Shows the user's wallet: a balance header, a paged list of withdrawal records, a card button and
 * a withdraw entry. Several triggers lead to loadWallet: the first load in onCreate, the swipe
 * gesture, the loading view's retry, an order event from EventBus and the list's load-more.
 * loadWallet requests the page held in pageIndex. Its early exits, its callbacks and finishRefresh
 * share that counter, the adapter and the loading-view state. The EventBus registration made in
 * onCreate is released in onDestroy.
 */
package com.seldador.fix_master.ui.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.WalletInfoBean;
import com.seldador.fix_master.ui.adapter.WalletListAdapter;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户管理 ，体现流水和提现入口Activity
 */
public class UserWalletActivity extends BaseActivity implements XRecyclerView.LoadingListener {


    @Bind(R.id.refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;
    @Bind(R.id.appbarLayout)
    protected AppBarLayout mGroupAppBar;
    @Bind(R.id.tv_money)
    protected TextView mTvMoney;
    @Bind(R.id.tv_get_money)
    protected TextView mTvGetMoney;
    @Bind(R.id.listview)
    protected XRecyclerView mListView;


    /**
     * Stays null until the first successful response. While it is null, the error and content
     * choice counts it as zero rows.
     */
    private WalletListAdapter walletAdapter;
    /**
     * The 1-based page sent with the next request. Every refresh path resets it to 1, only
     * onLoadMore raises it, and a failure or early exit steps it back but never below 1.
     */
    private int pageIndex = 1;
    /**
     * The same instance is the list's touch listener and the adapter's state listener, so both
     * work through one object.
     */
    private TouchInterceptListener touchListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet);
        setTitleText(getString(R.string.wallet));
        initBackButton();
        // The card icon in the header opens CardManagerActivity through startLoginOrActivity.
        setRightHead(getResources().getDrawable(R.drawable.ic_card), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startLoginOrActivity(currentActivity, CardManagerActivity.class);
            }
        });


        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
                R.color.swiperefresh_color2, R.color.swiperefresh_color3,
                R.color.swiperefresh_color4);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe reloads page 1 without switching the loading view, so rows already on
                // screen stay visible while the spinner runs.
                mSwipeRefreshLayout.setRefreshing(true);
                pageIndex = 1;// 第一页
                loadWallet(false);
            }
        });
        // Add listener to AppBarLayout for watching scrolling event
        mGroupAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                Logger.logDebug("wallet onOffsetChanged:" + offset);
                // AppBarLayout reports 0 when fully expanded and a negative offset while
                // collapsed. Allowing the swipe only at 0 keeps a downward pull on a partly
                // collapsed header from starting a reload.
                if (offset >= 0) {
                    // Set the enabled/disabled state of the SwipeRefreshLayout
                    // class when the RecyclerView
                    // content has been scrolled to the top/bottom. If the
                    // content has been scrolled it is
                    // not at the top/bottom and the SwipeRefreshLayout gesture
                    // is disabled.
                    // 只有描写的位置是顶部的时候，才让SwipeRefreshLayout使用
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry requests the current pageIndex again and shows the full-screen loading
                // state.
                loadWallet(true);
            }
        });


        mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));
        mListView.setLoadingListener(this);
        // Pull-to-refresh on the list itself is off, which leaves refresh to the
        // SwipeRefreshLayout. Load-more starts on and is switched after each page by its row
        // count.
        mListView.setPullRefreshEnabled(false);
        mListView.setLoadingMoreEnabled(true);
        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);


        // 注册eventbus
        EventBus.getDefault().register(this);

        // The frozen flag is read once here, only to style and label the button. getMoney checks
        // it again on every click.
        if (AppData.isMoneyFrozen()) {
            mTvGetMoney.setSelected(true);
            mTvGetMoney.setText("当前账户被冻结，无法提现");
        } else {
            mTvGetMoney.setSelected(false);
            mTvGetMoney.setText(R.string.get_money);
        }

        // The first load shows the full-screen loading state for page 1.
        loadWallet(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so it may touch views. Any order event reloads page 1 with the
     * loading state shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(Events.OrderEvent event) {
        pageIndex = 1;// 第一页
        loadWallet(true);
    }

    @OnClick(R.id.tv_get_money)
    protected void getMoney(View v) {
        // A frozen account only logs and stays on this screen. Otherwise startLoginOrActivity
        // opens CashActivity.
        if (AppData.isMoneyFrozen()) {
            Logger.logDebug("当前账户被冻结，无法提现");
            return;
        }
        CommonUtils.startLoginOrActivity(currentActivity, CashActivity.class);
    }

    @Override
    public void onRefresh() {
        // Called through XRecyclerView's LoadingListener. It reloads page 1 like the swipe does,
        // but does not turn the spinner on itself.
        pageIndex = 1;// 第一页
        loadWallet(false);
    }

    @Override
    public void onLoadMore() {
        // Example: with pages 1 and 2 loaded, this makes pageIndex 3. If that request fails, it
        // goes back to 2, so the next load-more asks for page 3 again.
        pageIndex += 1;
        loadWallet(false);
    }


    /**
     * isShowLoading only changes the loading view before the request. Both early-exit branches
     * send no request, stop the refresh and load-more, and step pageIndex back as a failure does.
     */
    private void loadWallet(final boolean isShowLoading) {
        if (isShowLoading) {
            mLoadingView.setViewState(LoadingView.STATE_LOADING);
        }
        if (noNetwork()) {
            // An absent or empty adapter means nothing is on screen, so the error state with its
            // retry is shown. Otherwise the rows already loaded stay as content.
            int totalCount = walletAdapter == null ? 0 : walletAdapter.getItemCount();
            if (mLoadingView != null && totalCount == 0) {
                mLoadingView.setViewState(LoadingView.STATE_ERROR);
            } else {
                mLoadingView.setViewState(LoadingView.STATE_CONTENT);
            }
            showToast("当前网络无法使用，稍后再试~");
            finishRefresh();
            // Undoes the increment from onLoadMore. On page 1, max keeps the value at 1 instead of
            // 0.
            pageIndex = Math.max(1, pageIndex - 1);
            return;
        } else if (CommonUtils.isLoggedOut()) {
            // A logged-out user is sent to the login screen, and the spinners are stopped because
            // no request follows.
            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
            finishRefresh();
            pageIndex = Math.max(1, pageIndex - 1);
            return;
        }
        ForemanApi.getInstance().getWalletInfo(currentActivity, pageIndex, new BaseApiClient.ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                // Runs before any branch below, so the indicators stop whichever way the page is
                // handled.
                finishRefresh();
                WalletInfoBean infoBean = (WalletInfoBean) response;
                // Appending the empty string turns the value into text before it is shown.
                mTvMoney.setText(infoBean.money + "");
                // The balance from each successful page, including load-more pages, overwrites
                // AppData.balance.
                AppData.balance = infoBean.money;
                // The first successful response creates the adapter with its rows, whatever the
                // page number. An empty list puts it straight into empty mode.
                if (walletAdapter == null) {
                    walletAdapter = new WalletListAdapter(infoBean.withdraws);
                    walletAdapter.setStateListener(touchListener);
                    if (CommonUtils.isListEmpty(infoBean.withdraws)) {
                        walletAdapter.setShowEmpty(true);
                    }
                    mListView.setAdapter(walletAdapter);
                } else {
                    if (pageIndex == 1) {
                        // An empty first page switches to empty mode, which replaces the rows
                        // from an earlier load with the hint row.
                        if (CommonUtils.isListEmpty(infoBean.withdraws)) {
                            walletAdapter.setShowEmpty(true);
                        } else {
                            walletAdapter.setShowEmpty(false);
                            walletAdapter.replaceAll(infoBean.withdraws);
                        }
                    } else {
                        // Later pages are appended, so an empty later page changes nothing on
                        // screen.
                        walletAdapter.addAll(infoBean.withdraws);
                    }
                }
                int dataSize = CommonUtils.getListSize(infoBean.withdraws);
                // 一页不足20条时不再加载更多
                if (dataSize < 20) {
                    mListView.setLoadingMoreEnabled(false);
                } else {
                    mListView.setLoadingMoreEnabled(true);
                }

                // Content is shown even when the adapter is in empty mode, so the hint row is
                // visible instead of the error view.
                mLoadingView.setViewState(LoadingView.STATE_CONTENT);
            }

            @Override
            public void onFailure(String errorMsg) {
                finishRefresh();
                // Makes the same error-or-content choice as the offline branch, based on whether
                // any rows are already loaded.
                int totalCount = walletAdapter == null ? 0 : walletAdapter.getItemCount();
                if (mLoadingView != null && totalCount == 0) {
                    mLoadingView.setViewState(LoadingView.STATE_ERROR);
                } else {
                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                }
                showToast(errorMsg);
                // Example: a failed load-more of page 3 leaves pageIndex at 2, and a failed
                // refresh of page 1 drops to 0 and is clamped back to 1.
                pageIndex -= 1;
                pageIndex = Math.max(1, pageIndex);
            }
        });
    }

    /**
     * 通知完成刷新
     */
    private void finishRefresh() {
        // Stops the list's refresh and load-more indicators as well as the swipe spinner. Every
        // exit of loadWallet calls this, so no indicator keeps running after a load ends.
        mListView.refreshComplete();
        mListView.loadMoreComplete();
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
