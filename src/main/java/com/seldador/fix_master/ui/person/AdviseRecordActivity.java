/*
 * Lists the user's past suggestions, fetched with ForemanApi.getMySuggestions, in an
 * XRecyclerView. LoadingView switches among loading, empty, content and error states. The first
 * load and LoadingView's retry call loadAdvises(true). A pull refresh calls loadAdvises(false),
 * which keeps the current state until the reply arrives. The adapter is created on the first
 * non-empty result and refilled on later loads.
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
import com.seldador.fix_master.bean.AdviseListBean;
import com.seldador.fix_master.ui.adapter.AdviseRecordListAdapter;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.LoadingView;

public class AdviseRecordActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @Bind(R.id.loading_view) protected LoadingView mLoadingView;
    @Bind(R.id.listview) protected XRecyclerView mListView;

    /**
     * The list uses this as its touch listener and the adapter uses it as its state listener.
     */
    private TouchInterceptListener touchListener;
    private AdviseRecordListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comon);

        setTitleText(getString(R.string.advise_record));
        initBackButton();

        mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));
        mListView.setLoadingListener(this);
        mListView.setPullRefreshEnabled(true);
        // Paging is off: each request fetches the whole list with no page argument, and onLoadMore
        // does nothing.
        mListView.setLoadingMoreEnabled(false);

        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);

        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadAdvises(true);
            }
        });
        loadAdvises(true);
    }

    @Override
    public void onRefresh() {
        loadAdvises(false);
    }

    @Override
    public void onLoadMore() {

    }

    private void loadAdvises(boolean showLoading) {
        if (showLoading) {
            // loading state
            mLoadingView.setViewState(LoadingView.STATE_LOADING);
        }

        ForemanApi.getInstance().getMySuggestions(currentActivity, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // refreshComplete is called on both outcomes, so a pull refresh always ends.
                mListView.refreshComplete();

                AdviseListBean result = (AdviseListBean) response;

                // An empty result returns here, before the adapter is created or refilled.
                if (CommonUtils.isListEmpty(result.list)) {
                    // empty state
                    mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                    mLoadingView.setEmptyHint("您还没有提过任何意见~");
                    return;
                }

                Logger.logDebug("getAdviseList size:" + CommonUtils.getListSize(result.list) );
                // The adapter is created once and set on the list. Later loads swap the data in
                // with replaceAll instead of setting a new adapter.
                if (adapter == null) {
                    adapter = new AdviseRecordListAdapter(result.list);
                    adapter.setStateListener(touchListener);

                    mListView.setAdapter(adapter);
                } else {
                    adapter.replaceAll(result.list);
                }

                // content state
                mLoadingView.setViewState(LoadingView.STATE_CONTENT);
            }

            @Override
            public void onFailure(String message) {
                mListView.refreshComplete();
                // error state
                mLoadingView.setViewState(LoadingView.STATE_ERROR);

                // The error state comes with a toast of the server's message. LoadingView's retry
                // then runs loadAdvises(true).
                showToast(message);
            }
        });
    }
}
