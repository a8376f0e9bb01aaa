/*
 * Lists the user's past orders for a date range, one page at a time, in a pull-to-refresh list.
 * onCreate sets the range to the last seven days and loads page one, and the date labels open a
 * picker that edits fromDate or toDate. Search, refresh and load-more all go through loadOrders,
 * which sends pageIndex and both dates as yyyy-MM-dd day strings to ForemanApi. Its callback
 * replaces the rows on page one, appends them on later pages, and switches the LoadingView between
 * loading, empty, content and error. Tapping a row opens that order's detail screen.
 */
package com.seldador.fix_master.ui.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.HistoryOrderListBean;
import com.seldador.fix_master.ui.adapter.HistoryOrderAdapter;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.view.LoadingView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 历史订单
 */
public class HistoryOrdersActivity extends BaseActivity implements XRecyclerView.LoadingListener, ItemClickListener {

	protected @Bind (R.id.tv_from_time) TextView mTvFromTime;
	protected @Bind (R.id.tv_to_time) TextView mTvToTime;
	protected @Bind (R.id.loading_view) LoadingView mLoadingView;
	protected @Bind (R.id.listview) XRecyclerView mListView;

	private TouchInterceptListener touchListener;
	private HistoryOrderAdapter adapter;
	/**
	 * One-based page number sent with each request; while it is 1 a successful response replaces
	 * the rows instead of appending them.
	 */
	private int pageIndex = 1;
	private Date fromDate, toDate;
	private TimePickerView timePicker;
	/**
	 * The same format feeds the visible labels and the request, so the server receives exactly the
	 * day strings the user sees.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_order);
		setTitleText(getString(R.string.history_orders));
		initBackButton();

		// Retry keeps the current pageIndex and date range.
		mLoadingView.setRetryListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
				loadOrders(true);
			}
		});

		mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));
		mListView.setLoadingListener(this);
		mListView.setLoadingMoreEnabled(true);
		mListView.setPullRefreshEnabled(true);

		touchListener = new TouchInterceptListener();
		mListView.setOnTouchListener(touchListener);

		// Created with a null list; the first successful page-one load fills it through
		// replaceAll.
		adapter = new HistoryOrderAdapter(null);
		adapter.setItemClickListener(this);
		adapter.setStateListener(touchListener);
		mListView.setAdapter(adapter);

		// The default range runs from exactly seven days before now up to now; only the day part
		// reaches the labels and the request.
		toDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(toDate);
		calendar.add(Calendar.DATE, -7);
		fromDate = calendar.getTime();

		String startTime = dateFormat.format(fromDate);
		String endTime = dateFormat.format(toDate);
		Logger.logDebug("startTime:" + startTime + ", endTime:" + endTime);
		mTvToTime.setText(endTime);
		mTvFromTime.setText(startTime);

		loadOrders(true);
	}

	@OnClick(R.id.tv_from_time) protected void setFromTime() {
		showTimePicker(true);
	}

	@OnClick(R.id.tv_to_time) protected void setToTime() {
		showTimePicker(false);
	}

	/**
	 * Resets to page one so the new range replaces the list; unlike the first load, no full-screen
	 * loading state is shown.
	 */
	@OnClick(R.id.btn_search) protected void search() {
		pageIndex = 1;
		loadOrders(false);
	}

	private void showTimePicker(final boolean isFrom) {
		// A fresh picker is built on every tap, preset to the date being edited.
		timePicker = new TimePickerView(currentActivity, TimePickerView.Type.YEAR_MONTH_DAY);
		timePicker.setCancelable(true);
		if (isFrom) {
			timePicker.setTime(fromDate);
		} else {
			timePicker.setTime(toDate);
		}
		timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				if (date != null) {
					if (isFrom) {
						// A start later than the current end collapses the range to that single
						// day, so picking a start three days past the end puts the chosen day in
						// both labels. The end branch below does the same for an end earlier than
						// the start.
						if (toDate != null && date.getTime() > toDate.getTime()) {
							toDate = fromDate = date;
							String replaceDate = dateFormat.format(date);
							mTvToTime.setText(replaceDate);
							mTvFromTime.setText(replaceDate);
						} else {
							fromDate = date;
							mTvFromTime.setText(dateFormat.format(date));
						}
					} else {
						if (fromDate != null && date.getTime() < fromDate.getTime()) {
							toDate = fromDate = date;
							String replaceDate = dateFormat.format(date);
							mTvToTime.setText(replaceDate);
							mTvFromTime.setText(replaceDate);
						} else {
							toDate = date;
							mTvToTime.setText(dateFormat.format(date));
						}
					}
				}
			}
		});

		timePicker.show();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the first page with the current range.
		pageIndex = 1;
		loadOrders(false);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request. onFailure steps it back, so a failed page is
		// fetched again next time.
		pageIndex++;
		loadOrders(false);
	}

	private void loadOrders(boolean showLoading) {
		if (showLoading) mLoadingView.setViewState(LoadingView.STATE_LOADING);
		if (fromDate == null) {
			showToast("请选择开始日期");
		} else if (toDate == null) {
			showToast("请选择结束日期");
		} else {
			String startTime = dateFormat.format(fromDate);
			String endTime = dateFormat.format(toDate);
			ForemanApi.getInstance().getHistoryOrders(currentActivity, pageIndex, startTime, endTime, new BaseApiClient.ResultCallback() {
				@Override
				public void onSuccess(Object result) {
					finishLoading();
					HistoryOrderListBean listBean = (HistoryOrderListBean) result;
					int size = CommonUtils.getListSize(listBean.serviceOrders);
					// The empty view appears only when page one has no rows; an empty later page
					// appends nothing and just turns load-more off.
					if (pageIndex == 1 && size == 0) {// 没有任何记录
						mLoadingView.setViewState(LoadingView.STATE_EMPTY);
						mLoadingView.setEmptyHint("您没有任何历史订单记录~");
					} else {
						if (pageIndex == 1) {// 如果是查询，重新绑数据
							adapter.replaceAll(listBean.serviceOrders);
						} else {// 分页加载更多数据
							adapter.addAll(listBean.serviceOrders);
						}
						// A page shorter than 20 rows is taken as the last one and disables
						// load-more. A full page of 20 keeps it on, and an empty page after it
						// then ends paging.
						if (size < 20) {
							mListView.setLoadingMoreEnabled(false);
						} else {
							mListView.setLoadingMoreEnabled(true);
						}
						mLoadingView.setViewState(LoadingView.STATE_CONTENT);
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					finishLoading();
					// Rows already on screen stay visible after a failure; the error view with its
					// retry appears only when the list is empty.
					if (adapter.getItemCount() > 0) {
						mLoadingView.setViewState(LoadingView.STATE_CONTENT);
					} else {
						mLoadingView.setViewState(LoadingView.STATE_ERROR);
					}
					// roll back the page that failed to load
					pageIndex = Math.max(1, pageIndex - 1);
					showToast(errorMsg);
				}
			});
		}
	}

	/**
	 * Both spinners are stopped because the callbacks do not know whether a refresh or a load-more
	 * started the request.
	 */
	private void finishLoading() {
		mListView.refreshComplete();
		mListView.loadMoreComplete();
	}

	@Override
	public void onItemClick(int position) {
		// A null item is ignored; otherwise the order's foremanState and id are bundled and the
		// detail screen is opened through CommonUtils.startActivityWithLogin.
		HistoryOrderListBean.HistoryOrderBean historyOrderBean = adapter.getItem(position);
		if (historyOrderBean != null) {
			Bundle params = OrderDetailActivity.buildArguments(historyOrderBean.foremanState, historyOrderBean.id);
			CommonUtils.startActivityWithLogin(currentActivity, OrderDetailActivity.class, params);
		}
	}
}
