/*
 * Collects a written suggestion and sends it with ForemanApi.submitSuggestion. When the response
 * reports success, it opens AdviseSuccessActivity and finishes itself. submit checks the network,
 * login, empty text and a five-character minimum in that order, and stops at the first failure
 * with a toast or the login screen.
 */
package com.seldador.fix_master.ui.person;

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
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.BaseBean;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.utils.CommonUtils;

public class AdviseActivity extends BaseActivity {
    @Bind(R.id.edit_content) protected EditText mEditContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advise);

        initBackButton();
        setTitleText(getResources().getString(R.string.advise_replay));

        // The header action opens the user's earlier suggestions in AdviseRecordActivity.
        setRightText(getString(R.string.advise_record), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivityWithExtras(currentActivity, AdviseRecordActivity.class, null);
            }
        });

        // A logged-out user is sent to login on entry, but this activity is not finished, and
        // submit checks login again.
        if (CommonUtils.isLoggedOut()) {
            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
        }
    }

    @OnClick(R.id.btn_submit)
    protected void submit(final View view) {
        // A true result from noNetwork() is treated as no usable network.
        if (this.noNetwork()) {
            showToast("当前网络无法使用，稍后再试~");
            return;
        }

        if (CommonUtils.isLoggedOut()) {
            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
            return;
        }

        String content = getTextValue(mEditContent);
        if (TextUtils.isEmpty(content)) {
            showToast("请输入您的意见");
            return;
        }

        // This counts characters in the string, not words: "abcd" has length 4 and is refused,
        // while any five characters pass.
        if (content.length() < 5) {
            showToast("请输入至少5个汉字");
            return;
        }
        showLoading();

        // The button stays unclickable until one of the callbacks runs, so repeat taps cannot send
        // a second request meanwhile.
        view.setClickable(false);
        ForemanApi.getInstance().submitSuggestion(currentActivity, content, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                hideLoading();
                view.setClickable(true);
                BaseBean response = (BaseBean)result;
                // A null or unsuccessful response only hides the loading indicator and re-enables
                // the button. No message is shown, and the user stays on this screen.
                if (response != null && response.success) {
                    CommonUtils.startActivityWithExtras(currentActivity, AdviseSuccessActivity.class, null);
                    finish();
                }

            }

            @Override
            public void onFailure(String message) {
                hideLoading();
                view.setClickable(true);

                // An empty failure message falls back to a generic retry prompt.
                if (TextUtils.isEmpty(message)) {
                    message = "意见反馈失败，请重试";
                }

                showToast(message);
            }
        });
    }
}
