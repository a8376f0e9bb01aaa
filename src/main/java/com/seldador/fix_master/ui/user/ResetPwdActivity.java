/*
 * Resets a password by phone number, SMS code and new password. The code request uses the same
 * two-step key-code-then-send chain as registration, but with the third flag true. The reset call
 * validates inputs locally first. On success it caches the returned user, may open MainActivity,
 * and posts a ServerEvent. This activity and any RegisterActivity subscribed to the bus finish on
 * that event. When a user is already held in AppData, the phone field is prefilled and locked.
 */
package com.seldador.fix_master.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.BaseBean;
import com.seldador.fix_master.bean.KeyCodeBean;
import com.seldador.fix_master.bean.LoginBean;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.CountDownHelper;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.InputValidator;
import com.seldador.fix_master.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResetPwdActivity extends BaseActivity {

    @Bind(R.id.edit_phone)
    protected EditText mEditPhone;
    @Bind(R.id.edit_code)
    protected EditText mEditCode;
    @Bind(R.id.edit_pwd)
    protected EditText mEditPwd;
    @Bind(R.id.tv_get_code)
    protected TextView mTvGetCode;

    /**
     * Replaced on each successful code request and cancelled in onDestroy.
     */
    private CountDownHelper codeTimer;
    private BaseBean lastResponse;

    /**
     * 1 only when launched with buildResetTypeArguments. Otherwise it is 0 from the intent
     * default. It decides whether a successful reset opens MainActivity.
     */
    private int resetType;
    public static Bundle buildResetTypeArguments(){
        Bundle bundle = new Bundle();
        bundle.putInt("type",1);
        return bundle;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEnabled = false;
        setContentView(R.layout.activity_reset_pwd);
        setTitleText(getResources().getString(R.string.reset_pwd));
        initBackButton();

        // A missing extra yields 0, so plain launches never take the MainActivity path.
        resetType = getIntent().getIntExtra("type",0);

        EventBus.getDefault().register(this);

        // A known user's phone is filled in and made non-focusable, so the code and reset requests
        // use that number.
        if(AppData.user != null){
            mEditPhone.setText(AppData.user.phone);
            mEditPhone.setFocusable(false);
            mEditPhone.setFocusableInTouchMode(false);
        }
    }



    /**
     * Also receives the event this activity posts itself after a reset, so a successful reset
     * closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(Events.ServerEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }

        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.iv_back)
    protected void back() {
        onBackPressed();
    }

    /**
     * Validates network and phone in that order and returns with a toast at the first failure,
     * before anything is disabled.
     */
    @OnClick(R.id.tv_get_code)
    protected void getCode(final View view) {
        if (noNetwork()) {
            showToast("当前网络无法使用，稍后再试~");
            return;
        }
        final String phone = getTextValue(mEditPhone);
        if(TextUtils.isEmpty(phone)){
            showToast("手机号未填写");
            return;
        }
        if(!InputValidator.isPhoneNumber(phone)){
            showToast("您填写的手机号有误");
            return;
        }

        // Every callback path below hides the loading UI and re-enables the tapped view.
        showLoading();
        view.setClickable(false);

        //先调用接口获取key
        ForemanApi.getInstance().getKeyCode(currentActivity, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                KeyCodeBean bean = (KeyCodeBean) response;
                if(bean == null || TextUtils.isEmpty(bean.getCode())){
                    hideLoading();
                    view.setClickable(true);
                    showToast("获取验证码失败，请重试");
                    return;
                }

                // The third argument is true here and false in registration.
                ForemanApi.getInstance().sendAuthCode(currentActivity, phone,true, bean.getCode(), new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        hideLoading();
                        view.setClickable(true);
                        lastResponse = (BaseBean) response;
                        if (lastResponse != null && lastResponse.success) {
                            showToast("获取验证码成功");

                            codeTimer = new CountDownHelper(mTvGetCode, getResources().getString(R.string.get_code));
                            codeTimer.start();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        hideLoading();
                        view.setClickable(true);
                        if (TextUtils.isEmpty(msg)) {
                            msg = "获取验证码失败，请重试";
                        }
                        showToast(msg);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                view.setClickable(true);
                if (TextUtils.isEmpty(msg)) {
                    msg = "获取验证码失败，请重试";
                }
                showToast(msg);
            }
        });


    }

    /**
     * Runs the same seven checks in the same order as registration, then disables the button and
     * calls resetPassword.
     */
    @OnClick(R.id.btn_reset)
    protected void resetPwd(final View view) {
        if (noNetwork()) {
            showToast("当前网络无法使用，稍后再试~");
            return;
        }

        final String phone = getTextValue(mEditPhone);
        final String code = getTextValue(mEditCode);
        final String pwd = getTextValue(mEditPwd);
        if(TextUtils.isEmpty(phone)){
            showToast("手机号未填写");
            return;
        }
        if(!InputValidator.isPhoneNumber(phone)){
            showToast("您填写的手机号有误");
            return;
        }

        if(TextUtils.isEmpty(code)){
            showToast("请先获取验证码");
            return;
        }
        if(!InputValidator.isSmsCode(code)){
            showToast("验证码错误");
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

        showLoading();
        view.setClickable(false);

        ForemanApi.getInstance().resetPassword(currentActivity, phone,code,pwd, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                view.setClickable(true);
                LoginBean loginBean= (LoginBean) response;
                // The cached user is replaced only on a successful LoginBean. An unsuccessful
                // response just restores the button, with no toast.
                if (loginBean != null && loginBean.success) {
                    AppData.user = loginBean.user;
                    CacheUtil.saveUser(currentActivity,AppData.user);
                    // With type 1, startLoginOrActivity is asked to open MainActivity before the
                    // screen closes.
                    if(resetType == 1){
                        CommonUtils.startLoginOrActivity(currentActivity, MainActivity.class);
                    }
                    // Posted after the user is saved. Any subscriber then finishes on the main
                    // thread, this activity included.
                    EventBus.getDefault().post(new Events.ServerEvent("resetPwdActivity_login_ok"));
                }
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                view.setClickable(true);
                if (TextUtils.isEmpty(msg)) {
                    msg = "修改密码失败，请重试";
                }
                showToast(msg);
            }
        });
    }


}
