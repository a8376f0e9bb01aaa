/*
 * Lets a logged-in user move the account to a new phone number. getOldCode and getNewCode each
 * fetch a one-time key with getKeyCode first. They then request an SMS code, either for the stored
 * current number or for the number typed into the new-phone field, and on success start a
 * countdown on the tapped view. submit validates both codes and the new number, sends them to
 * updatePhone, and on success writes the new number into AppData.user and the cache before
 * closing. Each request shows loading and disables the tapped view until a callback turns it back
 * on.
 */
package com.seldador.fix_master.ui.person;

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
import com.seldador.fix_master.api.BaseApiClient.ResultCallback;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.BaseBean;
import com.seldador.fix_master.bean.KeyCodeBean;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.CountDownHelper;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.InputValidator;

/**
 * 手机更换
 */
public class ChangePhoneActivity extends BaseActivity
{
    @Bind(R.id.tv_current_phone)
    protected TextView mTvCurrentPhone;

    @Bind(R.id.edit_code)
    protected EditText mEditOldCode;

    @Bind(R.id.edit_new_phone)
    protected EditText mEditNewPhone;

    @Bind(R.id.edit_new_code)
    protected EditText mEditNewCode;

    /**
     * Keep the parsed reply of the most recent code request for each number.
     */
    private BaseBean newCodeResponse;
    private BaseBean oldCodeResponse;

    /**
     * Countdowns shown on the two get-code views; a new one is created on each successful send,
     * and onDestroy cancels them.
     */
    private CountDownHelper newCodeTimer;

    private CountDownHelper oldCodeTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        setTitleText(getResources().getString(R.string.phone_change));
        initBackButton();
        // The current number comes from the in-memory AppData.user and is placed into the
        // current_user_phone format string.
        mTvCurrentPhone
                .setText(String.format(getResources().getString(R.string.current_user_phone), AppData.user.phone));
    }

    /**
     * Cancels whichever countdowns were started so they stop once the screen is gone; the null
     * checks cover a visit where no code was requested.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (oldCodeTimer != null)
        {
            oldCodeTimer.cancel();
            oldCodeTimer = null;
        }
        if (newCodeTimer != null)
        {
            newCodeTimer.cancel();
            newCodeTimer = null;
        }
    }

    /**
     * Requests a code for the number already on the account, not for any typed input; that stored
     * number is still checked for emptiness and format first.
     */
    @OnClick(R.id.tv_get_code)
    protected void getOldCode(final View view)
    {
        // When noNetwork returns true, the request stops with the no-network toast.
        if (noNetwork())
        {
            showToast("当前网络无法使用，稍后再试~");
            return;
        }
        // The cast relies on the bound view being a TextView, because the countdown writes into
        // its text.
        final TextView codeView = (TextView) view;
        final String phone = AppData.user.phone;
        if (TextUtils.isEmpty(phone))
        {
            showToast("手机号未填写");
            return;
        }
        if (!InputValidator.isPhoneNumber(phone))
        {
            showToast("您填写的手机号有误");
            return;
        }
        // Disabling the view blocks repeat taps while the two chained requests run; every callback
        // path below turns it back on.
        showLoading();
        view.setClickable(false);
        // The key request must succeed first because its code is passed to sendAuthCode; a missing
        // reply or an empty key ends the flow with the retry toast.
        ForemanApi.getInstance().getKeyCode(currentActivity, new ResultCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                KeyCodeBean keyBean = (KeyCodeBean) data;
                if (keyBean == null || TextUtils.isEmpty(keyBean.getCode()))
                {
                    hideLoading();
                    view.setClickable(true);
                    showToast("获取验证码失败，请重试");
                    return;
                }
                // Unlike getNewCode, this path sends the code through sendAuthCode with a true
                // flag, together with the current phone and the key.
                ForemanApi.getInstance().sendAuthCode(currentActivity, phone, true, keyBean.getCode(),
                        new ResultCallback()
                        {

                            @Override
                            public void onSuccess(Object data)
                            {
                                hideLoading();
                                view.setClickable(true);
                                oldCodeResponse = (BaseBean) data;
                                // A null reply hides loading and re-enables the view but shows no
                                // toast.
                                if (oldCodeResponse != null)
                                {
                                    if (oldCodeResponse.success)
                                    {
                                        showToast("获取验证码成功");
                                        oldCodeTimer = new CountDownHelper(codeView, getResources()
                                                .getString(R.string.get_code));
                                        oldCodeTimer.start();
                                    } else
                                    {
                                        // Server-supplied info is preferred, and blank info falls
                                        // back to the generic retry text.
                                        String message = oldCodeResponse != null
                                                && !TextUtils.isEmpty(oldCodeResponse.info) ? oldCodeResponse.info
                                                : "获取验证码失败，请重试";
                                        showToast(message);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String info)
                            {
                                hideLoading();
                                view.setClickable(true);
                                // Empty failure text is replaced with the generic retry message,
                                // so the toast is never blank.
                                if (TextUtils.isEmpty(info))
                                {
                                    info = "获取验证码失败，请重试";
                                }
                                showToast(info);
                            }
                        });

            }

            @Override
            public void onFailure(String info)
            {
                hideLoading();
                view.setClickable(true);
                if (TextUtils.isEmpty(info))
                {
                    info = "获取验证码失败，请重试";
                }
                showToast(info);

            }
        });
    }

    /**
     * Same two-step flow as getOldCode, but the phone comes from the new-phone field and the code
     * is sent with sendForgetCode.
     */
    @OnClick(R.id.tv_get_new_code)
    protected void getNewCode(final View view)
    {
        if (noNetwork())
        {
            showToast("当前网络无法使用，稍后再试~");
            return;
        }
        final TextView codeView = (TextView) view;
        final String phone = getTextValue(mEditNewPhone);
        if (TextUtils.isEmpty(phone))
        {
            showToast("手机号未填写");
            return;
        }
        if (!InputValidator.isPhoneNumber(phone))
        {
            showToast("您填写的手机号有误");
            return;
        }
        showLoading();
        view.setClickable(false);
        ForemanApi.getInstance().getKeyCode(currentActivity, new ResultCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                KeyCodeBean keyBean = (KeyCodeBean) data;
                if (keyBean == null || TextUtils.isEmpty(keyBean.getCode()))
                {
                    hideLoading();
                    view.setClickable(true);
                    showToast("获取验证码失败，请重试");
                    return;
                }
                ForemanApi.getInstance().sendForgetCode(currentActivity, phone, keyBean.getCode(), new ResultCallback()
                {
                    @Override
                    public void onSuccess(Object data)
                    {
                        hideLoading();
                        view.setClickable(true);
                        newCodeResponse = (BaseBean) data;
                        // Unlike the old-code path, a reply that is null or has success false ends
                        // without any toast.
                        if (newCodeResponse != null && newCodeResponse.success)
                        {
                            showToast("获取验证码成功");
                            newCodeTimer = new CountDownHelper(codeView, getResources().getString(R.string.get_code));
                            newCodeTimer.start();
                        }
                    }

                    @Override
                    public void onFailure(String info)
                    {
                        hideLoading();
                        view.setClickable(true);
                        if (TextUtils.isEmpty(info))
                        {
                            info = "获取验证码失败，请重试";
                        }
                        showToast(info);
                    }
                });

            }

            @Override
            public void onFailure(String info)
            {
                hideLoading();
                view.setClickable(true);
                if (TextUtils.isEmpty(info))
                {
                    info = "获取验证码失败，请重试";
                }
                showToast(info);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first problem: network, login state, old code,
     * new phone, then new code. For example, a valid old code with an empty new-phone field shows
     * only the missing-new-phone toast.
     */
    @OnClick(R.id.btn_submit)
    protected void submit(final View view)
    {
        if (noNetwork())
        {
            showToast("当前网络无法使用，稍后再试~");
            return;
        }
        // A logged-out user is sent to login instead of submitting.
        if (CommonUtils.isLoggedOut())
        {
            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
            return;
        }
        final String oldCode = getTextValue(mEditOldCode);
        final String newCode = getTextValue(mEditNewCode);
        final String newPhone = getTextValue(mEditNewPhone);
        if (TextUtils.isEmpty(oldCode))
        {
            showToast("请先获取旧手机号验证码");
            return;
        }
        // The old code is checked before the new phone and new code, so its format error is the
        // one reported when several inputs are wrong.
        if (!InputValidator.isSmsCode(oldCode))
        {
            showToast("旧手机验证码错误");
            return;
        }
        if (TextUtils.isEmpty(newPhone))
        {
            showToast("新手机号未填写");
            return;
        }
        if (!InputValidator.isPhoneNumber(newPhone))
        {
            showToast("您填写的新手机号有误");
            return;
        }
        if (TextUtils.isEmpty(newCode))
        {
            showToast("请先获取新手机号验证码");
            return;
        }
        if (!InputValidator.isSmsCode(newCode))
        {
            showToast("新手机号验证码错误");
            return;
        }
        showLoading();
        view.setClickable(false);
        // The old number itself is not sent; the request carries the old code, the new number and
        // the new code.
        ForemanApi.getInstance().updatePhone(currentActivity, oldCode, newPhone, newCode, new ResultCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                hideLoading();
                view.setClickable(true);
                BaseBean response = (BaseBean) data;
                // Local state changes only on a successful reply. The number is first updated in
                // memory and then persisted with CacheUtil, so both copies match. A reply with
                // success false leaves the screen open with no message.
                if (response != null && response.success)
                {
                    AppData.user.phone = newPhone;
                    CacheUtil.saveUser(currentActivity, AppData.user);
                    showToast("手机更换成功");
                    finish();
                }
            }

            @Override
            public void onFailure(String info)
            {
                hideLoading();
                view.setClickable(true);
                // Empty failure text falls back to the phone-change-failed message.
                if (TextUtils.isEmpty(info))
                {
                    info = "手机更换失败，请重试";
                }
                showToast(info);
            }
        });
    }
}
