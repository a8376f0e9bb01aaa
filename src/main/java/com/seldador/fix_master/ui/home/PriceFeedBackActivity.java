/*
 * Shows a customer's feedback on the quote for one order as a table and lets the user accept it or
 * revise the price list. onCreate reads the order id, phone and type name from the intent extras,
 * sets up the list and calls loadFeedback. loadFeedback moves the loading view between loading,
 * empty, content and error, and on success has populateList parse the feedback text into rows for
 * InfoAdapter. Confirming posts the agreement and goes to MainActivity, while changing opens
 * NewPriceListActivity; each then finishes. The title-bar action binds a virtual phone number for
 * contacting the customer.
 */
package com.seldador.fix_master.ui.home;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.FeedBackBean;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.adapter.InfoAdapter;
import com.seldador.fix_master.ui.valuate.NewPriceListActivity;
import com.seldador.fix_master.ui.valuate.PriceListActivity;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.utils.VirtualPhoneManager;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.view.LoadingView;
import com.seldador.fix_master.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceFeedBackActivity extends BaseActivity
{
  /**
   * These keys must match the ones onCreate reads back.
   */
  public static Bundle createArguments(int orderId, String phoneNumber, String orderType)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("orderId", orderId);
    bundle.putString("phone", phoneNumber);
    bundle.putString("typeName", orderType);
    return bundle;
  }

  @Bind(R.id.loading_view)
  protected LoadingView mLoadingView;
  @Bind(R.id.grid_view)
  protected RecyclerView mListView;
  private InfoAdapter adapter;
  private TouchInterceptListener touchListener;
  private FeedBackBean.FeedInfoBean feedInfo;
  private int orderId;
  private String phone;
  private String typeName;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // A missing extra becomes 0, and that value is passed to the feedback and agreement requests
    // unchanged.
    orderId = getIntent().getIntExtra("orderId", 0);
    phone = getIntent().getStringExtra("phone");
    typeName = getIntent().getStringExtra("typeName");
    setContentView(R.layout.activity_price_feed_back);
    initBackButton();
    setTitleText("报价反馈");
    setRightText("联系客户", new View.OnClickListener()
    {
      @Override public void onClick(View v)
      {
        showConfirmDialog("是否拨打电话，联系客户？", new DialogInterface.OnClickListener()
        {
          @Override public void onClick(DialogInterface dialog, int which)
          {
            hideAlertDialog();
            // The call itself is placed only from onRequestPermissionsResult, once REQUEST_CALL
            // comes back granted.
            VirtualPhoneManager.getInstance().bindVirtualPhone(currentActivity, orderId);
          }
        });
      }
    });
    mLoadingView.setRetryListener(new LoadingView.RetryListener()
    {
      @Override public void onRetry()
      {
        // Retrying from the error state reruns the same request and starts again from the loading
        // state.
        loadFeedback();
      }
    });
    mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));
    mListView.addItemDecoration(
        new DividerItemDecoration(currentActivity, DividerItemDecoration.VERTICAL));
    // The same listener instance is later set as the adapter's state listener in populateList.
    touchListener = new TouchInterceptListener();
    mListView.setOnTouchListener(touchListener);
    loadFeedback();
  }

  @OnClick(R.id.btn_change) protected void changePriceList()
  {
    Bundle bundle = PriceListActivity.createArgs(3, 0, orderId, typeName);
    CommonUtils.startActivityWithLogin(currentActivity, NewPriceListActivity.class, bundle);
    // Finishing keeps this feedback screen off the back stack once the editor is open.
    finish();
  }

  @OnClick(R.id.btn_comfirm) protected void confirmPriceList()
  {
    // Both callbacks call hideLoading, so the indicator is cleared whether the request succeeds or
    // fails.
    showLoading();
    ForemanApi.getInstance()
        .agreeQuoteFeedback(currentActivity, orderId, new BaseApiClient.ResultCallback()
        {
          @Override public void onSuccess(Object obj)
          {
            hideLoading();
            showToast("同意报价提交成功");
            CommonUtils.startLoginOrActivity(currentActivity, MainActivity.class);
            finish();
          }

          @Override public void onFailure(String msg)
          {
            hideLoading();
            showToast(msg);
          }
        });
  }

  private void loadFeedback()
  {
    mLoadingView.setViewState(LoadingView.STATE_LOADING);
    ForemanApi.getInstance()
        .getQuoteFeedback(currentActivity, orderId, new BaseApiClient.ResultCallback()
        {
          @Override
          public void onSuccess(Object obj)
          {
            // The cast assumes getQuoteFeedback delivers a FeedBackBean; any other type would
            // throw ClassCastException here.
            FeedBackBean bean = (FeedBackBean) obj;
            feedInfo = bean.quoteFeedback;
            // A null quoteFeedback counts as no feedback, so the empty state is shown and no table
            // is built.
            if (feedInfo == null)
            {
              mLoadingView.setViewState(LoadingView.STATE_EMPTY);
            } else
            {
              // The adapter is set before the view switches to STATE_CONTENT, so the list has its
              // rows when it appears.
              populateList();
              mLoadingView.setViewState(LoadingView.STATE_CONTENT);
            }
          }

          @Override public void onFailure(String msg)
          {
            mLoadingView.setViewState(LoadingView.STATE_ERROR);
            showToast(msg);
          }
        });
  }

  private void populateList()
  {
    List<FeedBackBean.WrapInfoBean> beans = new ArrayList<>();
    // The header row always comes first, so empty content still gives a one-row table.
    beans.add(new FeedBackBean.WrapInfoBean("编号", "原清单", "操作", "新清单"));
    // Rows are separated by '@', cells within a row by ','
    if (!TextUtils.isEmpty(feedInfo.content))
    {
      String[] rows = feedInfo.content.split("@");
      // String.split drops trailing empty strings, so content made only of '@' yields no rows.
      // Example: "1,a,add,b@@2,c" splits into "1,a,add,b", "" and "2,c".
      if (rows.length > 0)
      {
        for (String row : rows)
        {
          if (row.length() > 0)
          {
            // For "2,c" the cells are "2" and "c", and getPart fills the third and fourth columns
            // with null.
            String[] cells = row.split(",");
            if (cells.length > 0)
            {
              beans.add(new FeedBackBean.WrapInfoBean(getPart(cells, 0), getPart(cells, 1),
                  getPart(cells, 2), getPart(cells, 3)));
            }
          } else
          {
            // An empty row between two '@' becomes a blank table row instead of being skipped.
            beans.add(new FeedBackBean.WrapInfoBean());
          }
        }
      }
    }
    // Each call builds a new adapter, so a reload replaces the whole table and does not append to
    // it.
    adapter = new InfoAdapter(beans);
    adapter.setStateListener(touchListener);
    mListView.setAdapter(adapter);
  }

  /**
   * Returns null for an index past the end, so short rows produce null cells instead of an
   * ArrayIndexOutOfBoundsException.
   */
  private String getPart(String[] cells, int index)
  {
    if (index >= cells.length)
    {
      return null;
    }
    return cells[index];
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first grant result is checked.
    if (requestCode == PermissionUtils.REQUEST_CALL && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
    {
      VirtualPhoneManager.getInstance().callVirtualPhone(currentActivity);
    }
  }
}
