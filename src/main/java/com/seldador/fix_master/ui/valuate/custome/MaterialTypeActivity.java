/*
 * Lets the user pick a material type from a list loaded from the server, or type a new one, and
 * hands the chosen name back to the caller as an activity result. onCreate wires the list's
 * pull-to-refresh to onRefresh and starts a refresh at once. onRefresh fetches the types, then
 * shows the empty hint, fills the adapter or shows the error state. The add button and a row click
 * both end in returnResult, which sets RESULT_OK with the name and finishes. The loading view's
 * retry switches to the loading state and reuses onRefresh.
 */
package com.seldador.fix_master.ui.valuate.custome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.MaterialTypeBean;
import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.ui.adapter.MaterialTypeListAdapter;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.LoadingView;

/**
 * 选择材料类型栏目
 */
public class MaterialTypeActivity extends BaseActivity implements XRecyclerView.LoadingListener, ItemClickListener {
    @Bind(R.id.edit_text)
    EditText mEditText;
    @Bind(R.id.loading_view)
    LoadingView mLoadingView;
    @Bind(R.id.listview)
    XRecyclerView mListView;

    /**
     * Used as the list's touch listener and, once the adapter exists, as the adapter's state
     * listener.
     */
    private TouchInterceptListener touchListener;

    private MaterialTypeListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_type);
        setTitleText("选择材料类型");
        initBackButton();

        // 初期化状态视图
        mLoadingView.setRetryListener(new LoadingView.RetryListener(){
            @Override
            public void onRetry() {
                mLoadingView.setViewState(LoadingView.STATE_LOADING);
                onRefresh();
            }
        });
        // 初期化材料类型列表
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));
        mListView.setLoadingListener(this);
        mListView.setPullRefreshEnabled(true);
        // Only pull-to-refresh is enabled and paging is off, so onLoadMore below has no body.
        mListView.setLoadingMoreEnabled(false);
        mListView.addItemDecoration(new DividerItemDecoration(currentActivity, DividerItemDecoration.VERTICAL));
        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);

        // The refresh goes through the LoadingListener set above, so the first load happens here;
        // setLoadingListener has to come before this call.
        mListView.refresh();
    }

    @OnClick(R.id.btn_add)
    void clickAdd() {
        // An empty value keeps the screen open with a toast; any non-empty text is returned as
        // getTextValue gives it.
        String value = getTextValue(mEditText);
        if (TextUtils.isEmpty(value)) {
            showToast("请输入要添加的材料类型名称");
        } else {
            returnResult(value);
        }
    }

    private void returnResult(String value) {
        Intent data = new Intent();
        // Callers read the chosen name under AppData.RESULT_KEY; only RESULT_OK is set here, so
        // leaving with back gives the default canceled result with no data.
        data.putExtra(AppData.RESULT_KEY, value);

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRefresh() {
        ForemanApi.getInstance().getMaterialTypes(currentActivity, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // refreshComplete runs first on both outcomes, so the pull-refresh header is
                // dismissed whatever the result.
                mListView.refreshComplete();
                MaterialTypeBean bean = (MaterialTypeBean)result;
                // An empty or null genreList only sets the empty hint and leaves any adapter from
                // an earlier load as it is.
                if (CommonUtils.isListEmpty(bean.genreList)) {
                    mLoadingView.setEmptyHint("暂无材料类型数据");
                } else {
                    // The adapter is created on the first non-empty load and reused afterwards
                    // through replaceAll.
                    if (adapter == null) {
                        adapter = new MaterialTypeListAdapter(bean.genreList);
                        adapter.setStateListener(touchListener);
                        adapter.setItemClickListener(MaterialTypeActivity.this);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.replaceAll(bean.genreList);
                    }
                    // The content state is shown only after the adapter holds the new rows.
                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                }
            }

            @Override
            public void onFailure(String message) {
                mListView.refreshComplete();
                showToast(message);
                // The error state's retry calls onRefresh again, so a failed load can be repeated
                // from the same screen.
                mLoadingView.setViewState(LoadingView.STATE_ERROR);
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(int position) {
        // A null item is ignored, so the click returns no result.
        MaterialTypeBean.MaterialType type = adapter.getItem(position);
        if (type != null) {
            returnResult(type.name);
        }
    }
}
