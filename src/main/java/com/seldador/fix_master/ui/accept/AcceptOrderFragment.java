/*
 * Hosts the order-taking screen and switches the R.id.child container between a list child and a
 * map child, driven by the toggle icon. The current mode lives in mMode and is saved across
 * recreation under the key "mode". showChildFragment creates and adds each child lazily, then only
 * hides and shows them. Whichever child is visible is refreshed on resume and when this fragment
 * is shown again. It also receives UnAcceptOrderEvent on the main thread, which
 * ListOrderFragfment.onIndex posts. It checks the user's authentication and skill state, then
 * either joins the order through ForemanApi or shows a dialog that leads to authentication or
 * skill setup.
 */
package com.seldador.fix_master.ui.accept;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.ui.user.AuthUserActivity;
import com.seldador.fix_master.ui.user.ChooseSkillsActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.DialogUtil;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.OrderStateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接单界面
 */
public class AcceptOrderFragment extends BaseFragment {

    /**
     * The iv_back view is reused as the list/map toggle; initData swaps its image and makes it
     * visible.
     */
    protected
    @Bind(R.id.iv_back)
    ImageView mIvChange;

    private static final int MODE_LIST = 1;
    private static final int MODE_MAP = 2;
    /**
     * Holds MODE_LIST or MODE_MAP; changeMode flips it and showChildFragment reads it.
     */
    private int mMode;

    /**
     * Children stay null until showChildFragment first needs them, and are then kept so switching
     * modes does not rebuild them.
     */
    private ListOrderFragfment mListFragment;
    private MapOrderFragment mMapFragment;
    /**
     * The last dialog built by showStatusDialog; onDestroy dismisses it so it does not outlive the
     * fragment.
     */
    private AlertDialog mDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_accept_order;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setTitleText(getString(R.string.accept_order));
        mIvChange.setImageResource(R.drawable.ic_change);
        mIvChange.setVisibility(View.VISIBLE);

        if (savedInstanceState != null) {
            // If the saved state lacks the key, the mode falls back to list.
            mMode = savedInstanceState.getInt("mode", MODE_LIST);
        } else {
            mMode = MODE_LIST;
        }

        // Registration must happen before any UnAcceptOrderEvent can arrive; onDestroy unregisters
        // to balance it.
        EventBus.getDefault().register(this);
        showChildFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden child reports isVisible false, so only the child currently shown is refreshed.
        if (isVisible()) {
            if (mListFragment != null && mListFragment.isVisible() && mListFragment.isAdded()) {
                mListFragment.refreshList();
            }
            if (mMapFragment != null && mMapFragment.isVisible() && mMapFragment.isAdded()) {
                mMapFragment.refresh();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs when a hide/show transaction on this fragment shows it again, which onResume
        // does not cover.
        if (!hidden) {
            if (mListFragment != null && mListFragment.isVisible()) {
                mListFragment.refreshList();
            }
            if (mMapFragment != null && mMapFragment.isVisible()) {
                mMapFragment.refresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before unregistering, so no dialog stays attached to a destroyed
        // fragment.
        DialogUtil.dismissDialog(mDialog);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderReceived(final Events.UnAcceptOrderEvent event) {
        //判断用户状态
        if (AppData.user.isCanAuth()) {
            // Status 1 is the "not yet authenticated" prompt, 2 means authentication is under
            // review, and 3 means the skill for the order's repair type is missing.
            showStatusDialog(1);
        } else if (AppData.user.isAuthIng()) {
            showStatusDialog(2);
        } else {
            // A null skillList falls through to the missing-skill dialog, the same as a skill that
            // does not cover the order's repair type.
            if (AppData.skillList != null && AppData.skillList.canAcceptOrder(event.item.repairTypeId)) {
                showLoading();
                ForemanApi.getInstance().joinOrder(activity, event.item.id, new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        hideLoading();
                        // RefreshOrderEvent lets ListOrderFragfment drop the row it recorded in
                        // onIndex, because the order is no longer unaccepted.
                        EventBus.getDefault().post(new Events.RefreshOrderEvent());
                        OrderStateUtils.openQuoteOrDetail(activity, event.item.money, event.item.id, event.item.repairTypeId, event.item.name);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        hideLoading();
                        showToast(errorMsg);
                    }
                });
            } else {
                showStatusDialog(3);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The mode is written before super so it is part of the saved bundle that initData reads
        // back.
        outState.putInt("mode", mMode);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.iv_back)
    protected void changeMode() {
        // Toggles between the two modes, for example MAP becomes LIST and LIST becomes MAP, then
        // applies the change at once.
        if (mMode == MODE_LIST) {
            mMode = MODE_MAP;
        } else {
            mMode = MODE_LIST;
        }
        showChildFragment();
    }

    private void showChildFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The new child is added once, the other child is hidden if it exists, and the chosen one
        // is shown, all in one transaction.
        if (mMode == MODE_LIST) {
            //显示列表，隐藏地图
            if (mListFragment == null) {
                mListFragment = new ListOrderFragfment();
                if (!mListFragment.isAdded()) {
                    transaction.add(R.id.child, mListFragment);
                }
            }
            if (mMapFragment != null) {
                transaction.hide(mMapFragment);
            }
            transaction.show(mListFragment);
        } else {
            //显示地图，隐藏列表
            if (mListFragment != null) {
                transaction.hide(mListFragment);
            }
            if (mMapFragment == null) {
                mMapFragment = new MapOrderFragment();
                if (!mMapFragment.isAdded()) {
                    transaction.add(R.id.child, mMapFragment);
                }
            }
            transaction.show(mMapFragment);
        }
        // commitAllowingStateLoss lets a toggle after state saving still apply.
        // executePendingTransactions runs it immediately, so the isVisible checks in onResume and
        // onHiddenChanged see the new state.
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    private void showStatusDialog(int status) {
        // Status values other than 1, 2 and 3 build nothing; the block at the end then shows
        // whatever mDialog already holds.
        if (status == 1) {
            mDialog = DialogUtil.createAlertDialogWithButton(activity, "提示", "你未通过身份认证，是否立即认证", "前往认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CommonUtils.startActivityWithLogin(activity, AuthUserActivity.class, AuthUserActivity.buildArguments(AppData.user.getAuthMode()));
                }
            });
        } else if (status == 2) {
            // 避免再次显示之前创建的对话框
            mDialog = null;
            // This branch uses the base class's confirm dialog instead of mDialog, and its button
            // closes it through hideDialog.
            showConfirmDialog("你的身份认证正在审核中，客服人员正在紧急为您审核中", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hideDialog();
                }
            });
        } else if (status == 3) {
            mDialog = DialogUtil.createAlertDialogWithButton(activity, "提示", "你还没有设置该类型的技能，是否立即前往设置", "前往设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CommonUtils.startActivityWithLogin(activity, ChooseSkillsActivity.class, ChooseSkillsActivity.createModeBundle(ChooseSkillsActivity.MODE_EDIT));
                }
            });
        }
        // Statuses 1 and 3 show the dialog just built; status 2 nulled mDialog, so nothing more is
        // shown here.
        if (mDialog != null) {
            mDialog.show();
        }
    }
}
