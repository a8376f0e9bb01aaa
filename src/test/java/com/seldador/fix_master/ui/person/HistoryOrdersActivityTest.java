/*
 * Robolectric tests for the finished-order history opened from the profile tab of MainActivity:
 * picking dates, searching, paging, and opening an order's detail. pick drives the platform
 * DatePickerDialog. The second test starts its own BackendServer with an enlarged seed, points
 * ForemanApi.baseUrl at it, and stops it in tearDown. The history shows 20 rows first, and
 * scrolling to the last of them loads the rest.
 */
package com.seldador.fix_master.ui.person;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.order.OrderDetailActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrdersActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Set only by the paging test and null otherwise, so tearDown stops it only when it was
     * started.
     */
    private BackendServer busy;

    @After
    public void tearDown() {
        if (busy != null) busy.stop();
    }

    /** The history as the profile tab opens it. */
    private static HistoryOrdersActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.group_person).performClick();
        AppHost.idle(0);
        main.findViewById(R.id.tv_history_orders).performClick();
        return (HistoryOrdersActivity) AppHost.follow();
    }

    /** Taps a date and picks the day in its picker. */
    private static void pick(HistoryOrdersActivity history, int id, int year, int month, int day) {
        history.findViewById(id).performClick();
        AppHost.idle(0);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is given one-based, as on screen, and shifted down by one for the picker, so 11
        // selects November.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
    }

    @Test
    public void searchedDatesListTheFinishedOrdersAndARowOpensItsDetail() {
        AppHost.signIn("13800000001", "abc123");
        HistoryOrdersActivity history = open();
        // Before any search the list shows the empty text.
        AppHost.waitFor(() -> AppHost.screen(history).contains("您没有任何历史订单记录~"));
        pick(history, R.id.tv_from_time, 2026, 11, 1);
        history.findViewById(R.id.btn_search).performClick();
        AppHost.waitFor(() -> AppHost.screen(history).contains("电路维修"));
        String screen = AppHost.screen(history);
        // Row fields appear joined with " | " in screen order. With the start moved to 2026-11-01,
        // the search finds the finished order dated 2026-12-01.
        assertTrue(screen, screen.contains("电路维修 | 已完成 | 2026-12-01 10:00 | a  杭州市下城区体育场路20号 | ¥  95.0 | 水管维修"));

        RecyclerView list = history.findViewById(R.id.listview);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailActivity detail = (OrderDetailActivity) AppHost.follow();
        // The row opens the detail with orderId 2002 from the seed and with mode 8.
        assertEquals(2002, detail.getIntent().getIntExtra("orderId", 0));
        assertEquals(8, detail.getIntent().getIntExtra("mode", 0));
    }

    @Test
    public void aFullPageLoadsMoreAndDatesKeepTheirOrder() throws Exception {
        // a worker with 25 more finished orders in October
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_SEED)), StandardCharsets.UTF_8));
        JSONArray orders = seed.getJSONArray("orders");
        // The second-to-last seed order is the template. Each copy gets a new id from 2101 to 2125
        // and a date from 2026-10-01 to 2026-10-25 at 09:00.
        JSONObject done = orders.getJSONObject(orders.size() - 2);
        for (int i = 1; i <= 25; i++) {
            // clone gives a separate object to change. Only top-level keys are replaced, so how
            // deeply it copies does not matter here.
            JSONObject order = (JSONObject) done.clone();
            order.put("id", 2100 + i);
            order.put("repairTime", String.format("2026-10-%02d 09:00", i));
            orders.add(order);
        }
        // The edited seed goes in as JSON text, and the server's baseUrl is assigned to ForemanApi
        // so the app talks to this server for the rest of the test.
        busy = BackendServer.start(0, seed.toJSONString());
        ForemanApi.baseUrl = busy.baseUrl();
        AppHost.signIn("13800000001", "abc123");
        HistoryOrdersActivity history = open();
        pick(history, R.id.tv_from_time, 2026, 10, 1);
        history.findViewById(R.id.btn_search).performClick();
        RecyclerView list = history.findViewById(R.id.listview);
        // 27 orders match from 2026-10-01 on, 25 of them added here, and the first load shows 20.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling to row 19, the last of the first load, brings in the remaining 7 for 27.
        list.smoothScrollToPosition(19);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 27);

        // a start after the end sets both to the picked day, and an end before the start likewise
        pick(history, R.id.tv_to_time, 2026, 11, 30);
        pick(history, R.id.tv_from_time, 2026, 12, 5);
        assertTrue(AppHost.screen(history), AppHost.screen(history).contains("2026-12-05 | 2026-12-05 | 查询"));
        // An end of 2026-10-03 falls before the start of 2026-12-05, so both dates become
        // 2026-10-03.
        pick(history, R.id.tv_to_time, 2026, 10, 3);
        assertTrue(AppHost.screen(history), AppHost.screen(history).contains("2026-10-03 | 2026-10-03 | 查询"));
    }
}
