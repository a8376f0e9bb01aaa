/*
 * Shows the materials of one genre and brand, fetched from ForemanApi inside an
 * AddMaterialActivity host, and lets the user toggle a selection. initData and restoreArguments
 * read the ids from a Bundle built by newArguments and post the title as a BrandEvent. They then
 * wire the host's confirm button to pass the adapter's selected material to onMaterialSelected,
 * and start a load. Pull-to-refresh reloads without the loading overlay. The adapter is created on
 * the first non-empty result and refilled afterwards.
 */
package com.seldador.fix_master.ui.valuate;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.bean.MaterialListBean;
import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.ui.adapter.GoodsAdapter;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.LoadingView;

import org.greenrobot.eventbus.EventBus;

public class GoodsFragment extends BaseFragment implements XRecyclerView.LoadingListener, ItemClickListener {
    @Bind(R.id.listview)
    protected XRecyclerView mListView;

    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;

    /**
     * Set from the arguments and sent with every load; restoreArguments can switch them to show
     * another genre or brand in the same fragment.
     */
    private int genreId, brandId;

    private GoodsAdapter adapter;

    private TouchInterceptListener touchListener;
    private AddMaterialActivity materialActivity;
    private View rootView;

    public static Bundle newArguments(int genreId, int brandId, String title) {
        Bundle args = new Bundle();
        args.putInt("genre", genreId);
        args.putInt("brandId", brandId);
        args.putString("title", title);
        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to an AddMaterialActivity host; any other host throws
        // ClassCastException on attach.
        materialActivity = (AddMaterialActivity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        genreId = getArguments().getInt("genre");
        brandId = getArguments().getInt("brandId");
        EventBus.getDefault().post(new Events.BrandEvent(getArguments().getString("title")));
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingMoreEnabled(false);
        mListView.setLoadingListener(this);
        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);

        // Replaces the host's right-button handler. The adapter is still null until the first
        // non-empty load, so a null selection is passed then.
        materialActivity.setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialActivity.onMaterialSelected(adapter == null ? null : adapter.getSelectedMaterial());
            }
        });
        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadMaterials(true);
            }
        });

        loadMaterials(true);
    }

    /**
     * Same setup as initData for a reused fragment: the list view, its listeners and the adapter
     * are kept, and the reload shows the loading overlay.
     */
    public void restoreArguments(Bundle arguments) {
        genreId = arguments.getInt("genre");
        brandId = arguments.getInt("brandId");
        EventBus.getDefault().post(new Events.BrandEvent(arguments.getString("title")));

        materialActivity.setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialActivity.onMaterialSelected(adapter == null ? null : adapter.getSelectedMaterial());
            }
        });
        loadMaterials(true);
    }

    @Override
    public void onRefresh() {
        loadMaterials(false);
    }

    /**
     * Load-more is disabled in initData, so there is nothing to do.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Fetches the list for the current brandId and genreId. showLoadingView is true for first
     * loads, retries and restores, and false for pull-to-refresh, which has its own header
     * indicator.
     */
    private void loadMaterials(boolean showLoadingView) {
        if (showLoadingView) {
            mLoadingView.setViewState(LoadingView.STATE_LOADING);
        }
        ForemanApi.getInstance().getMaterialList(activity, brandId,
                genreId, new BaseApiClient.ResultCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        // refreshComplete runs on both paths to end any pull-to-refresh header.
                        mListView.refreshComplete();
                        MaterialListBean result = (MaterialListBean) object;
                        // An empty result shows the empty state and empties the adapter, so no
                        // material of an earlier brand can be confirmed.
                        if (CommonUtils.isListEmpty(result.materials)) {
                            mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                            if (adapter != null) adapter.replaceAll(result.materials);
                        }
                        else {
                            if (adapter == null) {
                                adapter = new GoodsAdapter(result.materials);
                                adapter.setItemClickListener(GoodsFragment.this);
                                // The adapter reports to the same TouchInterceptListener that is
                                // installed on the list.
                                adapter.setStateListener(touchListener);
                                mListView.setAdapter(adapter);
                            }
                            else {
                                adapter.replaceAll(result.materials);
                            }
                            mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        mListView.refreshComplete();
                        // Failure keeps the old adapter contents under the error overlay; retry
                        // reloads with the overlay shown.
                        mLoadingView.setViewState(LoadingView.STATE_ERROR);
                        showToast(errorMsg);
                    }
                });
    }


    /**
     * Toggling is left to the adapter; the confirm button later reads its selection.
     */
    @Override
    public void onItemClick(int position) {
        adapter.toggleSelection(position);
    }
}
