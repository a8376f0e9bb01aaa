/*
 * Lists the brands for one genre so the user can pick one inside AddMaterialActivity. initData
 * posts a title event, sets up a list with pull to refresh only, and loads the brands. loadBrands
 * fetches from ForemanApi, creates the adapter on the first non-empty result and replaces its
 * items later. It switches the loading view between empty, content and error states. Tapping a
 * brand posts a BrandEvent, which the host handles by showing that brand's goods.
 */
package com.seldador.fix_master.ui.valuate;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.bean.BrandListBean;
import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.ui.adapter.BrandAdapter;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.LoadingView;

import org.greenrobot.eventbus.EventBus;

public class BrandFragment extends BaseFragment implements XRecyclerView.LoadingListener, ItemClickListener {

    @Bind(R.id.listview)
    protected XRecyclerView mListView;
    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;

    /**
     * The host calls this with its own genre, and initData reads the "genre" key back.
     */
    public static Bundle createArguments(int genre) {
        Bundle args = new Bundle();

        args.putInt("genre", genre);

        return args;
    }

    private BrandAdapter adapter;
    private TouchInterceptListener touchListener;
    private int genre;
    private AddMaterialActivity hostActivity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes this fragment usable only inside AddMaterialActivity. Any other host
        // fails with a ClassCastException on attach.
        hostActivity = (AddMaterialActivity) context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the brand list is shown again, for example on back from goods, the host's
        // right-hand text is hidden.
        if (!hidden) {
            hostActivity.hideRightText();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // 更改标题
        EventBus.getDefault().post(new Events.BrandEvent("品牌"));

        genre = getArguments().getInt("genre");

        mListView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // Only pull to refresh is enabled, and it triggers onRefresh through the loading listener
        // set next.
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingMoreEnabled(false);
        mListView.setLoadingListener(this);

        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);

        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadBrands(true);
            }
        });

        // The first load and each retry show the full loading state. A pull refresh passes false
        // and keeps the current list visible.
        loadBrands(true);
    }

    @Override
    public void onRefresh() {
        loadBrands(false);
    }

    @Override
    public void onLoadMore() {
    }

    private void loadBrands(boolean showLoading) {
        if (showLoading) {
            mLoadingView.setViewState(LoadingView.STATE_LOADING);
        }

        ForemanApi.getInstance().getBrandList(activity, genre, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // refreshComplete runs on both success and failure, so the pull indicator always
                // stops.
                mListView.refreshComplete();
                BrandListBean data = (BrandListBean) result;
                // A null or empty brand list shows the empty state and leaves any existing adapter
                // with its previous items.
                if (CommonUtils.isListEmpty(data.brands)) {
                    mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                } else {
                    // The adapter is created once and attached with its click and state listeners.
                    // Later loads only swap its items, so those listeners stay in place.
                    if (adapter == null) {
                        adapter = new BrandAdapter(data.brands);
                        adapter.setItemClickListener(BrandFragment.this);
                        adapter.setStateListener(touchListener);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.replaceAll(data.brands);
                    }

                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                }
            }

            @Override
            public void onFailure(String message) {
                mListView.refreshComplete();
                mLoadingView.setViewState(LoadingView.STATE_ERROR);
                showToast(message);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // A null item is skipped, so no event is posted.
        BrandListBean.BrandBean brand = adapter.getItem(position);
        if (brand != null) {
            EventBus.getDefault().post(new Events.BrandEvent(brand));
        }
    }
}
