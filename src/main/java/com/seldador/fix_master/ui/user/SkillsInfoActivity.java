/*
 * Shows a technician's skills as tabs, one page per skill group. onCreate sets up the screen and
 * calls loadData. loadData puts the loading view into its loading state and asks ForemanApi for
 * the skill detail. On success with groups, showSkills builds the pager and tabs before the
 * content state is shown. An empty list shows the empty state, and a failure shows a toast and the
 * error state, from which retry calls loadData again.
 */
package com.seldador.fix_master.ui.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.WorkTypeListBean;
import com.seldador.fix_master.ui.adapter.SkillsFragmentAdapter;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SkillsInfoActivity extends BaseActivity {

    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;

    @Bind(R.id.tablayout)
    protected TabLayout mTabLayout;

    @Bind(R.id.viewpager)
    protected ViewPager mViewPager;

    private SkillsFragmentAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skills_info);
        setTitleText(getString(R.string.skills_info));
        initBackButton();

        // Retry from the error or empty state reruns the whole request, including the loading
        // state.
        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });

        loadData();
    }

    /**
     * Both lists are filled in the same loop, so the title at index i always labels the fragment
     * at index i. For example, two groups produce two tabs in server order.
     */
    private void showSkills(@NonNull WorkTypeListBean skills) {
        List<String> titles = new ArrayList<>();
        List<SkillsItemFragment> fragmentList = new ArrayList<>();

        for (WorkTypeListBean.WorkTypeBean skillGroup : skills.masterSkills) {
            titles.add(skillGroup.name);
            fragmentList.add(SkillsItemFragment.newInstance(skillGroup.repairTypes));
        }

        // Every successful load builds a new adapter and fragment list, replacing any earlier one
        // on the pager.
        adapter = new SkillsFragmentAdapter(getSupportFragmentManager(),
                                            fragmentList,
                                            titles);
        mViewPager.setAdapter(adapter);
        // This runs after setAdapter, so the tabs are built from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void loadData() {
        // 加载数据
        mLoadingView.setViewState(LoadingView.STATE_LOADING);
        ForemanApi.getInstance().getMasterSkillDetail(currentActivity, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                WorkTypeListBean data = (WorkTypeListBean) result;
                // A null or empty masterSkills list goes to the empty state and skips showSkills,
                // so no adapter is set.
                if (CommonUtils.isListEmpty(data.masterSkills)) {
                    mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                } else {
                    // The pages are built before the content state is shown, so the loading view
                    // never uncovers an empty pager.
                    showSkills(data);
                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
                mLoadingView.setViewState(LoadingView.STATE_ERROR);
            }
        });
    }
}
