/*
 * Shows pushed orders as a list that counts down once per second and lets the user open or join
 * one. The adapter starts from the shared AppData.pushOrders list, while orders holds a separate
 * copy. Each second refreshHandler runs removeExpiredOrders, which decrements every order's
 * counter and drops expired orders from both lists. The handler then finishes the screen when
 * orders is empty, or otherwise refreshes the adapter from orders. Joining first checks the user's
 * auth state and may show a prompt instead; both opening and joining start OrderDetailActivity and
 * finish. The shared list is cleared on pause, on destroy and on a tap on the group view.
 */
package com.seldador.fix_master.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.PushOrderBean;
import com.seldador.fix_master.listener.IndexListener;
import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.ui.adapter.PushOrderAdapter;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.ui.user.AuthUserActivity;
import com.seldador.fix_master.ui.user.ChooseSkillsActivity;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;
import com.seldador.fix_master.utils.DialogUtil;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PushOrderActivity extends BaseActivity implements IndexListener, ItemClickListener
{
  public static final int REQUEST_CODE = 1011;
  @Bind(R.id.listview)
  protected RecyclerView mListView;
  private List<PushOrderBean> orders;
  private PushOrderAdapter adapter;
  private AlertDialog dialog;
  private TouchInterceptListener touchListener;
  /**
   * This is the message code for the tick. removeCallbacksAndMessages(null) clears it along with
   * everything else.
   */
  private int refreshWhat = 1000;
  private int selectedIndex = -1;
  // Ticks once per second, counting down each pushed order and closing when none are left
  private Handler refreshHandler = new Handler()
  {
    @Override public void handleMessage(Message msg)
    {
      // Once the activity is finishing, no new message is posted, so the tick chain ends on its
      // own.
      if (!currentActivity.isFinishing())
      {
        removeExpiredOrders();
        if (CommonUtils.isListEmpty(orders))
        {
          finish();
        } else
        {
          // From the first tick on, the adapter shows the countdown copy instead of the shared
          // list it was built with.
          adapter.replaceAll(orders);
        }
        // The handler reschedules itself, so only the isFinishing check or
        // removeCallbacksAndMessages stops the loop.
        refreshHandler.sendEmptyMessageDelayed(refreshWhat, 1000);
      }
    }
  };

  @Override protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_push_order);
    mListView.setLayoutManager(new WrapContentLinearLayoutManager(currentActivity));
    touchListener = new TouchInterceptListener();
    mListView.setOnTouchListener(touchListener);
    // The adapter gets the shared list itself, while orders below is a separate copy that the tick
    // works on.
    adapter = new PushOrderAdapter(AppData.pushOrders);
    adapter.setItemClickListener(this);
    adapter.setActionListener(this);
    adapter.setStateListener(touchListener);
    mListView.setAdapter(adapter);
    orders = new ArrayList<>();
    // If the shared list is empty, orders stays empty and the first tick finishes the activity. In
    // that case removeExpiredOrders does nothing, isListEmpty is true, and finish runs.
    if (!CommonUtils.isListEmpty(AppData.pushOrders))
    {
      orders.addAll(AppData.pushOrders);
    }
    refreshHandler.sendEmptyMessageDelayed(refreshWhat, 1000);
  }

  @Override protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Pending ticks are removed before the chain is restarted below; otherwise two chains would
    // run and count each order down twice a second.
    refreshHandler.removeCallbacksAndMessages(null);
    if (adapter == null)
    {
      adapter = new PushOrderAdapter(AppData.pushOrders);
      adapter.setItemClickListener(this);
      adapter.setActionListener(this);
      mListView.setAdapter(adapter);
    }
    orders = new ArrayList<>();
    // The countdown list is rebuilt from the current shared list, so orders pushed since onCreate
    // join the countdown.
    orders.addAll(AppData.pushOrders);
    refreshHandler.sendEmptyMessageDelayed(refreshWhat, 1000);
  }

  @OnClick(R.id.group) protected void clickGroup()
  {
    // Tapping the group view clears the shared list and then leaves the screen.
    if (AppData.pushOrders != null)
    {
      AppData.pushOrders.clear();
    }
    finish();
  }

  private void removeExpiredOrders()
  {
    if (!CommonUtils.isListEmpty(orders))
    {
      List<PushOrderBean> expiredOrders = new ArrayList<>();
      for (PushOrderBean order : orders)
      {
        // Each tick subtracts one. An order with counter 3 survives ticks one and two and is
        // dropped on tick three, when the counter reaches 0.
        order.counter--;
        if (order.counter <= 0)
        {
          expiredOrders.add(order);
        }
      }
      // Expired orders are collected first and removed afterwards, because removing from orders
      // while iterating over it would throw ConcurrentModificationException.
      for (PushOrderBean order : expiredOrders)
      {
        orders.remove(order);
        // Removing the order from the shared list as well stops it from being counted again by a
        // later onNewIntent.
        if (AppData.pushOrders != null && AppData.pushOrders.contains(order))
        {
          AppData.pushOrders.remove(order);
        }
      }
    }
  }

  @Override protected void onPause()
  {
    super.onPause();
    // orders is a separate list and keeps its entries, so the countdown continues from it after
    // this clear.
    if (AppData.pushOrders != null)
    {
      AppData.pushOrders.clear();
    }
  }

  @Override protected void onStop()
  {
    super.onStop();
  }

  @Override protected void onDestroy()
  {
    // The prompt dialog is dismissed before the window goes away, so no dialog outlives the
    // activity.
    DialogUtil.dismissDialog(dialog);
    if (AppData.pushOrders != null)
    {
      AppData.pushOrders.clear();
    }
    // Stops the tick chain so handleMessage does not run after the activity is destroyed.
    refreshHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override public void onBackPressed()
  {
    // Back first closes a showing prompt; the activity is left only when no dialog is showing.
    if (!DialogUtil.dismissIfShowing(dialog))
    {
      super.onBackPressed();
    }
  }

  @OnClick(R.id.group) protected void close()
  {
    finish();
  }

  @Override public void onIndex(final int position)
  {
    // A null item for the position skips the whole action.
    final PushOrderBean order = adapter.getItem(position);
    if (order != null)
    {
      // The auth state is checked in order: an account that can still be authenticated gets prompt
      // 1, one under review gets prompt 2, and only otherwise is the join request sent.
      if (AppData.user.isCanAuth())
      {
        showPrompt(1);
      } else if (AppData.user.isAuthIng())
      {
        showPrompt(2);
      } else
      {
        showLoading();
        ForemanApi.getInstance()
            .joinOrder(currentActivity, order.id, new BaseApiClient.ResultCallback()
            {
              @Override public void onSuccess(Object obj)
              {
                hideLoading();
                // The order captured before the request is removed by value.
                adapter.removeItem(order);
                Bundle bundle = OrderDetailActivity.buildArguments(1, order.id);
                CommonUtils.startActivityWithLogin(currentActivity, OrderDetailActivity.class,
                    bundle);
                finish();
              }

              @Override public void onFailure(String msg)
              {
                hideLoading();
                // The item is removed from the adapter after a failed join as well, so the same
                // order cannot be retried. It is removed by value, as the tick may have moved it.
                adapter.removeItem(order);
                showToast(msg);
              }
            });
      }
    }
  }

  @Override public void onItemClick(int position)
  {
    PushOrderBean order = adapter.getItem(position);
    if (order != null)
    {
      // Removal here is by position because it happens at once, with no tick in between that could
      // shift the list.
      adapter.removeAt(position);
      Bundle bundle = OrderDetailActivity.buildArguments(1, order.id);
      CommonUtils.startActivityWithLogin(currentActivity, OrderDetailActivity.class, bundle);
      finish();
    }
  }

  /**
   * Status 1 and 3 build their dialog into the dialog field, so onBackPressed and onDestroy can
   * dismiss it. Status 2 uses the base class confirm dialog.
   */
  private void showPrompt(int status)
  {
    if (status == 1)
    {
      dialog = DialogUtil.createAlertDialogWithButton(currentActivity, "提示", "你未通过身份认证，是否立即认证",
          "前往认证", new DialogInterface.OnClickListener()
          {
            @Override public void onClick(DialogInterface dialog, int which)
            {
              dialog.dismiss();
              Bundle bundle = AuthUserActivity.buildArguments(AppData.user.getAuthMode());
              CommonUtils.startActivityWithLogin(currentActivity, AuthUserActivity.class, bundle);
              finish();
            }
          });
    } else if (status == 2)
    {
      showConfirmDialog("你的身份认证正在审核中，客服人员正在紧急为您审核中",
          new DialogInterface.OnClickListener()
          {
            @Override public void onClick(DialogInterface dialog, int which)
            {
              // This closes the base class alertDialog, not the dialog field, and then leaves the
              // screen.
              alertDialog.dismiss();
              finish();
            }
          });
    } else if (status == 3)
    {
      dialog = DialogUtil.createAlertDialogWithButton(currentActivity, "提示", "你还没有设置该类型的技能，是否立即前往设置",
          "前往设置", new DialogInterface.OnClickListener()
          {
            @Override public void onClick(DialogInterface dialog, int which)
            {
              dialog.dismiss();
              Bundle bundle = ChooseSkillsActivity.createModeBundle(ChooseSkillsActivity.MODE_EDIT);
              CommonUtils.startActivityWithLogin(currentActivity, ChooseSkillsActivity.class,
                  bundle);
              finish();
            }
          });
    }
    if (dialog != null)
    {
      dialog.show();
    }
  }
}
