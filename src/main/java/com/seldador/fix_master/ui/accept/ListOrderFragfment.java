/*
 * Shows a paged list of unaccepted orders near the current location. loadOrders registers a
 * location callback and asks LocationTracker for a fix. The callback calls requestOrders, which
 * fetches page mPage and creates, replaces or extends AcceptOrderAdapter. mLoading blocks
 * overlapping requests while one is in flight. mPage resets on refresh, advances on load-more and
 * steps back when a later page fails. Unread orders are counted against OrderIdCache and broadcast
 * as MsgTipEvent. Item taps open details. onIndex posts UnAcceptOrderEvent for
 * AcceptOrderFragment, and the RefreshOrderEvent that follows a join removes the recorded row.
 */
package com.seldador.fix_master.ui.accept;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.AppConstants;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.bean.UnAcceptOrderBean;
import com.seldador.fix_master.listener.IndexListener;
import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.listener.LocationListener;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.adapter.AcceptOrderAdapter;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.LocationTracker;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.OrderIdCache;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 列表形式的接单界面
 */
public class ListOrderFragfment extends BaseFragment implements XRecyclerView.LoadingListener, IndexListener, ItemClickListener {
    /**
     * The same instance is set on the list as its touch listener and passed to the adapter as its
     * state listener.
     */
    private TouchInterceptListener mTouchListener;

    protected
    @Bind(R.id.loading_view)
    LoadingView mLoadingView;
    protected
    @Bind(R.id.listview)
    XRecyclerView mListView;
    private AcceptOrderAdapter mAdapter;

    /**
     * Pages are 1-based; page 1 replaces the adapter contents and any later page appends to them.
     */
    private int mPage = 1;
    /**
     * Counts loaded orders whose ids are not in OrderIdCache; it is reset when page 1 arrives.
     */
    private int mUnreadCount = 0;

    /**
     * Position of the row last tapped or indexed; -1 means none, and onOrderDeleted uses it once
     * and then resets it.
     */
    private int mSelectedPosition = -1;

    /**
     * Set true in requestOrders and cleared in finishLoading after either network outcome.
     */
    private boolean mLoading = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_order;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry shows the full-screen loading state and reloads with the current mPage.
                loadOrders(true);
            }
        });
        mListView.setLoadingListener(this);
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingMoreEnabled(true);
        mTouchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(mTouchListener);
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // The first load uses the loading overlay because the list is still empty.
        loadOrders(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshList();
        }
    }

    public void refreshList() {
        // With rows present, the list scrolls to the top and runs its own pull-refresh. Without an
        // adapter or rows, it reloads behind the full loading overlay.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mListView.scrollToPosition(0);
            mListView.refresh();
        } else {
            loadOrders(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the callback that loadOrders registered with this fragment as its key, and ends
        // event delivery.
        LocationTracker.getInstance().unregisterCallback(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response replace the list and restart the unread count.
        mPage = 1;
        loadOrders(false);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request, and onFailure steps it back. For example, 2
        // becomes 3, and a failure restores 2 so the next load-more asks for page 3 again.
        mPage++;
        loadOrders(false);
    }

    @Override
    public void onItemClick(int position) {
        UnAcceptOrderBean.UnAcceptOrderItemBean item = mAdapter.getItem(position);
        // The first open of an order stores its id so it stays read across loads, and the lowered
        // count is broadcast. For example, 3 unread becomes 2.
        if (!item.isLooked) {
            item.isLooked = true;
            OrderIdCache.addOrderId(activity, item.id);
            OrderIdCache.saveToCache(activity);
            mUnreadCount--;
            EventBus.getDefault().post(new Events.MsgTipEvent(Events.MsgTipEvent.TYPE_ORDERS, mUnreadCount));
        }
        // Remembered so that a RefreshOrderEvent can remove this row if the order is accepted.
        mSelectedPosition = position;
        Logger.logDebug("选择的item:" + mSelectedPosition);
        CommonUtils.startActivityWithLogin(activity, OrderDetailActivity.class, OrderDetailActivity.buildArguments(1, item.id));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderDeleted(Events.RefreshOrderEvent event) {
        Logger.logDebug("收到删除通知 list");
        // Without a recorded selection the event is ignored, so a refresh event never removes an
        // arbitrary row.
        if (mSelectedPosition > -1) {
            Logger.logDebug("exec 收到删除通知 list:" + mSelectedPosition);
            mAdapter.removeAt(mSelectedPosition);

            /**
             *  删除完成之后重置为-1
             */
            mSelectedPosition = -1;

            // If removing the last row empties the adapter, the empty state is shown instead of a
            // blank list.
            if (mAdapter.getItemCount() == 0) {
                mLoadingView.setViewState(LoadingView.STATE_EMPTY);
            } else {
                mLoadingView.setViewState(LoadingView.STATE_CONTENT);
            }
        }
    }

    private void loadOrders(boolean loading) {
        // Calls while a request is in flight are dropped.
        if (!mLoading) {
            // Pull-refresh and load-more pass false because the list shows its own indicator.
            if (loading) {
                mLoadingView.setViewState(LoadingView.STATE_LOADING);
            }
            // A fix requests only when there is no activity or the city is open. onStart, which the
            // tracker calls instead when locating fails, requests with the last known coordinates.
            LocationTracker.getInstance().registerCallback(this, new LocationListener() {
                @Override
                public void onLocation(double latitude, double longitude, String address, String province, String city, String cityCode) {
                    // The coordinates are stored so onStart can reuse them when locating fails.
                    AppData.latitude = latitude;
                    AppData.longitude = longitude;
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity == null || activity.isCityOpen(cityCode)) {
                        requestOrders(latitude, longitude);
                    }
                }

                @Override
                public void onStart() {
                    requestOrders(AppData.latitude, AppData.longitude);
                }
            });
            LocationTracker.getInstance().requestLocation(this);
        }
    }

    private void requestOrders(double latitude, double longitude) {
        // The flag is set before the request so later loadOrders calls are ignored until
        // finishLoading.
        mLoading = true;
        ForemanApi.getInstance().getUnacceptedOrders(activity, latitude, longitude, false, mPage, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                finishLoading();
                UnAcceptOrderBean bean = (UnAcceptOrderBean) result;
                if (mPage == 1) {
                    // Page 1 replaces the list, so the unread count restarts before the loop below
                    // recounts it.
                    mUnreadCount = 0;
                }
                // A page shorter than PAGE_SIZE is treated as the last page and load-more is
                // turned off; a full page turns it back on.
                if (CommonUtils.getListSize(bean.orders) < AppConstants.PAGE_SIZE)
                    mListView.setLoadingMoreEnabled(false);
                else
                    mListView.setLoadingMoreEnabled(true);
                // An empty first page shows the empty hint and clears the badge. An empty later
                // page keeps the rows already loaded.
                if (CommonUtils.isListEmpty(bean.orders)) {
                    if (mPage == 1) {
                        mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                        mLoadingView.setEmptyHint("暂时没有订单");
                        EventBus.getDefault().post(new Events.MsgTipEvent(Events.MsgTipEvent.TYPE_ORDERS, 0));
                    } else {
                        mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                    }
                } else {
                    // Each unread order raises the count and posts the running total, so three
                    // unread orders on page 1 post 1, 2 and then 3.
                    for (UnAcceptOrderBean.UnAcceptOrderItemBean order : bean.orders) {
                        order.isLooked = OrderIdCache.containsOrderId(activity, order.id);
                        if (!order.isLooked) {
                            mUnreadCount++;
                            EventBus.getDefault().post(new Events.MsgTipEvent(Events.MsgTipEvent.TYPE_ORDERS, mUnreadCount));
                        }
                    }
                    // The adapter is built on the first non-empty result and wired to this
                    // fragment for accept and item clicks.
                    if (mAdapter == null) {
                        mAdapter = new AcceptOrderAdapter(bean.orders);
                        mAdapter.setAcceptListener(ListOrderFragfment.this);
                        mAdapter.setItemClickListener(ListOrderFragfment.this);
                        mAdapter.setStateListener(mTouchListener);
                        mListView.setAdapter(mAdapter);
                    } else {
                        if (mPage == 1) {
                            mAdapter.replaceAll(bean.orders);
                        } else {
                            mAdapter.addAll(bean.orders);
                        }
                    }
                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed first page shows the error state with retry. A failed later page keeps
                // the rows, rolls mPage back and shows the message.
                finishLoading();
                if (mPage == 1) {
                    mLoadingView.setViewState(LoadingView.STATE_ERROR);
                } else {
                    mPage--;
                    showToast(errorMsg);
                }
            }
        });
    }

    private void finishLoading() {
        // Both indicators are stopped because the callback does not know whether a refresh or a
        // load-more started the request.
        mListView.refreshComplete();
        mListView.loadMoreComplete();
        mLoading = false;
    }

    @Override
    public void onIndex(int position) {
        UnAcceptOrderBean.UnAcceptOrderItemBean item = mAdapter.getItem(position);
        // The position is recorded even when the item is null, but the event is posted only for a
        // real item.
        mSelectedPosition = position;
        if (item != null) {
            EventBus.getDefault().post(new Events.UnAcceptOrderEvent(item));
        }
    }
}
