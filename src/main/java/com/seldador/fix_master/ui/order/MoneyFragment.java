/*
 * Lists fee records handed in at creation, with no paging or refreshing. newInstance stores the
 * fees in the arguments, and initData reads them back and sets up a list with one shared touch
 * intercept listener. It then switches the LoadingView between its empty state and its content
 * state.
 */
package com.seldador.fix_master.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.bean.FeesBean;
import com.seldador.fix_master.ui.adapter.MoneyListAdapter;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.view.LoadingView;

import java.io.Serializable;
import java.util.List;

public class MoneyFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @Bind(R.id.listview)
    protected XRecyclerView mListView;

    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;

    private MoneyListAdapter adapter;
    private TouchInterceptListener touchListener;

    /**
     * fees is cast to Serializable, so a list type that does not implement it throws here.
     */
    public static MoneyFragment newInstance(List<FeesBean> fees) {
        MoneyFragment fragment = new MoneyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fees", (Serializable) fees);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        List<FeesBean> fees = (List<FeesBean>) bundle.getSerializable("fees");

        mListView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // Pull refresh is off, and onRefresh and onLoadMore below are empty, so the list shows
        // only the fees passed in.
        mListView.setPullRefreshEnabled(false);

        //触摸识别
        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);

        // The intercept listener that handles the list's touches also receives the adapter's state
        // changes.
        adapter = new MoneyListAdapter(fees);
        adapter.setStateListener(touchListener);

        mListView.setAdapter(adapter);

        // An empty fee list shows the empty state with its hint; otherwise the list content is
        // shown.
        if (CommonUtils.isListEmpty(fees)) {
            mLoadingView.setViewState(LoadingView.STATE_EMPTY);
            mLoadingView.setEmptyHint("暂时没有打赏记录");
        } else {
            mLoadingView.setViewState(LoadingView.STATE_CONTENT);
        }
    }

    /**
     * Left empty, because the fee list is never reloaded.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
