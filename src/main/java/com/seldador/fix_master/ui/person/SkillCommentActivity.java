/*
 * Shows a skill's comments in four tabs: all, positive, moderate and negative. onCreate reads the
 * skill id and title from the intent, sets up the loading view and calls loadComments.
 * loadComments makes one request, builds the tab titles from the counts it returns, and attaches
 * one SkillCommentItemFragment per grade to the ViewPager through a CommentsPageAdapter. Each
 * fragment then loads its own list. On failure the loading view shows an error, and its retry
 * listener runs loadComments again.
 */
package com.seldador.fix_master.ui.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.bean.OrderCommentListBean;
import com.seldador.fix_master.ui.adapter.CommentsPageAdapter;
import com.seldador.fix_master.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 商家各评价
 */
public class SkillCommentActivity extends BaseActivity {

    /**
     * The keys "id" and "name" are the ones onCreate reads back from the intent extras.
     */
    public static Bundle newArguments(String name, int id){
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("name", name);
        return bundle;
    }

    @Bind(R.id.loading_view) protected LoadingView mLoadingView;
    @Bind(R.id.tab_layout) protected TabLayout mTabLayout;
    @Bind(R.id.view_pager) protected ViewPager mViewPager;

    private CommentsPageAdapter commentsAdapter;
    private int skillId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("name");
        // A missing id falls back to 0.
        skillId = getIntent().getIntExtra("id", 0);
        setContentView(R.layout.activity_skill_comment);
        setTitleText(title);
        initBackButton();

        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadComments();
            }
        });
        // With a limit of 3 on each side and only four pages, every tab fragment stays alive once
        // created.
        mViewPager.setOffscreenPageLimit(3);       //预加载
        loadComments();
    }

    private void loadComments() {
        mLoadingView.setViewState(LoadingView.STATE_LOADING);
        // Asks for grade 0 and page 1 only to get the per-grade totals for the tab titles. The
        // comment lists themselves are loaded by the fragments.
        ForemanApi.getInstance().getOrderComments(currentActivity, skillId, 0, 1, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                OrderCommentListBean commentListBean = (OrderCommentListBean) result;
                List<String> titles = new ArrayList<>();
                // Each title puts the count on a second line, e.g. all = 12 gives "全部\n12次".
                titles.add("全部\n" + commentListBean.all + "次");
                titles.add("好评\n" + commentListBean.positive + "次");
                titles.add("中评\n" + commentListBean.moderate + "次");
                titles.add("差评\n" + commentListBean.negative + "次");

                List<BaseFragment> fragments = new ArrayList<>();
                // Fragment order must match title order; the second argument is the grade, 0 to 3.
                fragments.add(SkillCommentItemFragment.newInstance(skillId, 0));
                fragments.add(SkillCommentItemFragment.newInstance(skillId, 1));
                fragments.add(SkillCommentItemFragment.newInstance(skillId, 2));
                fragments.add(SkillCommentItemFragment.newInstance(skillId, 3));
                // A new adapter is built on every successful load, including after a retry.
                commentsAdapter = new CommentsPageAdapter(getSupportFragmentManager(), titles, fragments);
                mViewPager.setAdapter(commentsAdapter);
                // Runs after setAdapter so the tabs are built from the adapter that was just set.
                mTabLayout.setupWithViewPager(mViewPager);
                mLoadingView.setViewState(LoadingView.STATE_CONTENT);
            }

            @Override
            public void onFailure(String message) {
                mLoadingView.setViewState(LoadingView.STATE_ERROR);
                showToast(message);
            }
        });
    }

}
