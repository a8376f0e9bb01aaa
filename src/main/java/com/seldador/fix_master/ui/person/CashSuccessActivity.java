/*
 * Shows the result of a withdrawal. createArguments packs the time, platform, account and amount
 * into a Bundle under four fixed keys, and onCreate reads those same keys from the launching
 * Intent's extras to fill two text views. Tapping confirm just closes the screen.
 */
package com.seldador.fix_master.ui.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseActivity;

public class CashSuccessActivity extends BaseActivity
{
    public static Bundle createArguments(String uploadTime, String platform, String account, String money)
    {
        Bundle args = new Bundle();
        args.putString("uploadTime", uploadTime);
        args.putString("platform", platform);
        args.putString("account", account);
        args.putString("money", money);
        return args;
    }

    @Bind(R.id.tv_info)
    protected TextView mTvInfo;

    @Bind(R.id.tv_money)
    protected TextView mTvMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_success);
        setTitleText("操作成功");
        initBackButton();

        // The Intent is expected to carry the extras built by createArguments, since each value is
        // read by its key without a default.
        Bundle data = getIntent().getExtras();
        StringBuilder sb = new StringBuilder();
        String info = sb.append("提现时间 ").append(data.getString("uploadTime")).toString();
        mTvInfo.setText(info);
        // The builder holds exactly info at this point, so deleting info.length() characters
        // empties it for reuse; a 15-character info gives delete(0, 15) and leaves it blank.
        sb.delete(0, info.length());
        // Builds a two-line text: the platform and the account in parentheses on the first line,
        // then the amount followed by the yuan unit on the second.
        String money = sb.append("提现到").append(data.getString("platform")).append(" (")
                .append(data.getString("account")).append(")\n").append(data.getString("money")).append("元").toString();
        mTvMoney.setText(money);
    }

    @OnClick(R.id.btn_comfirm)
    protected void confirm()
    {
        finish();
    }
}
