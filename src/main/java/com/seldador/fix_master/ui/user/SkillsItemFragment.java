/*
 * Lists the repair types of one skill group inside a page of the skills pager. newInstance stores
 * the list in the arguments under "data". initData reads the list back and shows the empty state
 * when it has no items; otherwise it fills a list that can neither refresh nor load more. The
 * adapter reports its state to the same touch listener that is set on the list.
 */
package com.seldador.fix_master.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseLazyFragment;
import com.seldador.fix_master.bean.WorkTypeListBean;
import com.seldador.fix_master.ui.adapter.SkillsItemAdapter;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SkillsItemFragment extends BaseLazyFragment {

    @Bind(R.id.listview)
    protected XRecyclerView mListView;

    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;

    private ArrayList<WorkTypeListBean.WorkTypeBean> skills;
    private SkillsItemAdapter adapter;
    private TouchInterceptListener touchListener;


    public static SkillsItemFragment newInstance(List<WorkTypeListBean.WorkTypeBean> skills) {
        SkillsItemFragment fragment = new SkillsItemFragment();
        Bundle args = new Bundle();
        // The list is cast to ArrayList before it is stored as Serializable, so callers must pass
        // an ArrayList instance.
        args.putSerializable("data", (ArrayList<WorkTypeListBean.WorkTypeBean>) skills);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_skills_item;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // This reads the key written by newInstance. If arguments were never set, getArguments
        // returns null here.
        skills = (ArrayList<WorkTypeListBean.WorkTypeBean>) getArguments().getSerializable("data");

        // The list is fixed once passed in, so pull to refresh and load more are both turned off.
        mListView.setPullRefreshEnabled(false);
        mListView.setLoadingMoreEnabled(false);

        // With no repair types, the layout manager and adapter are never set, and only the empty
        // state shows.
        if (CommonUtils.isListEmpty(skills)) {
            mLoadingView.setViewState(LoadingView.STATE_EMPTY);
        } else {
            mListView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
            touchListener = new TouchInterceptListener();
            mListView.setOnTouchListener(touchListener);

            adapter = new SkillsItemAdapter(skills);
            // The same TouchInterceptListener instance is given to the adapter and set as the
            // list's touch listener, linking item state to touch handling.
            adapter.setStateListener(touchListener);
            mListView.setAdapter(adapter);
        }
    }
}
