/*
 * Lets a new user register with a phone number, an SMS code and a password, optionally with
 * profile data passed in the launch intent. Getting a code takes two chained network calls: a key
 * code is fetched first, then it is sent together with the phone number. Each call disables the
 * tapped view until it completes. Registering checks the inputs locally, then calls one of two
 * register endpoints depending on whether launch extras exist. Both share the success and failure
 * handlers. The activity subscribes to the event bus in onCreate and unsubscribes in onDestroy,
 * and it finishes on any ServerEvent, including the one ResetPwdActivity posts after a reset.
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
import com.seldador.fix_master.ui.common.WebActivity;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.CountDownHelper;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.InputValidator;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity {

    @Bind(R.id.edit_phone)
    protected EditText mEditPhone;
    @Bind(R.id.edit_code)
    protected EditText mEditCode;
    @Bind(R.id.edit_pwd)
    protected EditText mEditPwd;
    @Bind(R.id.tv_get_code)
    protected TextView mTvGetCode;

    /**
     * Created anew on each successful code request and cancelled in onDestroy. It is handed
     * mTvGetCode and the get-code label.
     */
    private CountDownHelper codeTimer;
    /**
     * Holds the response of the most recent send-code call. It is only read straight after being
     * set.
     */
    private BaseBean lastResponse;

    /**
     * Stays null when the intent has no extras. Its state decides which register endpoint is used.
     */
    private Bundle extras;

    /**
     * Builds the extras that register reads back by the same four keys. Example: ("a", "b", "c",
     * 2) stores iconUrl=a, uid=b, name=c, type=2. registerWithProfile then receives them in the
     * order a, c, b, 2, because name comes before uid there.
     */
    public static Bundle buildRegisterArguments(String avatarUrl, String openId, String nickName,int type) {
        Bundle bundle = new Bundle();
        bundle.putString("iconUrl", avatarUrl);
        bundle.putString("uid", openId);
        bundle.putString("name", nickName);
        bundle.putInt("type",type);
        return bundle;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initBackButton();
        setTitleText(getString(R.string.register_user));

        // Must be balanced by the unregister in onDestroy, or the bus keeps a reference to the
        // finished activity.
        EventBus.getDefault().register(this);

        // Any extras at all select the profile path. If the four keys are missing, getString
        // yields null and getInt yields 0.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }
    }

    /**
     * Any ServerEvent closes this screen, whatever its payload. The MAIN thread mode makes finish
     * run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(Events.ServerEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer refers to mTvGetCode, so it is stopped before the activity goes away.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.tv_user_protol)
    protected void showUserProtocol() {
        CommonUtils.startActivityWithExtras(currentActivity, WebActivity.class, WebActivity.buildAgreementArguments());
    }

    @OnClick(R.id.tv_back)
    protected void back() {
        onBackPressed();
    }

    /**
     * Checks network, then that the phone is non-empty, then its format. The first check that
     * fails shows a toast and returns before any request starts.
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
        // The view is disabled so it can't start a second request chain. Every path below, success
        // or failure, calls hideLoading and enables it again.
        showLoading();
        view.setClickable(false);

        //先调用接口获取key
        ForemanApi.getInstance().getKeyCode(currentActivity, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                KeyCodeBean bean = (KeyCodeBean) response;
                // A missing response or a blank key code stops the chain here, so sendAuthCode is
                // never called without a key.
                if(bean == null || TextUtils.isEmpty(bean.getCode())){
                    hideLoading();
                    view.setClickable(true);
                    showToast("获取验证码失败，请重试");
                    return;
                }

                // Register passes false in the third argument, where ResetPwdActivity passes true.
                ForemanApi.getInstance().sendAuthCode(currentActivity, phone,false,bean.getCode(), new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        hideLoading();
                        view.setClickable(true);
                        // The countdown starts only when the server reports success. An
                        // unsuccessful but non-failing response just restores the view.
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
                        // A blank server message is replaced by the generic retry text, so the
                        // user always sees a toast.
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
     * Validates in a fixed order (network, phone empty, phone format, code empty, code format,
     * password empty, password format) and stops at the first failure with a toast. Only then does
     * it disable the button and call the server.
     */
    @OnClick(R.id.btn_register)
    protected void register(final View view) {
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
        // With launch extras the profile fields are sent along with the credentials. Both branches
        // use the same callbacks.
        if(extras != null){
            ForemanApi.getInstance().registerWithProfile(currentActivity, phone, code, pwd,
                    extras.getString("iconUrl"), extras.getString("name"),
                    extras.getString("uid"),extras.getInt("type"), new BaseApiClient.ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    onRegisterSucceeded(view, response);
                }

                @Override
                public void onFailure(String msg) {
                    onRegisterFailed(view, msg);
                }
            });
        }else{
            ForemanApi.getInstance().register(currentActivity, phone, code, pwd, new BaseApiClient.ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    onRegisterSucceeded(view, response);
                }

                @Override
                public void onFailure(String msg) {
                    onRegisterFailed(view, msg);
                }
            });
        }

    }

    /**
     * Runs on the register success callback. It re-enables the button and then casts the response
     * to LoginBean.
     */
    private void onRegisterSucceeded(View view, Object response) {
        hideLoading();
        view.setClickable(true);
        LoginBean loginBean = (LoginBean) response;
        // Only a successful LoginBean sets the global user, caches it, opens skill selection and
        // closes this screen. Otherwise it only writes a debug log and the user stays on the form.
        if (loginBean != null && loginBean.success) {
            AppData.user = loginBean.user;
            Logger.logDebug("register user:"+AppData.user.toString());
            CacheUtil.saveUser(currentActivity, AppData.user);
            CommonUtils.startActivityWithExtras(currentActivity, ChooseSkillsActivity.class, null);
            finish();
        }else{
            Logger.logDebug("注册失败，obj is null");
        }
    }

    /**
     * Shared failure handler for both register endpoints. A blank message falls back to the
     * generic register-failed text.
     */
    private void onRegisterFailed(View view, String msg) {
        hideLoading();
        view.setClickable(true);
        if (TextUtils.isEmpty(msg)) {
            msg = "注册失败，请重试";
        }
        showToast(msg);
    }
}
