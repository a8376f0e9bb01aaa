/*
 * Lists the user's skills with pull-to-refresh and lets the user delete one after confirming.
 * Every fetch through ForemanApi.getMySkills replaces AppData.skillList and writes it to the
 * cache. The view then switches between loading, empty, content and error states. A successful
 * delete removes the row from the adapter and copies the adapter's remaining items back into
 * AppData.skillList and the cache.
 */
package com.seldador.fix_master.ui.person;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.Bind;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.MySkillListBean;
import com.seldador.fix_master.listener.PositionListener;
import com.seldador.fix_master.ui.adapter.MySkillAdapter;
import com.seldador.fix_master.ui.user.ChooseSkillsActivity;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.view.LoadingView;

public class UserSkillsActivity extends BaseActivity implements XRecyclerView.LoadingListener,PositionListener{

    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;
    @Bind(R.id.listview)
    protected XRecyclerView mListView;

    /**
     * Created on the first non-empty result and refilled with replaceAll on later loads, so the
     * list keeps one adapter.
     */
    private MySkillAdapter skillAdapter;
    /**
     * Shared by the list's touch handling and the adapter's state listener.
     */
    private TouchInterceptListener touchListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comon);
        setTitleText(getString(R.string.user_skills));
        initBackButton();
        setRightHead(getResources().getDrawable(R.drawable.ic_add_card), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button and the empty-state action both open the skill chooser in edit
                // mode. onResume then reloads the list when the user returns.
                CommonUtils.startActivityWithLogin(currentActivity, ChooseSkillsActivity.class, ChooseSkillsActivity.createModeBundle(ChooseSkillsActivity.MODE_EDIT));
            }
        });

        mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));
        mListView.setLoadingListener(this);
        // Only pull-to-refresh is enabled, so onLoadMore is never needed.
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingMoreEnabled(false);
        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);

        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadSkills(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume with the loading overlay, which picks up skills added in the
        // chooser screen.
        loadSkills(true);
    }

    @Override
    public void onRefresh() {
        // A pull refresh skips the full loading overlay because the list shows its own indicator.
        loadSkills(false);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * isShowLoading only controls the loading overlay. Both callbacks end the list's refresh
     * animation.
     */
    private void loadSkills(boolean isShowLoading){
        if(isShowLoading){
            mLoadingView.setViewState(LoadingView.STATE_LOADING);
        }
        ForemanApi.getInstance().getMySkills(currentActivity, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                mListView.refreshComplete();
                MySkillListBean skillListBean= (MySkillListBean) data;
                skillListBean.updateAllSkillIds();

                // The shared cache is replaced and saved even when the list is empty.
                AppData.skillList=skillListBean;
                AppData.skillList.updateAllSkillIds();
                CacheUtil.saveSkill(currentActivity, AppData.skillList);
                // An empty or null skill list shows the empty state with an add action and leaves
                // any existing adapter untouched.
                if(CommonUtils.isListEmpty(skillListBean.skills)){
                    mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                    mLoadingView.setEmptyAction("您还没有设置任何技能~", "+  添加技能", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.startActivityWithLogin(currentActivity, ChooseSkillsActivity.class, ChooseSkillsActivity.createModeBundle(ChooseSkillsActivity.MODE_EDIT));
                        }
                    });
                }else{
                    if(skillAdapter==null){
                        skillAdapter = new MySkillAdapter(skillListBean.skills);
                        skillAdapter.setStateListener(touchListener);
                        skillAdapter.setMenuListener(UserSkillsActivity.this);
                        mListView.setAdapter(skillAdapter);
                    }else{
                        skillAdapter.replaceAll(skillListBean.skills);
                    }
                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                }
            }

            @Override
            public void onFailure(String message) {
                mListView.refreshComplete();
                // A failure shows the error state, whose retry reloads with the overlay.
                mLoadingView.setViewState(LoadingView.STATE_ERROR);
                showToast(message);
            }
        });
    }


    @Override
    public void onPosition(final int position) {
        showConfirmDialog("是否确认删除该项技能", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading();
                MySkillListBean.SkillBean skill = skillAdapter.getItem(position);
                ForemanApi.getInstance().deleteSkill(currentActivity, skill.id, new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        hideLoading();
                        showToast("删除该项技能成功");
                        skillAdapter.removeAt(position);

                        // 更新缓存里技能
                        AppData.skillList.skills = skillAdapter.getItems();
                        AppData.skillList.updateAllSkillIds();
                        CacheUtil.saveSkill(currentActivity, AppData.skillList);
                        // Deleting the last row switches to the empty state.
                        if(skillAdapter.getItemCount()==0){
                            mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                        showToast(message);
                    }
                });
            }
        });
    }
}
