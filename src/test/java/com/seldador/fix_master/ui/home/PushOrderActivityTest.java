/*
 * Tests the path a pushed order takes, from PushService.send into AppData.pushOrders and then into
 * PushOrderActivity. signInAndOpen builds MainActivity and keeps its controller so that tearDown
 * can destroy it. push sends one order as JSON. pushedList takes the first started intent, which
 * must target PushOrderActivity, discards the rest and builds the activity from that intent by
 * hand. row lays the list out so that its rows exist. The tests cover the client id reaching the
 * server, accepting an order, closing a row, a refusal by the server, the countdown running out, a
 * worker without certification, and pushes that arrive while Main is stopped.
 */
package com.seldador.fix_master.ui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.ui.user.AuthUserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import push.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders pushed to the worker: the push client, PushHelper, MainActivity and PushOrderActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushOrderActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppHost.inHangzhou();
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    private MainActivity signInAndOpen(String phone) {
        AppHost.signIn(phone, "abc123");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.idle(0);
        return controller.get();
    }

    /**
     * The JSON is built by concatenation, so name and address are inserted as they are and must
     * not contain quotes or backslashes. The time field is the current clock, so each push starts
     * a fresh countdown. send must report true.
     */
    private static void push(int id, String name, String address) {
        assertTrue(PushService.send("{\"type\":\"order\",\"id\":" + id + ",\"name\":\"" + name + "\",\"time\":"
                + System.currentTimeMillis() + ",\"address\":\"" + address + "\"}"));
        AppHost.idle(0);
    }

    /** The list the pushes opened: one activity (singleTop), the later intents only reach it again. */
    private static Activity pushedList() {
        // Robolectric only records started intents and does not launch them, so the activity is
        // built here from the recorded intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushOrderActivity.class.getName(), intent.getComponent().getClassName());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Activity pushed = Robolectric.buildActivity(PushOrderActivity.class, intent).setup().get();
        AppHost.idle(0);
        return pushed;
    }

    private static View row(Activity pushed, int index) {
        RecyclerView list = pushed.findViewById(R.id.listview);
        // Without a measure and layout pass, the RecyclerView creates no child views and
        // getChildAt returns null. The fixed 720 by 1280 bounds leave room for the first rows.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(index);
    }

    private static void tap(View view) {
        view.performClick();
        AppHost.idle(0);
    }

    @Test
    public void aPushedOrderIsListedAndAcceptedAndTheClientIdReachesTheServer() {
        MainActivity main = signInAndOpen("13800000001");
        String clientId = main.getSharedPreferences("push_service", 0).getString("client_id", null);
        // The client id that the push client stored under push_service/client_id must show up in
        // the server's _clientId value for this worker. waitFor polls until it does.
        AppHost.waitFor(() -> clientId.equals(host.server.workerValue("13800000001", "_clientId")));

        push(1002, "电路维修", "杭州市下城区延安路200号");
        assertEquals(1, AppData.pushOrders.size());
        Activity pushed = pushedList();
        View row = row(pushed, 0);
        assertEquals("电路维修", ((TextView) row.findViewById(R.id.type)).getText().toString());
        assertEquals("杭州市下城区延安路200号", ((TextView) row.findViewById(R.id.address)).getText().toString());
        // A fresh push shows 30'. In the next test, one second of idle time brings it to 29', so
        // the counter drops one step per second.
        assertEquals("30'", ((TextView) row.findViewById(R.id.counter)).getText().toString());

        tap(row.findViewById(R.id.accept));
        AppHost.waitFor(pushed::isFinishing);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getIntExtra("orderId", 0));
        Object[] reply = new Object[1];
        ForemanApi.getInstance().getOrderDetail(null, 1002, new BaseApiClient.ResultCallback() {
            @Override public void onSuccess(Object o) { reply[0] = o; }
            @Override public void onFailure(String info) { reply[0] = info; }
        });
        AppHost.waitFor(() -> reply[0] != null);
        // After accepting, the test asks the server for the order directly. foremanState 2 shows
        // that the order was taken.
        assertEquals("the worker has it now", 2, ((OrderInfoBean) reply[0]).order.foremanState);
    }

    @Test
    public void pushedOrdersAreDroppedByHandByCountdownOrRefusedByTheServer() {
        signInAndOpen("13800000001");
        push(1002, "电路维修", "杭州市下城区延安路200号");
        push(1003, "墙面粉刷", "杭州市西湖区南山路50号");
        push(1005, "水管维修", "杭州市西湖区曙光路80号");
        Activity pushed = pushedList();
        AppHost.idle(1000);
        assertEquals(3, ((RecyclerView) pushed.findViewById(R.id.listview)).getAdapter().getItemCount());
        assertEquals("29'", ((TextView) row(pushed, 0).findViewById(R.id.counter)).getText().toString());

        // Closing row 0 drops order 1002, which leaves 1003 at row 0 and 1005 after it.
        tap(row(pushed, 0).findViewById(R.id.close));
        assertEquals(2, ((RecyclerView) pushed.findViewById(R.id.listview)).getAdapter().getItemCount());

        // 1003 is painting, a skill the worker lacks: the server refuses it and the row goes
        tap(row(pushed, 0).findViewById(R.id.accept));
        AppHost.waitFor(() -> AppHost.screen(pushed).contains("你还没有设置该类型的技能"));
        // A refused accept removes only that row and keeps the list open with one order.
        assertEquals(1, ((RecyclerView) pushed.findViewById(R.id.listview)).getAdapter().getItemCount());
        assertFalse(pushed.isFinishing());

        // Idling 30000 ms runs the remaining countdown out. The last row expires, and an empty
        // list finishes.
        AppHost.idle(30000);
        assertTrue("no order left when the countdown ends", pushed.isFinishing());
    }

    @Test
    public void anUncertifiedWorkerIsSentToCertificationAndNothingOpensOutsideMain() {
        MainActivity main = signInAndOpen("13800000002");
        // With Main stopped, the next push opens nothing (follow returns null), but the order is
        // kept: after the restart, the next push lists both orders.
        controller.pause().stop();
        push(1002, "电路维修", "杭州市下城区延安路200号");
        assertNull("Main is not in front: it waits", AppHost.follow());
        controller.restart().resume();
        push(1001, "水管维修", "杭州市上城区解放路100号");
        Activity pushed = pushedList();
        assertEquals("both are listed", 2, ((RecyclerView) pushed.findViewById(R.id.listview)).getAdapter().getItemCount());

        tap(row(pushed, 0).findViewById(R.id.accept));
        // Main's own prompt for the missing skills may come up beside it, whenever its reply arrives
        AlertDialog prompt = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()
                && "你未通过身份认证，是否立即认证".equals(((TextView) d.findViewById(android.R.id.message)).getText().toString()))
                .findFirst().orElseThrow(AssertionError::new);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        assertTrue(pushed.isFinishing());
        assertTrue(AppHost.follow() instanceof AuthUserActivity);

        // a tap beside the list closes it and forgets the pushes
        push(1005, "水管维修", "杭州市西湖区曙光路80号");
        Activity again = pushedList();
        // The group view lies around the list. Tapping it finishes the list, empties
        // AppData.pushOrders, and leaves Main's home tab selected.
        tap(again.findViewById(R.id.group));
        assertTrue(again.isFinishing());
        assertTrue(AppData.pushOrders.isEmpty());
        assertTrue(main.findViewById(R.id.tv_home).isSelected());
    }
}
