/*
 * Lists system messages in pages with pull-to-refresh and load-more, and offers a "mark all read"
 * action in the title bar. onCreate wires the list and creates an empty MsgAdapter up front, and
 * onResume loads page 1 each time the activity comes to the front. loadMessages replaces or
 * appends items based on the shared page counter, which onRefresh, onLoadMore and failures adjust.
 * onPause posts the adapter's unread id string on EventBus as a TokenEvent. markAllRead calls the
 * server, clears the adapter's pending reads and then refreshes.
 */
package com.seldador.fix_master.ui.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.BaseBean;
import com.seldador.fix_master.bean.MsgListBean;
import com.seldador.fix_master.ui.adapter.MsgAdapter;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.LoadingView;

import org.greenrobot.eventbus.EventBus;

/**
 *@Description:系统消息列表
 */
public class SystemMsgActivity extends BaseActivity implements XRecyclerView.LoadingListener{
    @Bind(R.id.listview) protected XRecyclerView mListView;
    @Bind(R.id.loading_view) protected LoadingView mLoadingView;

    private TouchInterceptListener touchListener;
    /**
     * The page is 1-based. Page 1 replaces the adapter contents, and later pages append to them.
     */
    private int page = 1;
    /**
     * The adapter is created in onCreate, so onPause can call it without a null check.
     */
    private MsgAdapter msgAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comon);
        setTitleText(getString(R.string.system_msg));
        initBackButton();
        // The right-hand title text runs markAllRead.
        setRightText("全部已读", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });

        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadMessages(true);
            }
        });

        mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));
        mListView.setLoadingListener(this);
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingMoreEnabled(true);
        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);
        // The adapter starts with null data, and the first successful load fills it through
        // replaceAll.
        msgAdapter = new MsgAdapter(null);
        msgAdapter.setStateListener(touchListener);
        mListView.setAdapter(msgAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadMessages(false);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and onFailure steps it back.
        page++;
        loadMessages(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads page 1 with the full loading state, including the first show after
        // onCreate.
        page = 1;
        loadMessages(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The event is posted only when the adapter's unread id string is non-empty.
        if (!TextUtils.isEmpty(msgAdapter.getUnreadIds())){
            EventBus.getDefault().post(new Events.TokenEvent(msgAdapter.getUnreadIds()));
        }
    }

    private void loadMessages(boolean isInit) {
        if (isInit){
            mLoadingView.setViewState(LoadingView.STATE_LOADING);
        }
        ForemanApi.getInstance().getMessageList(currentActivity, page, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                finishLoading();
                MsgListBean msgList = (MsgListBean) result;
                // Unlike the comment fragment, load-more stays on while any items come back. It
                // turns off only when a later page is empty, and the page counter then stays on
                // that empty page.
                if (CommonUtils.getListSize(msgList.MessageServices) > 0){
                    mListView.setLoadingMoreEnabled(true);
                    if (page == 1){
                        msgAdapter.replaceAll(msgList.MessageServices);
                    }else {
                        msgAdapter.addAll(msgList.MessageServices);
                    }
                }else {
                    // A later empty page leaves load-more off until onRefresh or onResume reloads
                    // page 1.
                    if (page == 1){
                        mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                        mLoadingView.setEmptyHint("您没有任何消息记录~");
                        // The return keeps the empty state from being replaced by STATE_CONTENT
                        // below.
                        return;
                    }else {
                        mListView.setLoadingMoreEnabled(false);
                    }
                }
                mLoadingView.setViewState(LoadingView.STATE_CONTENT);
            }

            @Override
            public void onFailure(String message) {
                finishLoading();
                // Existing items stay on screen after a failed refresh or load-more.
                if (msgAdapter != null && msgAdapter.getItemCount() != 0){
                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                }else {
                    mLoadingView.setViewState(LoadingView.STATE_ERROR);
                }
                // For example, a failed page 4 goes back to 3, and a failed page 1 drops to 0 and
                // is clamped to 1.
                page--;
                page = Math.max(1, page);
                showToast(message);
            }
        });
    }

    /**
     * Both indicators are stopped because either a refresh or a load-more may be in progress.
     */
    private void finishLoading(){
        mListView.refreshComplete();
        mListView.loadMoreComplete();
    }


    private void markAllRead() {
        // A blocking loading display from the base class covers the request, and both callbacks
        // hide it.
        showLoading();
        ForemanApi.getInstance().setAllMessagesRead(currentActivity, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                BaseBean baseBean = (BaseBean) result;
                hideLoading();
                // Pending reads are cleared before onRefresh reloads page 1 without the full
                // loading state.
                msgAdapter.clearPendingReads();
                onRefresh();
                showToast(baseBean.info);
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                showToast(message);
            }
        });
    }

}
