/*
 * Withdraws the balance to a bank card, a WeChat account or an Alipay account. The method is held
 * in cashType (1 WeChat, 2 Alipay, 3 bank card). It is read from CacheUtil at start, changed
 * through the platform picker, and saved back only after a successful withdrawal. Bank-card mode
 * shows selectedCard, which starts as AppData.card and is replaced by cards returned from
 * CardManagerActivity under request code 1; the other modes take a typed account. submit checks
 * the amount, the account and the SMS code before calling applyWithdraw, and the code comes from
 * getCode's two-step request.
 */
package com.seldador.fix_master.ui.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.BaseBean;
import com.seldador.fix_master.bean.CardListBean;
import com.seldador.fix_master.bean.KeyCodeBean;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.CountDownHelper;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.StringMasker;
import com.seldador.fix_master.utils.StringParser;
import com.seldador.fix_master.view.OptionsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CashActivity extends BaseActivity {

    @Bind(R.id.edit_cash)
    protected EditText mEditCash;
    @Bind(R.id.tv_can_cash)
    protected TextView mTvCanMoney;
    @Bind(R.id.tv_platform)
    protected TextView mTvPlatform;

    @Bind(R.id.ll_account)
    protected View mViewAccount;
    @Bind(R.id.edit_account)
    protected EditText mEditAccount;


    @Bind(R.id.ll_card)
    protected View mViewCard;

    @Bind(R.id.iv_logo)
    protected ImageView mIvLogo;
    @Bind(R.id.tv_card_name)
    protected TextView mTvCardName;
    @Bind(R.id.tv_card_number)
    protected TextView mTvCardNumber;

    @Bind(R.id.edit_code)
    protected EditText mEditCode;

    private final int defaultCashType = 1;
    private int cashType;

    /**
     * Card used in bank-card mode; null means none is chosen, and refreshCardInfo then blanks the
     * card row.
     */
    private CardListBean.CardBean selectedCard;

    private OptionsDialog platformPicker;
    private CountDownHelper codeCountDown;
    /**
     * Holds the last send-code response; its success flag decides whether the countdown starts.
     */
    private BaseBean sendCodeResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);

        setTitleText(getString(R.string.get_money));
        initBackButton();

        cashType = CacheUtil.getCashType(currentActivity);

        updatePlatformViews();

        // The balance is shown once here and is not refreshed when the screen resumes.
        mTvCanMoney.setText("可提现金额 " + AppData.balance);

        selectedCard = AppData.card;

        // In bank-card mode with no card, the card list opens in pick mode. If that list returns
        // EXTRA_CLOSE, this screen finishes too.
        if (cashType == 3 && selectedCard == null) {
            CommonUtils.startActivityForResultWithLogin(currentActivity, CardManagerActivity.class, CardManagerActivity.buildModeArgs(), 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only a card that was the default is re-read from AppData.card, which CardManagerActivity
        // resets on each load. For example, after every card is deleted there it becomes null and
        // the card row clears. A non-default card the user picked explicitly is kept.
        if (selectedCard != null && selectedCard.defaultCard()) {
            selectedCard = AppData.card;
        }

        refreshCardInfo();
    }

    private void updatePlatformViews() {
        // For a cashType other than 1, 2 or 3, the account row is shown and the platform label
        // keeps whatever text the layout gave it.
        if (cashType == 3) {
            mTvPlatform.setText("提现到银行卡");
            mViewCard.setVisibility(View.VISIBLE);
            mViewAccount.setVisibility(View.GONE);
        } else {
            mViewCard.setVisibility(View.GONE);
            mViewAccount.setVisibility(View.VISIBLE);
            if (cashType == 1) {
                mTvPlatform.setText("提现到微信");

            } else if (cashType == 2) {
                mTvPlatform.setText("提现到支付宝");
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the countdown so it no longer updates the code label once the screen is gone.
        if (codeCountDown != null) {
            codeCountDown.cancel();
            codeCountDown = null;
        }
    }

    @OnClick(R.id.tv_platform)
    protected void choosePlatform() {
        // The dialog is built on the first tap and reused. The list order fixes the indices: 0 is
        // bank card, 1 is WeChat and 2 is Alipay.
        if (platformPicker == null) {
            final List<String> platforms = new ArrayList<>();
            platforms.add("提现到银行卡");
            platforms.add("提现到微信");
            platforms.add("提现到支付宝");

            platformPicker = new OptionsDialog(currentActivity, platforms, new OptionsDialog.OnPlatformSelectedListener() {
                @Override
                public void onPlatformSelected(int index) {
                    mTvPlatform.setText(platforms.get(index));
                    platformPicker.dismiss();

                    // Index 0 is the bank-card option, so only that choice shows the card row.
                    if (index == 0) {
                        mViewCard.setVisibility(View.VISIBLE);
                        mViewAccount.setVisibility(View.GONE);
                    } else {
                        mViewCard.setVisibility(View.GONE);
                        mViewAccount.setVisibility(View.VISIBLE);
                    }

                    // The index is mapped to a cashType through AppData.toStatusCode rather than
                    // used as the type directly.
                    cashType = AppData.toStatusCode(index);
                }
            });
        }

        platformPicker.show();
    }

    @OnClick(R.id.tv_get_code)
    protected void getCode(final View view) {

        // The label stays unclickable while either request runs, and each callback makes it
        // clickable again.
        showLoading();
        view.setClickable(false);

        // Step one fetches a key code, and its value is passed to sendAuthCode together with the
        // user's phone. A null bean or an empty key stops here, before any SMS request.
        ForemanApi.getInstance().getKeyCode(currentActivity, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                KeyCodeBean bean = (KeyCodeBean) result;

                if (bean == null || TextUtils.isEmpty(bean.getCode())) {
                    hideLoading();
                    view.setClickable(true);
                    showToast("获取验证码失败，请重试");
                    return;
                }

                ForemanApi.getInstance().sendAuthCode(currentActivity, AppData.user.phone,true, bean.getCode(), new BaseApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object sendResult) {
                        hideLoading();
                        view.setClickable(true);
                        sendCodeResult = (BaseBean) sendResult;
                        if (sendCodeResult != null && sendCodeResult.success) {
                            showToast("获取验证码成功");

                            // The countdown is given the same label and its get-code text.
                            codeCountDown = new CountDownHelper((TextView) view, getResources().getString(R.string.get_code));
                            codeCountDown.start();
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

    @OnClick(R.id.tv_all_cash)
    protected void getAllMoney(View view) {
        // Fills the amount field with the whole balance in its string form.
        mEditCash.setText(AppData.balance + "");
    }

    @OnClick(R.id.tv_change)
    protected void changeCard() {
        // Uses the same request code as the start-up pick, so onActivityResult handles both cases
        // alike, including closing on EXTRA_CLOSE.
        CommonUtils.startActivityForResultWithLogin(currentActivity, CardManagerActivity.class, CardManagerActivity.buildModeArgs(), 1);
    }

    @OnClick(R.id.btn_submit)
    protected void submit(final View view) {

        // The checks run in order and stop at the first failure: a balance of at least 100, a
        // non-zero amount, an amount of at least 100, an amount within the balance, an account,
        // then a code. For example, with a balance of 250, "80" shows the minimum dialog, "300"
        // exceeds the balance and "150" passes.
        if (AppData.balance < 100) {
            showConfirmDialog("余额不足，\n提现金额最低为100.0元", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hideAlertDialog();
                }
            });
            return;
        }

        final String cashAmount = mEditCash.getText().toString().trim();
        // An entry that parses to 0, such as "0" or "0.00", counts as missing.
        if (TextUtils.isEmpty(cashAmount) || StringParser.parseDouble(cashAmount) == 0) {
            showToast("请输入提现金额");
            return;
        }

        double amount = StringParser.parseDouble(cashAmount);
        if (amount < 100) {

            showConfirmDialog("提现金额最低为100.0元", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hideAlertDialog();
                    mEditCash.setFocusable(true);
                    mEditCash.setFocusableInTouchMode(true);
                }
            });
            return;
        }

        if (amount > AppData.balance) {
            showToast("提现金额超过可以提现的最大金额，请重新填写");
            return;
        }

        String payAccount;
        // Bank-card mode sends the selected card's account; the other modes send the trimmed text
        // typed into the account field.
        if (cashType == 3) {
            if (selectedCard == null) {
                showToast("请选择银行卡");
                return;
            }

            payAccount = selectedCard.account;

        } else {
            payAccount = mEditAccount.getText().toString().trim();
            if (TextUtils.isEmpty(payAccount)) {
                // Any cashType other than 1 reaching this branch gets the Alipay prompt.
                if (cashType == 1) {
                    showToast("请输入提现的微信账号");
                } else {
                    showToast("请输入提现的支付宝账号");
                }
                return;
            }
        }

        String code = mEditCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请先获取短信验证码");
            return;
        }

        showLoading();
        view.setClickable(false);

        // The type name and the account are captured here for the success screen.
        final String cashTypeName = AppData.statusText(cashType);
        final String accountCopy = payAccount;
        // The amount goes to the server as the trimmed text the user typed, not as the parsed
        // double.
        ForemanApi.getInstance().applyWithdraw(currentActivity, cashAmount, payAccount, cashType, code, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object bean) {
                hideLoading();
                view.setClickable(true);

                showToast("提现操作成功");

                //保存选择的提现方式
                CacheUtil.saveCashType(currentActivity, cashType);

                // The time shown on the success screen is taken on the device when the response
                // arrives.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

                CommonUtils.startActivityWithLogin(currentActivity, CashSuccessActivity.class,
                        CashSuccessActivity.createArguments(sdf.format(new Date()), cashTypeName, accountCopy, cashAmount));
                // Posts an OrderEvent to EventBus subscribers, then closes this screen, so going
                // back from the success screen does not return here.
                EventBus.getDefault().post(new Events.OrderEvent());
                finish();
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                hideLoading();
                view.setClickable(true);
            }
        });
    }

    private void refreshCardInfo() {
        if (selectedCard != null) {
            // The card row shows the logo, the account number passed through
            // StringMasker.maskNumber, and the holder name.
            ImageLoader.loadPlaceholder(mIvLogo, selectedCard.url, 0);
            mTvCardNumber.setText(StringMasker.maskNumber(selectedCard.account));
            mTvCardName.setText(selectedCard.userName);
        } else {
            // A transparent ColorDrawable clears the logo.
            mIvLogo.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            mTvCardNumber.setText("");
            mTvCardName.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the card list. RESULT_OK carries the chosen card under
        // AppData.RESULT_KEY. RESULT_CANCELED with EXTRA_CLOSE set to true, which is sent when no
        // card exists, finishes this screen too. A cancel without data, such as a plain back with
        // cards present, keeps it open.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                selectedCard = (CardListBean.CardBean) data.getSerializableExtra(AppData.RESULT_KEY);
                refreshCardInfo();
            } else if (resultCode == RESULT_CANCELED && data != null) {
                if (data.getBooleanExtra(CardManagerActivity.EXTRA_CLOSE, false)) {
                    finish();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
