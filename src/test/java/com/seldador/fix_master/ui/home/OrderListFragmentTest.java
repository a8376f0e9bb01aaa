/*
 * Drives the home tab's order list inside a real MainActivity against the test server. Orders are
 * first prepared through ForemanApi, with call waiting for each answer, and then the activity is
 * started with open. Rows are found by visible text they contain. Each test taps row buttons and
 * checks the Intent that was started, the message shown, the row texts after a pull to refresh, or
 * values kept on the server and in CacheUtil. The tall screen qualifier lets the list lay out all
 * its rows at once so row can reach them, and tearDown takes down an activity a test left alive.
 */
package com.seldador.fix_master.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.bean.EditPriceListBean;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.accept.AcceptOrderFragment;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.ui.valuate.NewPriceListActivity;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.VirtualPhoneManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import io.rong.imkit.RongUtil;
import io.rong.imkit.ui.ConversationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's list of the worker's orders (HomeFragment → OrderListFragment), against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class OrderListFragmentTest {
    @Rule
    public final AppHost host = new AppHost();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The device location is fixed before each test; the distance shown on a row is computed
        // from it.
        AppHost.inHangzhou();
        // CALL_PHONE is granted by default so dialing goes straight to the call; the calling test
        // later denies it to cover the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        // Only a controller that is still alive is taken through pause, stop and destroy, so tests
        // that never opened the screen skip this step.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    /** A call the app makes to the server, answered: the result, or "failed: info". */
    private static Object call(Consumer<BaseApiClient.ResultCallback> request) {
        // A one-slot array lets the anonymous callback hand its result back. Null in the slot
        // means no answer yet, which is why a null success is stored as an empty string.
        final Object[] reply = new Object[1];
        request.accept(new BaseApiClient.ResultCallback() {
            @Override public void onSuccess(Object o) { reply[0] = o == null ? "" : o; }
            @Override public void onFailure(String info) { reply[0] = "failed: " + info; }
        });
        // Pumps until either callback has run; a failure comes back as text starting with
        // "failed", not as an exception, so callers check that prefix when it matters.
        AppHost.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private static void join(int orderId) {
        // Joining must succeed, otherwise the list would lack the order the test waits for.
        assertFalse(String.valueOf(call(cb -> ForemanApi.getInstance().joinOrder(null, orderId, cb))).startsWith("failed"));
    }

    /** The worker's quote for the order (one service), which moves it from 2 to 3. */
    private static void quote(int orderId) {
        // The reply is not checked here; the tests see the quote's effect in the row texts after
        // loading or refreshing.
        call(cb -> ForemanApi.getInstance().submitQuotation(null, AppData.user.id, AppData.user.tokenId, AppData.user.token,
                orderId, "水管维修", 50, 50, 0, 0, 0, "", "1011,0,1,1", "", cb));
    }

    private void open() {
        // setup takes the activity through create, start and resume. The controller is kept for
        // tearDown and for the pause and resume in the calling test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        AppHost.idle(0);
    }

    private View list() {
        // The list lives in a child fragment of HomeFragment, so both fragment managers are
        // searched; when it is missing an AssertionError is thrown.
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            if (home instanceof HomeFragment) {
                for (Fragment child : home.getChildFragmentManager().getFragments()) {
                    if (child instanceof OrderListFragment) return child.getView();
                }
            }
        }
        throw new AssertionError("no order list");
    }

    /** The row whose texts contain the given one, or null. */
    private View row(String text) {
        // Only rows currently attached to the list are searched, so a row that is not laid out
        // counts as missing.
        ViewGroup rows = list().findViewById(R.id.listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (contains(rows.getChildAt(i), text)) return rows.getChildAt(i);
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        // Texts that are not VISIBLE are ignored, so a hidden label cannot make a row match.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        view.performClick();
        AppHost.idle(0);
    }

    private void pullToRefresh() {
        // The pull gesture on the list makes it ask the server again; changes made on the server
        // appear only after it.
        AppHost.pull(list().findViewById(R.id.listview));
    }

    /** Waits for the message the list shows (a snackbar). */
    private void waitForMessage(String text) {
        // Searches the whole main screen's text rather than only the list's view.
        AppHost.waitFor(() -> AppHost.screen(main).contains(text));
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Assumes the latest dialog is an AlertDialog; any other kind throws ClassCastException
        // here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
    }

    @Test
    public void todaysOrdersComeFromTheServerAndPullToRefreshReloadsThem() {
        AppHost.signIn("13800000001", "abc123");
        // The order is joined before the screen opens so it is part of the first load; a second
        // one is joined later to show that a refresh picks it up.
        join(1001);
        open();
        AppHost.waitFor(() -> row("解放路100号") != null);
        View row = row("解放路100号");
        // A newly joined order waits for its quote, so both its state and its action label name
        // that step.
        assertEquals("待报价", text(row, R.id.state));
        assertEquals("去报价", text(row, R.id.pay));
        // the server measured the distance from where the app said the worker is (latitude first)
        assertTrue(text(row, R.id.address).contains("[228.0m]"));
        // No order was finished today, so the header's count is zero.
        assertEquals("今日已完成0单", text(list(), R.id.tv_order_count));
        // Orders this worker already holds on the server are listed next to the joined one.
        assertTrue(row("体育场路20号") != null && row("清泰街60号") != null);
        // The tip badge counts orders waiting for a quote: 1 after the first join, 2 after the
        // second join and a refresh.
        assertEquals("one order waits for its quote", "1", ((TextView) main.findViewById(R.id.tv_home_tip)).getText().toString());

        join(1002);
        pullToRefresh();
        AppHost.waitFor(() -> row("延安路200号") != null);
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_home_tip)).getText().toString());
    }

    @Test
    public void theSwitchStartsAndStopsTakingOrders() {
        AppHost.signIn("13800000001", "abc123");
        open();
        SwitchButton button = list().findViewById(R.id.switchButton);
        // The switch starts on; each tap sends the new state to the server's _isOpen flag and to
        // CacheUtil, and a message confirms it.
        assertTrue(button.isChecked());
        tap(button);
        // The message appears only after the server replies, so the checks wait for it before
        // reading the switch.
        waitForMessage("已暂停接单");
        assertFalse(button.isChecked());
        assertFalse(CacheUtil.isAutoGetTip(main));
        assertEquals(false, host.server.workerValue("13800000001", "_isOpen"));
        tap(button);
        waitForMessage("已开始接单");
        assertTrue(button.isChecked());
        assertTrue(CacheUtil.isAutoGetTip(main));
        assertEquals(true, host.server.workerValue("13800000001", "_isOpen"));

        // refused by the server: the switch goes back to the kept state
        AppData.user.token = "expired";
        // With an invalid token the server refuses, and the switch and the cached value return to
        // on.
        tap(button);
        waitForMessage("请先登录");
        assertTrue(button.isChecked());
        assertTrue(CacheUtil.isAutoGetTip(main));
    }

    @Test
    public void nextStepOpensThePriceListOrMovesTheOrderOn() {
        AppHost.signIn("13800000001", "abc123");
        join(1001);
        // 1001 stays at the quote step while 1005 is joined and quoted, so the two rows offer
        // different next steps.
        join(1005);
        quote(1005);
        open();
        AppHost.waitFor(() -> row("曙光路80号") != null && row("解放路100号") != null);

        tap(row("解放路100号").findViewById(R.id.pay));
        // On an order still waiting for its quote, the next-step button starts
        // NewPriceListActivity with mode 1 and the order id, repireId and service name as extras.
        Intent priceList = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewPriceListActivity.class.getName(), priceList.getComponent().getClassName());
        assertEquals(1, priceList.getIntExtra("mode", 0));
        assertEquals(1001, priceList.getIntExtra("orderId", 0));
        assertEquals(101, priceList.getIntExtra("repireId", 0));
        assertEquals("水管维修", priceList.getStringExtra("typeName"));

        // On a quoted order the button accepts the quote; the row's state changes only when the
        // server's reply has arrived.
        assertEquals("同意报价", text(row("曙光路80号"), R.id.pay));
        tap(row("曙光路80号").findViewById(R.id.pay));
        waitForMessage("同意报价提交成功");
        AppHost.waitFor(() -> "待联系客户".equals(text(row("曙光路80号"), R.id.state)));

        // host.server.customerStep moves the order on; the list shows the new step only after a
        // refresh.
        host.server.customerStep(1005);
        pullToRefresh();
        AppHost.waitFor(() -> "已到场".equals(text(row("曙光路80号"), R.id.pay)));
        tap(row("曙光路80号").findViewById(R.id.pay));
        waitForMessage("已到场提交成功");
        AppHost.waitFor(() -> "去上传".equals(text(row("曙光路80号"), R.id.pay)));

        // the work is uploaded (the detail screen's part) and accepted: the header counts it for today
        Object[] uploaded = new Object[1];
        // The upload goes straight through ForemanApi with a ProgressListener; its reply, success
        // or failure, only ends the wait and is not checked.
        ForemanApi.getInstance().uploadOrderPics(null, 1005, "已更换", null, null, "http://img.example/after.jpg", null,
                new BaseApiClient.ProgressListener() {
                    @Override public void onProgress(int progress) { }
                    @Override public void onSuccess(Object o) { uploaded[0] = o; }
                    @Override public void onFailure(String info) { uploaded[0] = info; }
                });
        AppHost.waitFor(() -> uploaded[0] != null);
        host.server.customerStep(1005);
        pullToRefresh();
        // After one more customerStep and a refresh, the header counts 1005 as finished today.
        AppHost.waitFor(() -> "今日已完成1单".equals(text(list(), R.id.tv_order_count)));
        // The fee is the quoted 50, shown with two decimals.
        assertEquals("酬金：￥50.00", text(list(), R.id.tv_order_money));
    }

    @Test
    public void callingTheCustomerDialsAVirtualNumberThatIsReleasedOnReturn() {
        AppHost.signIn("13800000001", "abc123");
        join(1001);
        open();
        AppHost.waitFor(() -> row("解放路100号") != null);
        // The contact button asks first; once confirmed, the app dials the virtual number it was
        // given, and VirtualPhoneManager keeps the signed-in phone as bound.
        tap(row("解放路100号").findViewById(R.id.contact));
        confirm();
        // The dial Intent is started after an asynchronous reply, so the test waits until one has
        // been recorded.
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:17000000001", dial.getDataString());
        assertEquals("13800000001", VirtualPhoneManager.boundPhone);

        // Coming back to the screen, through pause and then resume, releases the binding, so
        // boundPhone returns to null.
        controller.pause().resume();
        AppHost.waitFor(() -> VirtualPhoneManager.boundPhone == null);

        // without the phone permission the call waits for it, then goes to the bound number
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // The permission is now denied, so the same tap and confirm must lead to a permission
        // request instead of a call.
        tap(row("解放路100号").findViewById(R.id.contact));
        confirm();
        // Robolectric records the permission request as a started activity with the request
        // action, and nothing is dialed.
        AppHost.waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals("asked, not called", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is delivered by hand because nothing answers the request in the test; with
        // the grant, the call goes to the same number.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:17000000001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void chatOpensTheConversationWithTheOrderAsItsTip() {
        AppHost.signIn("13800000001", "abc123");
        join(1001);
        open();
        AppHost.waitFor(() -> row("解放路100号") != null);
        // The chat button opens ConversationActivity with a targetId taken from the order, and
        // sets RongUtil.chat_tip to the order's service and start time, which the conversation
        // shows.
        tap(row("解放路100号").findViewById(R.id.im));
        Activity chat = AppHost.follow();
        assertTrue(chat instanceof ConversationActivity);
        assertTrue(AppHost.screen(chat).contains("水管维修 [ 01月10日09:00 开工 ]"));
        assertEquals("501", chat.getIntent().getData().getQueryParameter("targetId"));
        assertEquals("水管维修 [ 01月10日09:00 开工 ]", RongUtil.chat_tip);
    }

    @Test
    public void priceChangesOpenTheFeedbackOrThePriceListToSettle() throws Exception {
        AppHost.signIn("13800000001", "abc123");
        join(1005);
        quote(1005);
        open();
        AppHost.waitFor(() -> row("曙光路80号") != null);
        // For a quoted order with no changes, the price list button opens NewPriceListActivity in
        // mode 3 with pay set.
        assertEquals("报价清单", text(row("曙光路80号"), R.id.price_list));
        tap(row("曙光路80号").findViewById(R.id.price_list));
        Intent settle = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewPriceListActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals(3, settle.getIntExtra("mode", 0));
        assertTrue(settle.getBooleanExtra("pay", false));

        // the worker changes the quote: the row offers the change list instead
        EditPriceListBean quote = (EditPriceListBean) call(cb -> ForemanApi.getInstance().getQuotation(null, 1005, cb));
        // The current quote is read back first because updateQuotation needs its serviceDetail id.
        call(cb -> ForemanApi.getInstance().updateQuotation(null, quote.serviceDetail.id, AppData.user.id, AppData.user.tokenId,
                AppData.user.token, 1005, "水管维修", 100, 100, 0, 0, 0, "", "1011,0,2,1", "", "1,水管检修x1,修改,水管检修x2", "", cb));
        pullToRefresh();
        // Once the quote carries changes, the same button is relabelled after a refresh and opens
        // PriceFeedBackActivity for the order instead.
        AppHost.waitFor(() -> "查看修改".equals(text(row("曙光路80号"), R.id.price_list)));
        tap(row("曙光路80号").findViewById(R.id.price_list));
        Intent changes = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PriceFeedBackActivity.class.getName(), changes.getComponent().getClassName());
        assertEquals(1005, changes.getIntExtra("orderId", 0));
    }

    @Test
    public void aFinishedOrderIsDeletedAfterItsConfirmAndARowTapOpensTheDetail() {
        AppHost.signIn("13800000001", "abc123");
        open();
        AppHost.waitFor(() -> row("体育场路20号") != null);

        // A tap on a row's group opens OrderDetailActivity with the order's id and mode 8.
        tap(row("清泰街60号").findViewById(R.id.group));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2001, detail.getIntExtra("orderId", 0));
        assertEquals(8, detail.getIntExtra("mode", 0));

        tap(row("体育场路20号").findViewById(R.id.menu));
        // Deleting asks first; the negative button keeps the row and only the positive one
        // deletes.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除该订单", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(0);
        assertTrue("cancelled: kept", row("体育场路20号") != null);

        tap(row("体育场路20号").findViewById(R.id.menu));
        confirm();
        waitForMessage("删除成功");
        // On success the row disappears at once, and the refresh below confirms the server no
        // longer returns it.
        assertNull(row("体育场路20号"));
        pullToRefresh();
        AppHost.waitFor(() -> row("清泰街60号") != null);
        assertNull("the server dropped it too", row("体育场路20号"));
    }

    @Test
    public void whenTheLastOrderIsGoneARefreshEmptiesTheListAndClearsTheTip() {
        AppHost.signIn("13800000001", "abc123");
        join(1001);
        open();
        AppHost.waitFor(() -> row("解放路100号") != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_home_tip).getVisibility());
        // Giving up 1001 and then deleting it together with the two finished orders leaves this
        // worker with none.
        call(cb -> ForemanApi.getInstance().giveUpOrder(null, 1001, "临时有事", cb));
        for (int finished : new int[]{1001, 2001, 2002}) {
            call(cb -> ForemanApi.getInstance().deleteOrder(null, finished, cb));
        }
        pullToRefresh();
        AppHost.waitFor(() -> AppHost.screen(main).contains("您当前没有订单"));
        assertNull(row("解放路100号"));
        // The empty list shows the no-orders text and hides the tip badge with INVISIBLE, not
        // GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_home_tip).getVisibility());
    }

    @Test
    public void withoutOrdersTheEmptyListLeadsToTheOrdersTab() {
        // This account holds no orders on the server, so the list loads empty.
        AppHost.signIn("13800000002", "abc123");
        open();
        // The wait requires the button to be both found and visible, since the empty view is
        // filled in only after the load.
        AppHost.waitFor(() -> list().findViewById(R.id.btn_raise) != null
                && list().findViewById(R.id.btn_raise).getVisibility() == View.VISIBLE);
        assertTrue(AppHost.screen(main).contains("您当前没有订单"));
        tap(list().findViewById(R.id.btn_raise));
        // The button switches MainActivity to the orders tab: AcceptOrderFragment becomes visible,
        // HomeFragment hidden, and the tab label is selected.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AcceptOrderFragment) assertTrue(f.isVisible());
            if (f instanceof HomeFragment) assertFalse(f.isVisible());
        }
        assertTrue(main.findViewById(R.id.tv_order).isSelected());
    }
}
