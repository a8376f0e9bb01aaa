/*
 * Shows every skill from getMasterSkillAll in a three-column grid and submits the chosen ones
 * through setSkill. Each load walks the LoadingView through its loading, empty, content and error
 * states, and retry re-runs the load. The adapter is built on the first non-empty result and
 * reused afterwards, with touchListener handed to both the list and the adapter. The "mode" extra,
 * read once in onCreate, decides how the adapter is built and what happens after a successful
 * save: add mode opens AuthUserActivity, while other modes post a FinishEvent and close.
 */
package com.seldador.fix_master.ui.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.WorkTypeListBean;
import com.seldador.fix_master.ui.adapter.ChooseSkillAdapter;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.view.LoadingView;

import org.greenrobot.eventbus.EventBus;

public class ChooseSkillsActivity extends BaseActivity {

    /**
     * MODE_ADD builds the adapter with false and any other mode value with true. Any value that is
     * not MODE_ADD therefore follows the edit path, both in the adapter flag and after saving.
     */
    public static final int MODE_ADD = 1, MODE_EDIT = 2;
    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;
    @Bind(R.id.listview)
    protected RecyclerView mListView;
    @Bind(R.id.tv_right_text)
    protected TextView mTvRight;

    /**
     * The same instance is the grid's touch listener and the adapter's state listener. It must
     * exist before the first load, because loadSkills passes it to a new adapter.
     */
    private TouchInterceptListener touchListener;

    /**
     * The "mode" key must match the one onCreate reads with getIntExtra. For example,
     * createModeBundle(MODE_EDIT) makes the screen save with the edit flow.
     */
    public static Bundle createModeBundle(int mode){
        Bundle bundle = new Bundle();
        bundle.putInt("mode",mode);
        return bundle;
    }

    private ChooseSkillAdapter skillAdapter;
    private int mode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_skills);
        setTitleText(getString(R.string.skills_choose));
        initBackButton();

        Drawable drawable = getResources().getDrawable(R.drawable.ic_skill_introduce);
        // Placing the drawable in the second (top) slot stacks the icon above the text.
        mTvRight.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        mTvRight.setText(getString(R.string.skills_info));
        mTvRight.setTextColor(currentActivity.getResources().getColor(R.color.font_dark));
        mTvRight.setCompoundDrawablePadding(2);
        // The single-argument setTextSize takes scaled pixels, so this is 9sp. The drawable
        // padding on the line above is given in raw pixels.
        mTvRight.setTextSize(9);
        int textHorizontal = CommonUtils.dpToPixels(currentActivity, 10);
        int textVertical = CommonUtils.dpToPixels(currentActivity, 7);
        mTvRight.setPadding(textHorizontal, textVertical, textHorizontal, textVertical);
        mTvRight.setVisibility(View.VISIBLE);


        // Without the extra, the screen falls back to MODE_ADD.
        mode = getIntent().getIntExtra("mode",MODE_ADD);

        mLoadingView.setRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry calls the same load, which refreshes an existing adapter instead of
                // creating a new one.
                loadSkills();
            }
        });

        mListView.setLayoutManager(new GridLayoutManager(currentActivity,3));
        touchListener = new TouchInterceptListener();
        mListView.setOnTouchListener(touchListener);
        // The first load starts only after the layout manager and touchListener are set, because a
        // successful result uses both.
        loadSkills();
    }

    @OnClick(R.id.tv_right_text)
    protected void openSkillsInfo(){
        CommonUtils.startActivityWithExtras(currentActivity, SkillsInfoActivity.class,null);
    }

    @OnClick(R.id.btn_comfirm)
    protected void confirmSkills(View view){
        // Selected ids are read from the adapter (null while no list has loaded). A null or empty
        // string stops here, before any request is sent.
        final String skillIds = skillAdapter == null ? null : skillAdapter.getSelectedIdsString();
        // A null string, from the not-yet-built adapter, and "" both count as empty here.
        if(TextUtils.isEmpty(skillIds)){
            showToast("您还没有选中任何要添加的技能");
            return;
        }
        // The loading indicator is hidden in both callbacks, so it does not stay up after either
        // outcome.
        showLoading();
        ForemanApi.getInstance().setSkill(currentActivity, skillIds, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                hideLoading();

                // mode was fixed in onCreate. MODE_ADD continues to AuthUserActivity, while any
                // other value notifies FinishEvent subscribers. Both branches finish this screen.
                if(mode == MODE_ADD){
                    showToast("技能添加成功");
                    CommonUtils.startActivityWithLogin(currentActivity,AuthUserActivity.class,null);
                    finish();
                }else{
                    showToast("修改技能成功");
                    EventBus.getDefault().post(new Events.FinishEvent());
                    finish();
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the screen stays open with the selection unchanged, so pressing
                // confirm again resends the same ids.
                hideLoading();
                showToast(error);
            }
        });
    }


    /**
     * Puts the view into loading, then sets exactly one of the empty, content or error states in
     * the callback. Both the first load and every retry go through here.
     */
    private void loadSkills(){
        // loading state
        mLoadingView.setViewState(LoadingView.STATE_LOADING);
        ForemanApi.getInstance().getMasterSkillAll(currentActivity, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                WorkTypeListBean response = (WorkTypeListBean) result;
                // A missing or empty masterSkills list shows the empty state and leaves any
                // existing adapter and its data untouched.
                if(CommonUtils.isListEmpty(response.masterSkills)){
                    // empty state
                    mLoadingView.setViewState(LoadingView.STATE_EMPTY);
                }else{
                    // The adapter's boolean is chosen once, from mode, on the first non-empty
                    // result. Later loads keep that adapter and only swap its data.
                    if(skillAdapter == null) {
                        if(mode == MODE_ADD){
                            skillAdapter = new ChooseSkillAdapter(response.masterSkills,false);
                        }else{
                            skillAdapter = new ChooseSkillAdapter(response.masterSkills,true);
                        }
                        skillAdapter.setStateListener(touchListener);
                        mListView.setAdapter(skillAdapter);
                    }else{
                        skillAdapter.replaceAll(response.masterSkills);
                    }
                    // content state
                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                }
            }

            @Override
            public void onFailure(String error) {
                // The toast appears only when there is error text, but the error state with its
                // retry is set either way.
                if(!TextUtils.isEmpty(error)) showToast(error);
                // error state, offers retry
                mLoadingView.setViewState(LoadingView.STATE_ERROR);
            }
        });


    }

}
