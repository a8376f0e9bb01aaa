/*
 * Lists thumb-up records handed in at creation, with no paging or refreshing. newInstance stores
 * them in the arguments under the key zans, and initData reads them back and sets up a list with
 * one shared touch intercept listener. It then switches the LoadingView between its empty state
 * and its content state.
 */
package com.seldador.fix_master.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.ui.adapter.PraiseListAdapter;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.view.LoadingView;

import java.io.Serializable;
import java.util.List;

public class PraiseFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @Bind(R.id.listview)
    protected XRecyclerView mListView;

    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;

    private PraiseListAdapter adapter;
    private TouchInterceptListener touchListener;

    /**
     * thumbUps is cast to Serializable, so a list type that does not implement it throws here. The
     * key zans must match the key read in initData.
     */
    public static PraiseFragment newInstance(List<OrderInfoBean.ThumbUpsBean> thumbUps) {
        PraiseFragment fragment = new PraiseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("zans", (Serializable) thumbUps);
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
        List<OrderInfoBean.ThumbUpsBean> thumbUps = (List<OrderInfoBean.ThumbUpsBean>) bundle.getSerializable("zans");

        mListView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // Pull refresh is off, and onRefresh and onLoadMore below are empty, so the list shows
        // only the thumb-ups passed in.
        mListView.setPullRefreshEnabled(false);

        //触摸识别
        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);

        // The intercept listener that handles the list's touches also receives the adapter's state
        // changes.
        adapter = new PraiseListAdapter(thumbUps);
        adapter.setStateListener(touchListener);

        mListView.setAdapter(adapter);

        // An empty thumb-up list shows the empty state with its hint; otherwise the list content
        // is shown.
        if (CommonUtils.isListEmpty(thumbUps)) {
            mLoadingView.setViewState(LoadingView.STATE_EMPTY);
            mLoadingView.setEmptyHint("暂时没有点赞记录");
        } else {
            mLoadingView.setViewState(LoadingView.STATE_CONTENT);
        }
    }

    /**
     * Left empty, because the thumb-up list is never reloaded.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}
