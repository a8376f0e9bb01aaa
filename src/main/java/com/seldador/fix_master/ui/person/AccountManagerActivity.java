/*
 * Shows the signed-in user's masked phone number and lets the user change the phone, reset the
 * password, and bind or unbind Weixin and QQ logins. loadAccounts fetches the bound accounts and
 * stores each one as the tag of mTvWeixin or mTvQQ. changeWeixin and changeQQ offer unbinding when
 * that tag is non-null and binding when it is null. Binding runs ShareHelper.login, then
 * bindAccount, then a fresh loadAccounts. Unbinding runs ShareHelper.deleteOauth, then the server
 * call, then clears the tag and text. Type 0 means Weixin and type 1 means QQ throughout.
 */
package com.seldador.fix_master.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.AccountListBean;
import com.seldador.fix_master.listener.ActionListener;
import com.seldador.fix_master.listener.InfoListener;
import com.seldador.fix_master.ui.user.ResetPwdActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.ShareHelper;
import com.seldador.fix_master.utils.TextHelper;
import com.seldador.fix_master.view.OptionsDialog;

import java.util.ArrayList;
import java.util.List;

public class AccountManagerActivity extends BaseActivity {
    @Bind(R.id.tv_phone) protected TextView mTvPhone;
    @Bind(R.id.tv_reset_pwd) protected TextView mTvPwd;
    @Bind(R.id.divider_reset_pwd) protected View divider;
    @Bind(R.id.tv_wx) protected TextView mTvWeixin;
    @Bind(R.id.tv_qq) protected TextView mTvQQ;

    /**
     * Holds the last list from loadAccounts. removeAccount edits its list after an unbind.
     */
    private AccountListBean accountInfo;
    /**
     * These are single-entry menus for OptionsDialog, so the selection listeners ignore the
     * position they receive.
     */
    private List<String> bindOptions;
    private List<String> unbindOptions;
    /**
     * Holds the most recently shown dialog. The selection listeners and onBackPressed dismiss it
     * through this field.
     */
    private OptionsDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);

        setTitleText(getString(R.string.account_manager));
        initBackButton();

        // The fetch starts before the option lists are built. Its callback never reads them, and
        // both exist before any click can show a dialog.
        loadAccounts();

        bindOptions = new ArrayList<>();
        unbindOptions = new ArrayList<>();
        bindOptions.add("绑定");
        unbindOptions.add("解绑");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The phone is read on every resume rather than once in onCreate, so a number changed
        // while another screen was on top appears on return. An empty phone leaves the view's
        // current text as it is.
        if (!TextUtils.isEmpty(AppData.user.phone)) {
            mTvPhone.setText(TextHelper.maskPhone(AppData.user.phone));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open options dialog and leaves the screen only when no dialog is
        // showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // ShareHelper is released for this activity before the base teardown runs.
        ShareHelper.release(currentActivity);
        super.onDestroy();
    }

    @OnClick(R.id.group_change_phone)
    protected void changePhone() {
        CommonUtils.startActivityWithExtras(currentActivity, ChangePhoneActivity.class, null);
    }

    @OnClick(R.id.tv_reset_pwd)
    protected void changePwd() {
        // Unlike changePhone, this opens ResetPwdActivity through startActivityWithLogin.
        CommonUtils.startActivityWithLogin(currentActivity, ResetPwdActivity.class, null);
    }

    @OnClick(R.id.group_change_wx)
    protected void changeWeixin() {
        // The tag is the AccountBean set by loadAccounts. A non-null tag means Weixin is bound, so
        // the dialog offers unbinding; null offers binding.
        final Object tag = mTvWeixin.getTag();
        if (tag != null) {
            showOptions(unbindOptions, new OptionsDialog.OnPlatformSelectedListener() {
                @Override
                public void onPlatformSelected(int position) {
                    dialog.dismiss();

                    AccountListBean.AccountBean account = (AccountListBean.AccountBean) tag;
                    // false selects Weixin both for ShareHelper.deleteOauth and for the view
                    // updates in unbindAccount.
                    unbindAccount(account.id, false);
                }
            });
        } else {
            showOptions(bindOptions, new OptionsDialog.OnPlatformSelectedListener() {
                @Override
                public void onPlatformSelected(int position) {
                    dialog.dismiss();

                    // false requests a Weixin login. The reported gender is not passed on to
                    // bindAccount.
                    ShareHelper.login(currentActivity, false, new InfoListener() {
                        @Override
                        public void onInfo(String openId, String nickname, String gender, String headPic) {
                            bindAccount(false, openId, nickname, headPic);
                        }
                    });
                }
            });
        }
    }

    @OnClick(R.id.group_change_qq)
    protected void changeQQ() {
        // Follows the same flow as changeWeixin, with true selecting QQ at every step.
        final Object tag = mTvQQ.getTag();
        if (tag != null) {
            showOptions(unbindOptions, new OptionsDialog.OnPlatformSelectedListener() {
                @Override
                public void onPlatformSelected(int position) {
                    dialog.dismiss();

                    AccountListBean.AccountBean account = (AccountListBean.AccountBean) tag;
                    unbindAccount(account.id, true);
                }
            });
        } else {
            showOptions(bindOptions, new OptionsDialog.OnPlatformSelectedListener() {
                @Override
                public void onPlatformSelected(int position) {
                    dialog.dismiss();

                    ShareHelper.login(currentActivity, true, new InfoListener() {
                        @Override
                        public void onInfo(String openId, String nickname, String gender, String headPic) {
                            bindAccount(true, openId, nickname, headPic);
                        }
                    });
                }
            });
        }
    }

    private void unbindAccount(final int accountId, final boolean isQq) {
        // The third-party authorization is removed first. The server call happens only inside
        // onAction, so if ShareHelper never reports the action, nothing else happens.
        ShareHelper.deleteOauth(currentActivity, isQq, new ActionListener() {
            @Override
            public void onAction() {
                showLoading();
                ForemanApi.getInstance().removeAuthorization(currentActivity, accountId, new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        hideLoading();

                        // Clearing the tag makes the next tap offer binding again. The cached list
                        // is then trimmed without a new fetch.
                        if (isQq) {
                            mTvQQ.setTag(null);
                            mTvQQ.setText("");
                            removeAccount(true);
                        } else {
                            mTvWeixin.setTag(null);
                            mTvWeixin.setText("");
                            removeAccount(false);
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

    private void bindAccount(boolean isQq, String openId, String name, String headpic) {
        showLoading();

        // Uses the same type codes that loadAccounts reads: QQ is 1 and Weixin is 0.
        int type = isQq?1:0;
        ForemanApi.getInstance().addAuthorization(currentActivity, headpic, name, openId, type, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();

                showToast("绑定成功");

                // The list is fetched again rather than setting the view directly, so the new
                // account's tag and bound text come from the server's data.
                loadAccounts();
            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                showToast(message);
            }
        });
    }

    /**
     * Replaces the dialog field on each call, so a listener's dialog.dismiss() closes the dialog
     * it was shown with.
     */
    private void showOptions(List<String> options ,OptionsDialog.OnPlatformSelectedListener listener) {
        dialog = new OptionsDialog(currentActivity, options, listener);
        dialog.show();
    }

    /**
     * Runs in onCreate and after each successful bind. Only views for returned accounts are
     * updated, and a view whose account is absent keeps its earlier tag and text.
     */
    private void loadAccounts() {
        showLoading();

        ForemanApi.getInstance().getAccountManage(currentActivity, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                accountInfo = (AccountListBean)response;

                if (!CommonUtils.isListEmpty(accountInfo.list)) {
                    // Each account's type picks the platform view it fills.
                    for (AccountListBean.AccountBean account : accountInfo.list) {
                        if (account.type == 0) {
                            mTvWeixin.setText(TextHelper.concat("已绑定(", account.name, ")"));
                            mTvWeixin.setTag(account);
                        } else if (account.type == 1) {
                            mTvQQ.setText(TextHelper.concat("已绑定(", account.name, ")"));
                            mTvQQ.setTag(account);
                        } else if (account.type == 2) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed fetch only hides the loading indicator and leaves accountInfo and the
                // views as they were.
                hideLoading();
            }
        });
    }

    /**
     * Called only from unbindAccount's success path, to take an entry out of accountInfo.list
     * without refetching. If no entry matches, remove(null) leaves the list unchanged.
     */
    private void removeAccount(boolean isQQ) {
        if (!CommonUtils.isListEmpty(accountInfo.list)) {
            AccountListBean.AccountBean targetAccount = null;
            for (AccountListBean.AccountBean account : accountInfo.list) {
                if (isQQ && account.type == 1) {
                    targetAccount = account;
                    break;
                } else if (account.type == 0){
                    targetAccount = account;
                }
            }

            accountInfo.list.remove(targetAccount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each activity result is passed to ShareHelper before the base class handles it.
        ShareHelper.onActivityResult(currentActivity, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
