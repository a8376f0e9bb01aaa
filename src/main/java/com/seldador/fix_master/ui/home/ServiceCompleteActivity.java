/*
 * Shows a summary after a service is finished: the price, the start time, the current time as the
 * end time, the service type and the address. All values except the end time come from intent
 * extras written by buildArguments. The confirm button only closes the screen.
 */
package com.seldador.fix_master.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ServiceCompleteActivity extends BaseActivity
{
  /**
   * These keys must match the ones onCreate reads back.
   */
  public static Bundle buildArguments(double price, long workStart, String serviceType, String address)
  {
    Bundle bundle = new Bundle();
    bundle.putDouble("money", price);
    bundle.putLong("workStartDate", workStart);
    bundle.putString("type", serviceType);
    bundle.putString("address", address);
    return bundle;
  }

  @Bind(R.id.tv_money)
  protected TextView mTvMoney;
  @Bind(R.id.tv_work_start)
  protected TextView mTvWorkStart;
  @Bind(R.id.tv_work_end)
  protected TextView mTvWorkEnd;
  @Bind(R.id.tv_serivce_type)
  protected TextView mTvServiceType;
  @Bind(R.id.tv_address)
  protected TextView mTvAddress;

  /**
   * Formats to the minute on a 24-hour clock, with the locale fixed rather than taken from the
   * device.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

  @Override protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_service_complete);
    setTitleText("服务完成");
    initBackButton();
    Bundle bundle = getIntent().getExtras();
    // Without extras the screen closes before any view is filled.
    if (bundle == null)
    {
      finish();
      return;
    }
    // A missing "money" reads as 0.0, and a missing workStartDate reads as 0L, which formats as
    // the epoch start in the device time zone.
    mTvMoney.setText(CommonUtils.formatPrice(String.valueOf(bundle.getDouble("money"))));
    mTvWorkStart.setText(dateFormat.format(new Date(bundle.getLong("workStartDate"))));
    // The end time is the moment this screen opens, not a value passed in.
    mTvWorkEnd.setText(dateFormat.format(new Date()));
    mTvServiceType.setText(bundle.getString("type"));
    mTvAddress.setText(bundle.getString("address"));
  }

  @OnClick(R.id.btn_comfrim) protected void close()
  {
    finish();
  }
}
