/*
 * Shows a foreman's home list of orders, a summary line with today's completed count and fee, and
 * a switch that turns order accepting on or off. Loading always goes through loadOrders. It checks
 * permissions and the location service, then registers a location callback; each callback feeds
 * coordinates to loadNearbyOrders, which fetches orders and updates the adapter, summary, loading
 * view and a tip-count event. Row actions come back from the adapter through onPair and onPosition
 * and branch on the order's state to open a screen or call the API. The flags orderLoading,
 * switchBusy and locationReported are shared between these callbacks, and AppData holds the switch
 * state and last known coordinates.
 */
package com.seldador.fix_master.ui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kyleduo.switchbutton.SwitchButton;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.BaseApp;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.listener.LocationListener;
import com.seldador.fix_master.listener.PairListener;
import com.seldador.fix_master.listener.PositionListener;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.bean.MyOrderListBean;
import com.seldador.fix_master.bean.OpenBean;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.adapter.HomeListAdapter;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.ui.valuate.NewPriceListActivity;
import com.seldador.fix_master.ui.valuate.PriceListActivity;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.LocationPermissionHelper;
import com.seldador.fix_master.utils.LocationTracker;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.OrderStateUtils;
import com.seldador.fix_master.utils.PermissionUtils;
import com.seldador.fix_master.utils.PriceFormat;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.VirtualPhoneManager;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.LoadingView;

import io.rong.imkit.RongUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页普通列表Fragment
 */
public class OrderListFragment extends BaseFragment implements XRecyclerView.LoadingListener, PairListener, PositionListener {
    /**
     * Request code for screens started for a result; onActivityResult reloads the list only when
     * that code comes back with RESULT_OK.
     */
    public static final int REQUEST_REFRESH = 1002;

    @Bind(R.id.tv_order_count)
    protected TextView mTvOrderCount;
    @Bind(R.id.tv_order_money)
    protected TextView mTvOrderMoney;
    @Bind(R.id.tv_accept_tip)
    protected TextView mTvAcceptTip;
    @Bind(R.id.switchButton)
    protected SwitchButton mSwitchButton;
    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;
    @Bind(R.id.listview)
    protected XRecyclerView mListView;

    /**
     * One instance serves both as the list's touch listener and as the adapter's state listener,
     * linking row state to touch handling.
     */
    private TouchInterceptListener touchListener;
    private HomeListAdapter adapter;
    private LocationPermissionHelper locationHelper;

    private String mLastKey;
    /**
     * Number of orders in a pending state in the latest result, reset on every successful load and
     * posted as the home tip count.
     */
    private int acceptedCount = 0;
    /**
     * Set on the first location fix only, so the location upload and the city check run once for
     * the fragment's lifetime, while later fixes just reload orders.
     */
    private boolean locationReported = false;
    /**
     * Set when an order request starts and cleared in both of its callbacks; loadOrders returns
     * early while it is true.
     */
    private boolean orderLoading = false;
    /**
     * Keeps a second tap on the switch from sending another status request before the first has
     * answered.
     */
    private boolean switchBusy = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_list;
    }

    /**
     * Runs once the views are bound: wires the list, adapter, retry and switch listeners, shows
     * zeroed summary text, then starts the first load with the loading view shown.
     */
    @Override
    public void initData(@Nullable Bundle savedState) {
        // The retry action on the error view goes back through the full permission and location
        // checks in loadOrders.
        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadOrders(true);
            }
        });
        mTvOrderCount.setText("今日已完成0单");
        mTvOrderMoney.setText(Html.fromHtml("酬金："+ "<font color='#F8421F'>￥0</font>"));
        mTvAcceptTip.setText(Html.fromHtml(" 开始接单  <font color='#969696'>有新订单将有通知</font>"));
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mListView.setLoadingMoreEnabled(false);
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingListener(this);
        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);
        // Starts with no rows; rows arrive only through replaceAll after a successful load.
        adapter = new HomeListAdapter(null);
        adapter.setStateListener(touchListener);
        adapter.setListeners(this, this);
        mListView.setAdapter(adapter);
        mSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAcceptOrders();
            }
        });
        // AppData.acceptingOrders holds the accept-orders switch state here, seeded from the cached
        // value before the first load.
        AppData.acceptingOrders = CacheUtil.isAutoGetTip(activity);
        mSwitchButton.setChecked(AppData.acceptingOrders);
        loadOrders(true);
    }

    /**
     * With rows on screen, the list's own refresh is used so existing content stays visible; with
     * none, a full load with the loading view runs instead.
     */
    public void refreshOrders() {
        if (adapter!=null && adapter.getItemCount() > 0) {
            mListView.refresh();
        } else {
            loadOrders(true);
        }
    }
    /**
     * Each time the fragment becomes visible again the list reloads without the full-screen
     * loading state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            Logger.logDebug("OrderListFragment onHiddenChanged getData");
            onRefresh();
        }
    }
    /**
     * Drops the location callback registered in loadOrders so the tracker no longer calls into
     * this fragment.
     */
    @Override
    public void onDestroy() {
        LocationTracker.getInstance().unregisterCallback(this);
        super.onDestroy();
    }
    /**
     * Pull-to-refresh reloads without switching the loading view to its loading state.
     */
    @Override
    public void onRefresh() {
        loadOrders(false);
    }
    /**
     * Loading more is disabled in initData, so this stays empty.
     */
    @Override
    public void onLoadMore() {
        // 全部返回后，不再加载更多数据
    }
    /**
     * Asks the server for the opposite of the current accepting state and then takes the state
     * from the reply, not from the request.
     */
    protected void toggleAcceptOrders() {
        if (!switchBusy) {
            showLoading();
            switchBusy = true;
            ForemanApi.getInstance().setOpenStatus(activity, !AppData.acceptingOrders, new BaseApiClient.ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    hideLoading();
                    final OpenBean openBean = (OpenBean) object;
                    // The reply decides the new state: isOpen equal to 0 sets accepting on, any
                    // other value sets it off.
                    if (openBean.isOpen == 0) {
                        showToast("已开始接单");
                        AppData.acceptingOrders = true;
                    } else {
                        showToast("已暂停接单");
                        AppData.acceptingOrders = false;
                    }
                    // The switch, AppData and the cached value are updated together, so the next
                    // initData reads the same state back.
                    mSwitchButton.setChecked(AppData.acceptingOrders);
                    CacheUtil.setAutoGetTip(activity, AppData.acceptingOrders);
                    switchBusy = false;
                }

                @Override
                public void onFailure(String errMsg) {
                    hideLoading();
                    showToast(errMsg);
                    switchBusy = false;
                    // On failure AppData is unchanged, so this puts the switch back to the state
                    // that was in effect before the tap.
                    mSwitchButton.setChecked(AppData.acceptingOrders);
                }
            });
        }
    }

    /**
     * The type says which control in a row was used: 1 is the main action, 2 a call, 3 a chat, and
     * any other value is handled only for orders with a confirmed quote. The index is the adapter
     * position of that row.
     */
    @Override
    public void onPair(int type, final int index) {
        final MyOrderListBean.OrderBean order = adapter.getItem(index);
        if (type == 1) {
            if (order.foremanState == OrderStateUtils.STATE_PENDING_QUOTE) {
                // A pending quote opens the price list with mode 1; both contact-client states
                // below use mode 3 with the same order fields.
                CommonUtils.startActivityWithLogin(activity, NewPriceListActivity.class,
                        PriceListActivity.createArgs(1, order.repairTypeId, order.id, order.name));
            } else if (order.foremanState == OrderStateUtils.STATE_CONTACT_CLIENT_LATE) {
                CommonUtils.startActivityWithLogin(activity, NewPriceListActivity.class,
                        PriceListActivity.createArgs(3, order.repairTypeId, order.id, order.name));
            } else if (order.foremanState == OrderStateUtils.STATE_CONTACT_CLIENT) {
                CommonUtils.startActivityWithLogin(activity, NewPriceListActivity.class,
                        PriceListActivity.createArgs(3, order.repairTypeId, order.id, order.name));
            } else if (order.foremanState == OrderStateUtils.STATE_ARRIVED
                    || order.foremanState == OrderStateUtils.STATE_ARRIVED_LATE) {
                // 提交已到场
                showLoading();
                // Both arrived states post the arrival directly; the list reloads on success so
                // the row shows its next state.
                ForemanApi.getInstance().submitArrival(activity, order.id, new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        hideLoading();
                        onRefresh();
                        showToast("已到场提交成功");
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        hideLoading();
                        showToast(errMsg);
                    }
                });
            } else if (order.foremanState == OrderStateUtils.STATE_PENDING_UPLOAD) {
                // Both pending-upload states open the order detail screen with the order's current
                // state and id.
                CommonUtils.startActivityWithLogin(activity, OrderDetailActivity.class,
                        OrderDetailActivity.buildArguments(order.foremanState, order.id));//进入订单详情
            } else if (order.foremanState == OrderStateUtils.STATE_PENDING_UPLOAD_LATE) {
                CommonUtils.startActivityWithLogin(activity, OrderDetailActivity.class,
                        OrderDetailActivity.buildArguments(order.foremanState, order.id));//进入订单详情
            } else if (order.foremanState == OrderStateUtils.STATE_QUOTE_CONFIRMED) {
                showLoading();
                // A confirmed quote is agreed to by an API call, followed by a reload on success.
                ForemanApi.getInstance().agreeQuoteFeedback(activity, order.id, new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        hideLoading();
                        showToast("同意报价提交成功");
                        onRefresh();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        hideLoading();
                        showToast(errMsg);
                    }
                });
            }
        } else if (type == 2) {
            showConfirmDialog("是否拨打电话，联系客户？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hideDialog();
                    // Binding the virtual number is passed this fragment, so a phone permission
                    // result returns to onRequestPermissionsResult, where REQUEST_CALL places the
                    // call.
                    VirtualPhoneManager.getInstance().bindVirtualPhone(OrderListFragment.this, order.id);
                }
            });
        } else if (type == 3) {
            // 聊天提示：订单标题 [ 开工时间 开工 ]
            StringBuilder builder = new StringBuilder();
            builder.append(order.name)
                    .append(" [ ")
                    .append(formatTime(order.repairTimeStr))
                    .append(" 开工 ]");
            // The tip is set in a shared static just before opening the chat, so it applies to the
            // chat started on the next line.
            RongUtil.chat_tip = builder.toString();
            RongUtil.chatTo(activity, String.valueOf(order.userId), order.userName, BaseApp.formatUrl(order.userPic));
        } else {
            // For other types, a confirmed quote with isExistUpdate equal to 1 opens the feedback
            // screen; otherwise it opens the price list with the pay arguments.
            if (order.foremanState == OrderStateUtils.STATE_QUOTE_CONFIRMED) {
                if (order.isExistUpdate == 1) {
                    CommonUtils.startActivityWithLogin(activity, PriceFeedBackActivity.class, PriceFeedBackActivity.createArguments(order.id,order.phone,order.name));
                } else {
                    CommonUtils.startActivityWithLogin(activity, NewPriceListActivity.class,
                            PriceListActivity.createPayArgs(3, order.repairTypeId, order.id, order.name));
                }
            }


        }
    }

    /**
     * Treats the value as milliseconds since the epoch and prints it in the device's default time
     * zone as two-digit month and day followed by 24-hour time.
     */
    private String formatTime(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH:mm");
        return sdf.format(date);
    }

    /**
     * Deletes the order at this row after confirmation; on success only that row is removed from
     * the adapter, with no reload from the server.
     */
    @Override
    public void onPosition(final int index) {
        final MyOrderListBean.OrderBean order = adapter.getItem(index);
        showConfirmDialog("是否删除该订单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideDialog();
                showLoading();
                ForemanApi.getInstance().deleteOrder(activity, order.id, new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        hideLoading();
                        adapter.removeAt(index);
                        showToast("删除成功");
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        hideLoading();
                        showToast(errMsg);
                    }
                });
            }
        });
    }
    /**
     * Every guard that fails returns without touching orderLoading, so a later call can start the
     * load again once the condition is met.
     */
    private void loadOrders(final boolean showProgress) {

        if (locationHelper == null) {
            locationHelper = new LocationPermissionHelper();
        }
        // 权限与环境检查通过后再定位并加载订单
        if (!PermissionUtils.hasPermissions(activity)) {
            PermissionUtils.requestPermissions(this);
            return;
        }

        // A true result ends the load; a grant that later arrives under REQUEST_FINE_LOCATION
        // calls loadOrders(true) again.
        if (locationHelper.checkLocationPermission(this)) {
            return;
        }
        if (!PermissionUtils.isLocationServiceEnabled(activity)) {
            PermissionUtils.openLocationService(activity);
            return;
        }
        // Checked after the permission steps, so a load already in flight is not started twice.
        if (orderLoading) {
            return;
        }
        if (showProgress) {
            mLoadingView.setViewState(LoadingView.STATE_LOADING);
        }
        Logger.logDebug("home list  getData");
        // A fresh listener is registered on each load; every location it receives starts its own
        // order request.
        LocationTracker.getInstance().registerCallback(this,new LocationListener() {
            @Override
            public void onLocation(double latitude, double longitude, String address, String province,
                                   String city, String cityCode) {
                // Only the first fix uploads the location and asks the main activity whether that
                // city code is open.
                if (!locationReported) {
                    locationReported = true;
                    reportLocation(latitude, longitude, cityCode);
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity!=null) mainActivity.isCityOpen(cityCode);
                }
                // The latest coordinates are kept in AppData so onStart can load with them when no
                // new fix is given.
                AppData.latitude = latitude;
                AppData.longitude = longitude;
                loadNearbyOrders(latitude, longitude);
            }

            // Loads with whatever coordinates AppData already holds, which are those of the last
            // fix, if any.
            @Override
            public void onStart() {
                Logger.logDebug("home list  loc onError");
                loadNearbyOrders(AppData.latitude, AppData.longitude);
            }
        });
        LocationTracker.getInstance().requestLocation(this);

    }
    /**
     * Fills the summary line from the reply before looking at its order list, so the count and fee
     * update even when the list is empty.
     */
    private void loadNearbyOrders(double latitude, double longitude) {
        orderLoading = true;
        ForemanApi.getInstance().getMyOrders(activity, latitude, longitude, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                mListView.refreshComplete();
                orderLoading = false;
                final MyOrderListBean myOrderListBean = (MyOrderListBean) object;
                int size = CommonUtils.getListSize(myOrderListBean.order);
                mTvOrderCount.setText("今日已完成" + myOrderListBean.sumOrder + "单");
                mTvOrderMoney.setText(Html.fromHtml("酬金："+ "<font color='#F8421F'>￥" + PriceFormat.formatTwoDecimals(myOrderListBean.totalMasterFee) + "</font>"));
                // Example: three orders of which two are in a pending state give a posted count of
                // 2; an empty result posts 0.
                acceptedCount = 0;
                // An empty result clears the rows and the tip, shows the empty view and returns.
                if (size == 0) {
                    adapter.replaceAll(myOrderListBean.order);
                    EventBus.getDefault().post(new Events.MsgTipEvent(Events.MsgTipEvent.TYPE_HOME, acceptedCount));
                    mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                    // The empty view's button posts a ReloadEvent instead of reloading here.
                    mLoadingView.setEmptyAction("您当前没有订单", "前往接单", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new Events.ReloadEvent());
                        }
                    });
                    return;
                }
                for (MyOrderListBean.OrderBean order : myOrderListBean.order) {
                    if (OrderStateUtils.isPendingState(order.foremanState)) {
                        acceptedCount++;
                    }
                }
                // Rows are replaced as a whole with the server list, so removed orders disappear
                // and order follows the reply.
                adapter.replaceAll(myOrderListBean.order);
                EventBus.getDefault().post(new Events.MsgTipEvent(Events.MsgTipEvent.TYPE_HOME, acceptedCount));
                mLoadingView.setViewState(LoadingView.STATE_CONTENT);
            }

            @Override
            public void onFailure(String errMsg) {
                mListView.refreshComplete();
                orderLoading = false;
                // A failed reload keeps existing rows visible; the error view, whose retry calls
                // loadOrders(true), appears only when there is nothing to show.
                if (adapter!=null && adapter.getItemCount()>0) {
                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                } else {
                    mLoadingView.setViewState(LoadingView.STATE_ERROR);
                }
                showToast(errMsg);
            }
        });
    }
    /**
     * Sends the first location fix to the server; either outcome is only logged and does not
     * affect the list.
     */
    private void reportLocation(double latitude, double longitude, String cityCode) {
        ForemanApi.getInstance().updateForemanLocation(activity, latitude, longitude, cityCode, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                Logger.logDebug("LocationService 后台定位信息上传成功");
            }

            @Override
            public void onFailure(String s) {
                Logger.logDebug("LocationService 后台定位信息上传失败");
            }
        });
    }
    /**
     * Handles three request codes: a granted call permission places the virtual call, and a
     * granted location permission under either location code restarts loadOrders(true). A denial,
     * or an empty result array, only shows a toast for the location codes and does nothing for the
     * call code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.REQUEST_CALL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                VirtualPhoneManager.getInstance().callVirtualPhone(activity);
            }
        } else if (requestCode == PermissionUtils.REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadOrders(true);
            } else {
                showToast("请先开启定位权限");
            }
        } else if (requestCode == LocationPermissionHelper.REQUEST_FINE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadOrders(true);
            } else {
                showToast("请先给予ACCESS_FINE_LOCATION权限");
            }
        }
    }
    /**
     * A child screen started with REQUEST_REFRESH that returns RESULT_OK reloads the list without
     * the loading view; other codes go straight to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_REFRESH && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
