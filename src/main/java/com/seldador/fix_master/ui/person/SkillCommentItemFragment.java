/*
 * Shows one grade of a skill's comments as a paged list with pull-to-refresh and load-more.
 * newInstance stores the skill id and grade in the arguments, and initData reads them and wires
 * the list and loading view. lazyLoad, onRefresh, onLoadMore and the retry listener all go through
 * loadData. loadData requests the current page and then either shows an empty hint, or fills the
 * adapter by replacing or appending. The page counter is shared state: it is reset by refresh,
 * advanced by load-more and rolled back on failure.
 */
package com.seldador.fix_master.ui.person;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseLazyFragment;
import com.seldador.fix_master.bean.OrderCommentListBean;
import com.seldador.fix_master.ui.adapter.SkillCommentItemListAdapter;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import android.support.v7.widget.DividerItemDecoration;
import com.seldador.fix_master.view.LoadingView;

public class SkillCommentItemFragment extends BaseLazyFragment implements XRecyclerView.LoadingListener{

    /**
     * grade selects the comments to load (0 all, 1 positive, 2 moderate, 3 negative), matching the
     * activity's tab order and the hints in emptyHint.
     */
    public static SkillCommentItemFragment newInstance(int skillId, int grade) {
        // The keys "id" and "grade" are read back in initData.
        SkillCommentItemFragment fragment = new SkillCommentItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", skillId);
        bundle.putInt("grade", grade);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Bind(R.id.listview) protected XRecyclerView mListView;
    @Bind(R.id.loading_view) protected LoadingView mLoadingView;

    private SkillCommentItemListAdapter listAdapter;
    private TouchInterceptListener touchListener;
    private int skillId;
    private int grade;
    /**
     * The page is 1-based. Page 1 means a fresh list, and any larger page is appended.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Without arguments, skillId and grade stay 0, which loads all comments for skill 0.
        Bundle args = getArguments();
        if (args != null){
            skillId = args.getInt("id");
            grade = args.getInt("grade");
        }
        // The retry passes isInit = true so the full loading state is shown again.
        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadData(true);
            }
        });
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingMoreEnabled(true);
        mListView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // Pull-down calls onRefresh and reaching the end calls onLoadMore on this fragment.
        mListView.setLoadingListener(this);
        // The same touch listener is later handed to the adapter through setStateListener.
        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes loadData replace the list instead of appending.
        page = 1;
        loadData(false);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; onFailure rolls it back.
        page++;
        loadData(false);
    }

    // Hint shown when the current grade has no comments
    private String emptyHint(){
        if (grade == 0){
            return "您当前没有收到评价，请加油！";
        }else if (grade == 1){
            return "您当前没有收到好评，请加油！";
        }else if (grade == 2){
            return "您当前没有收到中评，请继续保持！";
        }else {
            return "您当前没有收到差评，请继续保持！";
        }
    }

    /**
     * isInit is true only for the first load and the retry. Refresh and load-more pass false and
     * rely on the list's own indicators.
     */
    private void loadData(boolean isInit) {
        if (isInit){
            mLoadingView.setViewState(LoadingView.STATE_LOADING);
        }
        ForemanApi.getInstance().getOrderComments(activity, skillId, grade, page, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // Both completion calls run each time because the callback does not know whether a
                // refresh or a load-more started it.
                mListView.refreshComplete();
                mListView.loadMoreComplete();
                OrderCommentListBean commentListBean = (OrderCommentListBean) result;
                int listSize = CommonUtils.getListSize(commentListBean.evaluations);
                // Only an empty first page shows the empty state. An empty later page goes to the
                // else branch, appends nothing, and turns off load-more because 0 < 20.
                if (page == 1 && listSize == 0){
                    mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                    // Grades 0 and 1 use ic_no_data1, while grades 2 and 3 use ic_no_data.
                    if (grade == 0 || grade == 1){
                        mLoadingView.setEmptyImageHint(emptyHint(), R.drawable.ic_no_data1);
                    }else {
                        mLoadingView.setEmptyImageHint(emptyHint(), R.drawable.ic_no_data);
                    }
                }else {
                    if (listAdapter == null) {
                        // The adapter is created on the first non-empty result, so a grade with no
                        // comments never gets one; onFailure checks for null for that reason.
                        listAdapter = new SkillCommentItemListAdapter(null);
                        listAdapter.setStateListener(touchListener);
                        mListView.setAdapter(listAdapter);
                    }
                    if (page == 1) {
                        // A refresh replaces every page loaded before it.
                        listAdapter.replaceAll(commentListBean.evaluations);
                    } else {
                        listAdapter.addAll(commentListBean.evaluations);
                    }
                    // A page of under 20 items is treated as the last one. For example, 20 items
                    // keeps load-more on, and 13 turns it off.
                    if (listSize < 20) {
                        mListView.setLoadingMoreEnabled(false);
                    }else {
                        mListView.setLoadingMoreEnabled(true);
                    }
                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                }
            }

            @Override
            public void onFailure(String message) {
                // If items are already shown they stay visible, and only the toast reports the
                // error.
                if (listAdapter != null && listAdapter.getItemCount() > 0){
                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                }else {
                    mLoadingView.setViewState(LoadingView.STATE_ERROR);
                }
                // For example, a failed load-more of page 3 goes back to 2, and a failed page 1
                // goes to 0, which is clamped to 1.
                page = Math.max(1, --page);
                mListView.refreshComplete();
                mListView.loadMoreComplete();
                showToast(message);
            }
        });
    }


    @Override
    protected void lazyLoad() {
        loadData(true);
    }
}
