/*
 * Handles signing in by phone and password, or through two third-party logins provided by
 * ShareHelper that differ by a boolean flag. On creation it marks AppData.isLoginOpen, subscribes
 * to EventBus and requests the app config. If the config reports the closed state, a dialog
 * appears whose button ends the process. Every successful login stores the user in AppData and the
 * cache, starts push, opens MainActivity and posts a ServerEvent. This activity receives that
 * ServerEvent itself and finishes. A third-party login that returns no user is sent to
 * registration instead.
 */
package com.seldador.fix_master.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.AppConfigBean;
import com.seldador.fix_master.bean.LoginBean;
import com.seldador.fix_master.listener.InfoListener;
import com.seldador.fix_master.lib.push.PushHelper;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.DialogUtil;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.InputValidator;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.ShareHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.edit_phone)
    protected EditText mEditPhone;
    @Bind(R.id.edit_pwd)
    protected EditText mEditPwd;
    /**
     * Stays null unless the config reports the closed state. onDestroy hands it to dismissDialog
     * either way.
     */
    private Dialog closedDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEnabled = false;
        // Kept true for this activity's lifetime and reset in onDestroy.
        AppData.isLoginOpen = true;
        setContentView(R.layout.activity_login);
        // Registration happens before any request, so the ServerEvent posted after a successful
        // login can reach onEventReceive. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        ForemanApi.getInstance().getAppConfig(currentActivity, new BaseApiClient.ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    AppConfigBean response = (AppConfigBean) result;
                    Logger.logDebug("getAppConfig exec success ,data: "+response.toString());
                    if (response.data!=null && response.data.isAppCloseState()) {
                        // The dialog text comes from the server's remark field.
                        closedDialog = DialogUtil.createTipDialog(currentActivity,response.data.remark, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                                // finish alone would only close this screen; killing the own pid
                                // ends the whole app process.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                        closedDialog.show();
                        Logger.logDebug("getAppConfig exec mAlertDialog show success ");
                    }
                }

                @Override
                public void onFailure(String error) {
                }
            });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(Events.ServerEvent event){
        finish();
    }



    @Override
    protected void onDestroy() {
        // closedDialog stays null unless the closed state was reported.
        DialogUtil.dismissDialog(closedDialog);
        AppData.isLoginOpen = false;
        ShareHelper.release(currentActivity);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Posted before super.onBackPressed, so subscribers hear that the user left without
        // logging in while this activity is still alive.
        EventBus.getDefault().post(new Events.SessionEvent("no login"));
        super.onBackPressed();
    }

    @OnClick(R.id.iv_qq_login)
    protected void doQQLogin(View view){
        // 第三方登录 该跳转页面后使用了 CommonUtils.startLoginOrActivity
        ShareHelper.login(currentActivity,true, new InfoListener() {
            @Override
            public void onInfo(final String openId, final String nickName, final String gender, final String avatarUrl) {
                showLoading();
                ForemanApi.getInstance().login(currentActivity, openId, new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        hideLoading();
                        LoginBean response = (LoginBean) result;
                        // A null user means the openId has no account yet. The profile is then
                        // carried to RegisterActivity instead of logging in.
                        if(response.user!=null){
                            AppData.user = response.user;
                            CacheUtil.saveUser(currentActivity,AppData.user);
                            CommonUtils.startLoginOrActivity(currentActivity,MainActivity.class);
                            PushHelper.init(currentActivity);
                            EventBus.getDefault().post(new Events.ServerEvent("loginActivity_login_ok"));
                        }else{
                            CommonUtils.startActivityWithExtras(currentActivity,RegisterActivity.class,
                                    RegisterActivity.buildRegisterArguments(avatarUrl, openId, nickName, 1));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        hideLoading();
                        showToast(error);
                    }
                });
            }
        });
    }

    @OnClick(R.id.iv_wx_login)
    protected void doWxLogin(View view){
        // 第三方登录 该跳转页面后使用了 CommonUtils.startLoginOrActivity
        ShareHelper.login(currentActivity,false, new InfoListener() {
            @Override
            public void onInfo(final String openId, final String nickName, final String gender, final String avatarUrl) {
                showLoading();
                ForemanApi.getInstance().login(currentActivity, openId, new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        hideLoading();
                        LoginBean response = (LoginBean) result;
                        if(response.user!=null){
                            AppData.user = response.user;
                            CacheUtil.saveUser(currentActivity,AppData.user);
                            PushHelper.init(currentActivity);
                            CommonUtils.startLoginOrActivity(currentActivity,MainActivity.class);
                            EventBus.getDefault().post(new Events.ServerEvent("loginActivity_login_ok"));
                        }else{
                            CommonUtils.startActivityWithExtras(currentActivity,RegisterActivity.class,
                                    RegisterActivity.buildRegisterArguments(avatarUrl, openId, nickName, 0));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        hideLoading();
                        showToast(error);
                    }
                });
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure: network, phone present, phone format,
     * password present, password format. Only then is a request sent.
     */
    @OnClick(R.id.btn_login)
    protected void login(final View view){
        // A true result from noNetwork is treated as no usable network.
        if(noNetwork()){
            showToast("当前网络无法使用，稍后再试~");
            return;
        }
        // 依次检验手机号与密码是否填写且合法
        String phone = getTextValue(mEditPhone);
        String pwd   = getTextValue(mEditPwd);
        // 检测电话号码
        if(TextUtils.isEmpty(phone)){
            showToast("手机号未填写");
            return;
        }
        if(!InputValidator.isPhoneNumber(phone)){
            showToast("您填写的手机号有误");
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            showToast("密码未填写");
            return;
        }
        if(!InputValidator.isPassword(pwd)){
            showToast("密码由至少6位数字/字母组成");
            return;
        }

        // 登录方法
        showLoading();
         // The button stays unclickable until one of the two callbacks re-enables it, which stops
         // duplicate submissions while the request is in flight.
         view.setClickable(false);
        ForemanApi.getInstance().login(currentActivity, phone, pwd, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                hideLoading();
                view.setClickable(true);
                LoginBean response = (LoginBean) result;
                // Only a non-null response with success set logs in. Otherwise the screen is
                // simply re-enabled.
                if(response!=null && response.success){
                    AppData.user = response.user;
                    CacheUtil.saveUser(currentActivity,AppData.user);
                    PushHelper.init(currentActivity);
                    CommonUtils.startLoginOrActivity(currentActivity,MainActivity.class);
                    EventBus.getDefault().post(new Events.ServerEvent("loginActivity_login_ok"));
                }
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
                view.setClickable(true);
                // A null or empty error falls back to a fixed message, so the toast is never
                // blank.
                if(TextUtils.isEmpty(error)){
                    error = "登录失败，请重试";
                }
                showToast(error);
            }
        });
    }

    @OnClick(R.id.tv_forget_pwd)
    protected void goChangePwd(){

        // 调整到密码修改界面
        CommonUtils.startActivityWithExtras(currentActivity,ResetPwdActivity.class,
                ResetPwdActivity.buildResetTypeArguments());
    }

    @OnClick(R.id.tv_register)
    protected void register(){
        // Registration opens with no extras, unlike the third-party path, which supplies profile
        // data.
        CommonUtils.startActivityWithExtras(currentActivity,RegisterActivity.class,null);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to ShareHelper before the base class handles it.
        ShareHelper.onActivityResult(this,requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
