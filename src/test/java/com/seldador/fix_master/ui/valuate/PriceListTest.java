/*
 * Tests NewPriceListActivity, the quote screen of an order, against the stub server. The foreman
 * is signed in and has joined order 1001. The static helpers are shared with the material tests.
 * call turns a ForemanApi callback into a blocking reply. start opens the screen with app-built
 * extras and waits until rows or the no-quote message show. row, stepper, tap, enterQuantity and
 * text reach into the screen's rows and fields. The tests cover a new quote's totals and
 * submission, showing and then editing a submitted quote, the refusals, and the cases with no
 * changes or no quote.
 */
package com.seldador.fix_master.ui.valuate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.bean.EditPriceListBean;
import com.seldador.fix_master.bean.FeedBackBean;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.ui.MainActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PriceListTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.signIn("13800000001", "abc123");
        call(cb -> ForemanApi.getInstance().joinOrder(null, 1001, cb));
    }

    /** Calls the server through ForemanApi and returns its reply (or the error text). */
    public static Object call(Consumer<BaseApiClient.ResultCallback> api) {
        // A one-element array lets the anonymous callback store its reply where the waiting code
        // can read it.
        final Object[] reply = new Object[1];
        api.accept(new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(String info) {
                // A failure stores its message, so callers get either a bean or a String and cast
                // to what they expect. A null success result would never end the wait.
                reply[0] = info;
            }
        });
        AppHost.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Order 1001 (水管维修) quoted as the server's services 1011 ×1 and 1012 ×3 with PPR 20mm ×2. */
    public static void submitQuote() {
        // Totals are 164 = 140 service + 24 material. The detail string is passed through as is.
        call(cb -> ForemanApi.getInstance().submitQuotation(null, AppData.user.id, AppData.user.tokenId,
                AppData.user.token, 1001, "水管维修", 164, 140, 24, 0, 0, "自定义", "1011,0,1,1@1012,1,3,1|1-2", null, cb));
    }

    /** Opens the price list with the extras the app builds (PriceListActivity.createArgs / createPayArgs). */
    public static NewPriceListActivity open(Bundle args) {
        return start(args).get();
    }

    public static ActivityController<NewPriceListActivity> start(Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPriceListActivity.class).putExtras(args);
        ActivityController<NewPriceListActivity> controller = Robolectric.buildActivity(NewPriceListActivity.class, intent).setup();
        NewPriceListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.listview);
        // Either rows or the no-quote message end the wait, so this helper also serves orders that
        // have no quote.
        AppHost.waitFor(() -> list.getChildCount() > 0 || AppHost.screen(activity).contains("该订单还没有报价"));
        return controller;
    }

    public static View row(Activity activity, int row) {
        // Rows are read by child position, so they must all be laid out. The h1000dp height on the
        // test classes gives them room.
        return ((RecyclerView) activity.findViewById(R.id.listview)).getChildAt(row);
    }

    /** The stepper of a service row: "-", the number, "+". */
    public static ViewGroup stepper(Activity activity, int row) {
        return row(activity, row).findViewById(R.id.tv_area);
    }

    public static void tap(View view) {
        view.performClick();
        // Each tap idles 20 ms, so posted UI work runs before the next read.
        AppHost.idle(20);
    }

    /** Taps the row's number and enters the quantity in the dialog. */
    public static void enterQuantity(Activity activity, int row, String quantity) {
        tap(stepper(activity, row).getChildAt(1));
        // The quantity dialog opened by tapping the number is the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.qv_et_change_qty)).setText(quantity);
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static OrderInfoBean.OrderBean order(int id) {
        return ((OrderInfoBean) call(cb -> ForemanApi.getInstance().getOrderDetail(null, id, cb))).order;
    }

    @Test
    public void newQuoteIsStoredAndHomeShowsTheSubmittedDialog() {
        // Order 1004 is quoted here, so the foreman first sets skills and joins that order.
        call(cb -> ForemanApi.getInstance().setSkill(null, "1,2", cb));
        call(cb -> ForemanApi.getInstance().joinOrder(null, 1004, cb));
        // MainActivity is started now so that it exists to show the dialog checked at the end.
        Robolectric.buildActivity(MainActivity.class).setup();
        NewPriceListActivity quote = open(PriceListActivity.createArgs(1, 202, 1004, "瓷砖铺贴"));
        assertTrue(AppHost.screen(quote).contains("地砖铺贴 | 固定项"));
        tap(stepper(quote, 0).getChildAt(2));
        tap(stepper(quote, 0).getChildAt(2));
        // Two + taps on row 0 bring the total to 90.
        assertEquals("¥  90.0", text(quote, R.id.tv_pay));
        enterQuantity(quote, 1, "15");
        // Entering 15 in row 1 adds 750, giving 840, all of it service fee.
        assertEquals("¥  840.0", text(quote, R.id.tv_pay));
        assertEquals("服务费 ￥840.0+ 材料费 ￥0.0", text(quote, R.id.tv_pay_desc));

        tap(quote.findViewById(R.id.tv_right_text));
        AppHost.waitFor(quote::isFinishing);
        assertTrue(AppHost.screen(quote).contains("提交成功"));
        OrderInfoBean.OrderBean order = order(1004);
        // The server records state 3 and money 840 for the order.
        assertEquals(3, order.foremanState);
        assertEquals(840.0, order.money, 0);
        EditPriceListBean stored = (EditPriceListBean) call(cb -> ForemanApi.getInstance().getQuotation(null, 1004, cb));
        // The stored quotation keeps 20 and 15 as its areas, the two quantities set above.
        assertEquals("the price list's areas", 20, stored.serviceDetail.groundAcreage);
        assertEquals(15, stored.serviceDetail.wallAcreage);
        assertEquals(2, stored.baseServiceDetails.size());
        // After the submission succeeds, the main screen shows this dialog.
        AlertDialog submitted = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("受人之托忠人之事，请务必准时开工！", ((TextView) submitted.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void submittedQuoteIsShownThenEditedAndSentWithItsChanges() {
        submitQuote();
        // The pay args show the submitted quote read-only: row 1 shows 3 and hides its
        // add-material button.
        NewPriceListActivity quote = open(PriceListActivity.createPayArgs(3, 101, 1001, "水管维修"));
        assertEquals("¥  164.0", text(quote, R.id.tv_pay));
        assertEquals("3", ((TextView) row(quote, 1).findViewById(R.id.tv_area1)).getText().toString());
        assertEquals(View.INVISIBLE, row(quote, 1).findViewById(R.id.add_material).getVisibility());

        // The right text switches the screen to editing and changes to 提交.
        tap(quote.findViewById(R.id.tv_right_text));
        assertEquals("提交", text(quote, R.id.tv_right_text));
        assertEquals("x1", ((TextView) row(quote, 1).findViewById(R.id.tv_choose_count)).getText().toString());
        tap(stepper(quote, 1).getChildAt(2));
        // One more unit of row 1 adds 30: 164 + 30 = 194.
        assertEquals("¥  194.0", text(quote, R.id.tv_pay));
        tap(quote.findViewById(R.id.tv_right_text));
        AppHost.waitFor(quote::isFinishing);

        FeedBackBean feedback = (FeedBackBean) call(cb -> ForemanApi.getInstance().getQuoteFeedback(null, 1001, cb));
        // The feedback records the changed service with its old and new quantity, 3 and 4.
        assertEquals("1,更换水管(3),修改,更换水管(4)", feedback.quoteFeedback.content);
        OrderInfoBean.OrderBean order = order(1001);
        assertEquals(194.0, order.money, 0);
        // isExistUpdate 1 marks an edited quote. Compare 0 in the last test, where nothing
        // changed.
        assertEquals(1, order.isExistUpdate);
    }

    @Test
    public void newQuoteChecksAndRefusals() {
        NewPriceListActivity quote = open(PriceListActivity.createArgs(1, 101, 1001, "水管维修"));
        tap(stepper(quote, 1).getChildAt(0));
        // The - button at 0 keeps the quantity at 0.
        assertEquals("no quantity below 0", "0", ((TextView) stepper(quote, 1).getChildAt(1)).getText().toString());
        tap(row(quote, 1).findViewById(R.id.add_material));
        // Adding material to a row at 0 shows this message and starts no activity.
        assertTrue(AppHost.screen(quote).contains("请先选中服务，再添加材料"));
        assertNull(AppHost.follow());
        tap(stepper(quote, 1).getChildAt(2));
        assertEquals("¥  30.0", text(quote, R.id.tv_pay));
        tap(row(quote, 1).findViewById(R.id.title));
        // A title tap resets the row, dropping its 30.
        assertEquals("a title tap clears the row", "¥  0.0", text(quote, R.id.tv_pay));

        tap(stepper(quote, 1).getChildAt(2));
        tap(quote.findViewById(R.id.tv_right_text));
        // Row 1 has a quantity but row 0, a fixed item, has none. The submit is refused, and the
        // order stays at state 2.
        assertTrue("a fixed item needs a quantity", AppHost.screen(quote).contains("水管检修服务未填写数量！"));
        assertEquals(2, order(1001).foremanState);

        submitQuote();
        tap(stepper(quote, 0).getChildAt(2));
        tap(quote.findViewById(R.id.tv_right_text));
        // Once a quote has been submitted through the API, a submit from this open screen is
        // refused by the server. The screen stays open.
        AppHost.waitFor(() -> AppHost.screen(quote).contains("订单状态已变化，请刷新后重试"));
        assertFalse(quote.isFinishing());

        // a submit tap while the price list still loads, or for one without services, sends nothing
        host.server.setSeed("priceLists", "{\"999\": {\"orderService\": {\"id\": 9, \"repairTypeId\": 999,"
                + " \"name\": \"水管维修\", \"baseServices\": []}}}");
        // The seeded price list 999 has no base services.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPriceListActivity.class)
                .putExtras(PriceListActivity.createArgs(1, 999, 1001, "水管维修"));
        NewPriceListActivity empty;
        // The first submit tap happens inside the lock on host.server, which keeps it ahead of the
        // load.
        synchronized (host.server) {
            empty = Robolectric.buildActivity(NewPriceListActivity.class, intent).setup().get();
            tap(empty.findViewById(R.id.tv_right_text));
        }
        // After loading, both fees are 0.
        AppHost.waitFor(() -> text(empty, R.id.tv_pay_desc).equals("服务费 ￥0.0+ 材料费 ￥0.0"));
        tap(empty.findViewById(R.id.tv_right_text));
        // A submit with no services sends nothing, and the screen stays open.
        assertFalse(empty.isFinishing());
    }

    @Test
    public void submittedQuoteWithoutChangesJustClosesAndAMissingOneOffersRetry() {
        NewPriceListActivity missing = open(PriceListActivity.createArgs(3, 101, 1001, "水管维修"));
        // Opening an order that has no quote shows this message.
        assertTrue(AppHost.screen(missing).contains("该订单还没有报价"));

        submitQuote();
        NewPriceListActivity quote = open(PriceListActivity.createArgs(3, 101, 1001, "水管维修"));
        // The first tap switches to editing. The second submits with no change, which only closes
        // the screen, so isExistUpdate stays 0.
        tap(quote.findViewById(R.id.tv_right_text));
        tap(quote.findViewById(R.id.tv_right_text));
        assertTrue(quote.isFinishing());
        assertEquals(0, order(1001).isExistUpdate);
    }
}
