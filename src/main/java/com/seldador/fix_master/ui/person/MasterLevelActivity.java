/*
 * Shows a single, unpaged list of master levels fetched from ForemanApi. loadLevels runs on
 * create, on retry and on pull-to-refresh. It first sends a logged-out user to the login screen,
 * then checks connectivity before it makes the request. The callback fills the list and sets the
 * LoadingView state.
 */
package com.seldador.fix_master.ui.person;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.MasterLevelBean;
import com.seldador.fix_master.ui.adapter.LevelListAdapter;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.view.LoadingView;
import android.support.v7.widget.DividerItemDecoration;

public class MasterLevelActivity extends BaseActivity implements XRecyclerView.LoadingListener {
	
	protected @Bind (R.id.loading_view) LoadingView mLoadingView;
	protected @Bind (R.id.listview) XRecyclerView mListView;
	
	private TouchInterceptListener touchListener;
	private MasterLevelBean levelBean;
	private LevelListAdapter adapter;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comon);
		setTitleText("师傅等级");
		initBackButton();
		
		// The container of the shared activity_comon layout gets the divider colour as its
		// background.
		findView(R.id.ll_main_container).setBackgroundColor(getResources().getColor(R.color.divider));
		mLoadingView.setRetryListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
				loadLevels(true);
			}
		});
		
		mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));
		mListView.addItemDecoration(new DividerItemDecoration(currentActivity, DividerItemDecoration.VERTICAL));
		// Load-more stays off because the whole level list comes in one response, which is why
		// onLoadMore is empty.
		mListView.setLoadingMoreEnabled(false);
		mListView.setPullRefreshEnabled(true);
		mListView.setLoadingListener(this);
		
		touchListener = new TouchInterceptListener();
		mListView.setOnTouchListener(touchListener);
		
		loadLevels(true);
	}

	@Override
	public void onRefresh() {
		loadLevels(false);
	}

	@Override
	public void onLoadMore() {}
	
	private void loadLevels(boolean showLoading) {
		// While logged out no request is made and the loading view keeps whatever state it had.
		if (CommonUtils.isLoggedOut()) {
			CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
		} else {
			if (showLoading) mLoadingView.setViewState(LoadingView.STATE_LOADING);
			// With no network connection the request is skipped and the error view is shown; its
			// retry calls loadLevels(true) again.
			if (!CommonUtils.isNetworkConnected(currentActivity)) {
				mListView.refreshComplete();
				mLoadingView.setViewState(LoadingView.STATE_ERROR);
			} else {
				ForemanApi.getInstance().getForemanLevel(currentActivity, new BaseApiClient.ResultCallback() {
					@Override
					public void onSuccess(Object result) {
						mListView.refreshComplete();
						levelBean = (MasterLevelBean) result;
						if (levelBean != null) {
							// The adapter is built on the first successful response and reused
							// afterwards, so a refresh only swaps its rows.
							if (adapter == null) {
								adapter = new LevelListAdapter(levelBean.masterlevel);
								adapter.setStateListener(touchListener);
								mListView.setAdapter(adapter);
							} else {
								adapter.replaceAll(levelBean.masterlevel);
							}
							mLoadingView.setViewState(LoadingView.STATE_CONTENT);
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						// Any failure shows the error view in place of the list, even when rows
						// were shown before.
						mListView.refreshComplete();
						mLoadingView.setViewState(LoadingView.STATE_ERROR);
						showToast(errorMsg);
					}
				});
			}
		}
	}
}
