/*
 * Shows the user's custom materials as a paged, pull-to-refresh list and lets the user pick one,
 * add, edit or delete entries. loadMaterials fetches the page held in pageIndex and feeds a single
 * adapter, which it creates on the first non-empty page. onRefresh and onLoadMore only move
 * pageIndex before calling loadMaterials, and a failed request moves it back. Adding and editing
 * open EditMaterialActivity for a result, and any OK result triggers a refresh that reloads page
 * 1. Confirming hands the adapter's selected material back to the caller.
 */
package com.seldador.fix_master.ui.valuate.custome;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.AppConstants;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.MaterialListBean;
import com.seldador.fix_master.bean.PriceListDataBean;
import com.seldador.fix_master.ui.adapter.CustomeMaterialAdapter;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.LoadingView;

public class CustomeMaterialsActivity extends BaseActivity implements XRecyclerView.LoadingListener,
        CustomeMaterialAdapter.OnMaterialActionListener {
    @Bind(R.id.loading_view) protected LoadingView mLoadingView;
    @Bind(R.id.listview) protected XRecyclerView mListView;
    @Bind(R.id.btn_comfirm) protected Button mBtnComfirm;

    /**
     * 1-based page requested by loadMaterials. Refresh sets it to 1, load more increments it
     * before the request, and onFailure steps it back but never below 1.
     */
    private int pageIndex = 1;

    /**
     * One instance serves as both the list's touch listener and the adapter's state listener, so
     * the two share its state.
     */
    private TouchInterceptListener touchListener;

    /**
     * Stays null until a response brings at least one material. clickComfirm checks for null to
     * tell that nothing has been loaded.
     */
    private CustomeMaterialAdapter adapter;

    private final static int REQUEST_EDIT = 1;
    private final static int REQUEST_ADD = 1;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custome_materials);

        setTitleText("自定义材料");
        initBackButton();
        setRightHead(getResources().getDrawable(R.drawable.ic_add_card), new View.OnClickListener() {
            @Override public void onClick(View v) {
                CommonUtils.startActivityForResultWithLogin(currentActivity, EditMaterialActivity.class,
                        EditMaterialActivity.createArguments(EditMaterialActivity.MODE_ADD, null), REQUEST_ADD);
            }
        });

        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override public void onRetry() {
                loadMaterials(true);
            }
        });

        mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));
        mListView.addItemDecoration(new DividerItemDecoration(currentActivity, DividerItemDecoration.VERTICAL));
        // The activity itself receives onRefresh and onLoadMore. Load more starts off and is
        // turned on only after a page comes back full.
        mListView.setLoadingListener(this);
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingMoreEnabled(false);
        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);

        // Only the first load and a retry show the full-screen loading state. Refresh and load
        // more pass false and rely on the list's own indicator.
        loadMaterials(true);
    }

    @Override public void onRefresh() {
        pageIndex = 1;
        loadMaterials(false);
    }

    @Override public void onLoadMore() {
        // The page number moves before the request is sent. If the request fails, onFailure moves
        // it back, so a failing page 3 leaves pageIndex at 2.
        pageIndex++;
        loadMaterials(false);
    }

    @OnClick(R.id.btn_comfirm) protected void clickComfirm() {
        // adapter is still null when no page has returned any material. With an adapter but no
        // selection, getSelectedMaterial gives null and the tap does nothing.
        if (adapter == null) {
            showToast("请先添加自定义材料");
        } else {
            PriceListDataBean.MaterialBean material = adapter.getSelectedMaterial();
            if (material != null) {
                finishWithResult(material);
            }
        }
    }

    private void loadMaterials(boolean showLoadingView) {
        if (showLoadingView) {
            mLoadingView.setViewState(LoadingView.STATE_LOADING);
        }
        // The callbacks read the pageIndex field when the response arrives, so they see whatever
        // value the field holds at that moment.
        ForemanApi.getInstance().getDiyMaterialList(currentActivity, pageIndex, new BaseApiClient.ResultCallback() {
            @Override public void onSuccess(Object data) {
                // Ends whichever indicator started this load, pull-to-refresh or load more.
                stopRefreshing();
                MaterialListBean materialListBean = (MaterialListBean) data;
                int size = CommonUtils.getListSize(materialListBean.materials);
                if (size > 0) {
                    // The first non-empty page creates and attaches the adapter. A later page 1
                    // replaces its contents, and further pages are appended.
                    if (adapter == null) {
                        adapter = new CustomeMaterialAdapter(materialListBean.materials);
                        adapter.setListener(CustomeMaterialsActivity.this);
                        adapter.setStateListener(touchListener);
                        mListView.setAdapter(adapter);
                    } else if (pageIndex == 1) {
                        adapter.replaceAll(materialListBean.materials);
                    } else {
                        adapter.addAll(materialListBean.materials);
                    }
                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                } else {
                    // An empty page 1 switches to the empty view with its add shortcut. An empty
                    // later page keeps the rows already shown.
                    if (pageIndex == 1) {
                        mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                        showEmptyState();
                    } else {
                        mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                    }
                }
                // A page shorter than 20 items is the last one
                if (size < AppConstants.PAGE_SIZE) {
                    // An empty page also takes this branch because its size is 0, so load more
                    // stops after it.
                    mListView.setLoadingMoreEnabled(false);
                } else {
                    mListView.setLoadingMoreEnabled(true);
                }
            }

            @Override public void onFailure(String message) {
                stopRefreshing();
                showToast(message);
                // The error view (state 1), with its retry, is shown only when page 1 failed.
                if (pageIndex == 1) {
                    mLoadingView.setViewState(LoadingView.STATE_ERROR);
                }
                // The field is decremented first and then clamped: page 1 drops to 0 and is
                // clamped back to 1, while page 4 becomes 3.
                pageIndex = Math.max(1, --pageIndex);
            }
        });
    }

    private void stopRefreshing() {
        mListView.refreshComplete();
        mListView.loadMoreComplete();
    }

    @Override public void onItemClick(int position) {
        // Selection state lives in the adapter, and clickComfirm reads it back through
        // getSelectedMaterial.
        adapter.toggleSelection(position);
    }

    /**
     * The row is looked up only when the dialog is confirmed. The same position is removed once
     * the server accepts the delete, and on failure the list is left unchanged.
     */
    @Override public void onDeleteClick(final int position) {
        showConfirmDialog("是否删除该自定义材料?", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                PriceListDataBean.MaterialBean material = adapter.getItem(position);
                if (material != null) {
                    showLoading();
                    ForemanApi.getInstance().deleteMaterial(currentActivity, material.id,
                            new BaseApiClient.ResultCallback() {
                                @Override public void onSuccess(Object data) {
                                    hideLoading();
                                    adapter.removeAt(position);
                                }

                                @Override public void onFailure(String message) {
                                    hideLoading();
                                    showToast(message);
                                }
                            });
                }
            }
        });
    }

    @Override public void onEditClick(int position) {
        // The row's material travels in the arguments, and createArguments stores it only because
        // the mode is MODE_EDIT.
        PriceListDataBean.MaterialBean material = adapter.getItem(position);
        CommonUtils.startActivityForResultWithLogin(currentActivity, EditMaterialActivity.class,
                EditMaterialActivity.createArguments(EditMaterialActivity.MODE_EDIT, material), REQUEST_EDIT);
    }

    private void showEmptyState() {
        // The empty view's button opens the same add screen as the header icon.
        mLoadingView.setEmptyInfoWithImage("您还没有添加自定义材料", R.drawable.ic_no_material, "点击添加",
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        CommonUtils.startActivityForResultWithLogin(currentActivity, EditMaterialActivity.class,
                                EditMaterialActivity.createArguments(EditMaterialActivity.MODE_ADD, null), REQUEST_ADD);
                    }
                });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, from adding or from editing, refreshes the list, because the request code
        // is not checked. After 200 ms refresh() takes the pull-to-refresh path, which calls
        // onRefresh and reloads page 1.
        if (resultCode == RESULT_OK) {
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    mListView.refresh();
                }
            }, 200);
        }
    }
}
