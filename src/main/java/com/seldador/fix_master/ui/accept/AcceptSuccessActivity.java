/*
 * Shows the screen after an order is accepted. It reads order id, type id, type name and money
 * from the intent extras that createArguments writes, and offers to price the order now or later.
 * A positive money value is taken as an existing quote. That changes the button text and the mode
 * number passed to the price list screen. Both buttons finish this activity.
 */
package com.seldador.fix_master.ui.accept;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.ui.valuate.NewPriceListActivity;
import com.seldador.fix_master.ui.valuate.PriceListActivity;
import com.seldador.fix_master.utils.CommonUtils;

/**
 * 接单成功界面
 */
@Deprecated
public class AcceptSuccessActivity extends BaseActivity {

    /**
     * 立即估价按钮
     */
    protected
    @Bind(R.id.btn_price)
    Button mBtnPrice;

    private int mTypeId;
    private double mMoney;
    private String mTypeName;

    private int mOrderId;

    /**
     * The keys must match those read in onCreate; a caller that builds the intent another way gets
     * 0 or null for missing values.
     */
    public static Bundle createArguments(int orderId, int typeId, String typeName, double money) {
        Bundle arguments = new Bundle();
        arguments.putInt("orderId", orderId);
        arguments.putInt("typeId", typeId);
        arguments.putDouble("money", money);
        arguments.putString("typeName", typeName);
        return arguments;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_success);
        setTitleText(getString(R.string.accept_success));
        // Missing extras default to 0, or null for typeName, so an intent without arguments yields
        // order id 0 and money 0.
        mOrderId = getIntent().getIntExtra("orderId", 0);
        mTypeId = getIntent().getIntExtra("typeId", 0);
        mTypeName = getIntent().getStringExtra("typeName");
        mMoney = getIntent().getDoubleExtra("money", 0);
        initBackButton();

        // Money above zero means a quote exists, so the button is relabelled to the modify-quote
        // text.
        if (mMoney > 0) {
            mBtnPrice.setText("修改报价");
        }
    }

    /**
     * 立即估价
     */
    @OnClick(R.id.btn_price)
    protected void priceNow() {
        // The first createArgs argument is 3 when a quote exists and 1 otherwise. For example,
        // money 120.0 opens the list in mode 3 and money 0 opens it in mode 1.
        if (mMoney > 0) {
            CommonUtils.startActivityWithLogin(currentActivity, NewPriceListActivity.class, PriceListActivity.createArgs(3, mTypeId, mOrderId, mTypeName));
        } else {
            CommonUtils.startActivityWithLogin(currentActivity, NewPriceListActivity.class, PriceListActivity.createArgs(1, mTypeId, mOrderId, mTypeName));
        }
        // Finishing after the launch means going back from the price list skips this screen.
        finish();
    }

    /**
     * 稍后报价
     */
    @OnClick(R.id.btn_price_later)
    protected void priceLater() {
        // Pricing later just closes the screen without starting anything.
        finish();
    }
}
