/*
 * Adds a bank card as the withdrawal account. The holder name is filled from the logged-in user
 * and cannot be typed into. The title-bar submit action runs submitBankCard, which checks both
 * fields and looks the card number up with queryBankCard. It parses the raw JSON reply into
 * CheckBankBean and passes that lookup's type, image and bank, with the name and number, to
 * setWithdrawAccount. On success it returns RESULT_OK to the caller and closes.
 */
package com.seldador.fix_master.ui.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient.ResultCallback;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.CheckBankBean;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Logger;

import cz.msebera.android.httpclient.Header;

public class EditCardActivity extends BaseActivity
{
    @Bind(R.id.edit_person)
    protected EditText mEditPerson;

    @Bind(R.id.edit_number)
    protected EditText mEditNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_card);
        setTitleText("银行卡");
        initBackButton();
        setRightText(getString(R.string.submit), new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                submitBankCard();
            }
        });
        // Removing the key listener stops typing into the name field, so the holder name can only
        // be the one set from the user record.
        mEditPerson.setKeyListener(null);
        // The number field is made focusable only in this branch; when logged out, the name stays
        // empty and submitBankCard stops at the missing-name toast.
        if (!CommonUtils.isLoggedOut())
        {
            mEditPerson.setText(AppData.user.realName);
            mEditNumber.setFocusable(true);
            mEditNumber.setFocusableInTouchMode(true);
        }
    }

    private void submitBankCard()
    {
        // Both values are trimmed, so input made only of spaces counts as empty.
        final String realName = mEditPerson.getText().toString().trim();
        final String cardNumber = mEditNumber.getText().toString().trim();
        if (TextUtils.isEmpty(realName))
        {
            showToast("请输入持卡人姓名");
            return;
        } else if (TextUtils.isEmpty(cardNumber))
        {
            showToast("请输入要绑定的卡号");
            return;
        } else
        { // 网络请求
            showLoading();
            // The lookup uses a plain text handler rather than ResultCallback, so the body is
            // logged and parsed here by hand.
            ForemanApi.getInstance().queryBankCard(currentActivity, cardNumber, new TextHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString)
                {
                    Logger.logDebug("checkBank :" + responseString);
                    if (!TextUtils.isEmpty(responseString))
                    {
                        CheckBankBean response = JSON.parseObject(responseString, CheckBankBean.class);
                        // A nonzero error_code or a missing result counts as a failed lookup and
                        // shows the reply's reason. For example, error_code 0 with a result
                        // present goes on to saving the account.
                        if (response.error_code != 0 || response.result == null)
                        {
                            hideLoading();
                            showToast(response.reason);
                        } else
                        {
                            // Loading stays visible across this second request and is hidden in
                            // either of its callbacks.
                            ForemanApi.getInstance().setWithdrawAccount(currentActivity, realName, cardNumber,
                                    response.result.type, response.result.getImg(), response.result.bank,
                                    new ResultCallback()
                                    {
                                        @Override
                                        public void onSuccess(Object data)
                                        {
                                            hideLoading();
                                            showToast("银行卡添加成功");
                                            setResult(RESULT_OK);
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(String info)
                                        {
                                            hideLoading();
                                            showToast(info);
                                        }
                                    });
                        }
                    } else
                    {
                        // An empty body with a success status is reported the same way as a
                        // network failure.
                        hideLoading();
                        showToast("网络请求失败，请重试");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    hideLoading();
                    showToast("网络请求失败，请重试");
                }
            });
        }
    }
}
