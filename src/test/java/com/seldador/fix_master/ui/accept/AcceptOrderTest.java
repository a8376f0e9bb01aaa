/*
 * Drives the orders tab of MainActivity against the local backend from a fixed Hangzhou fix. The
 * list and the map both load open orders near the worker, and accepting one must pass the identity
 * and skill checks before the server assigns it and its detail opens. The helpers read the list
 * through its adapter, rows through view holders bound after a scroll, badges only while visible,
 * and dialog text by walking the dialog's views. One test swaps in a larger backend built from the
 * default seed and points both the cache preferences and ForemanApi at it, and tearDown stops it.
 * Another clears the OrderIdCache static to play a new process.
 */
package com.seldador.fix_master.ui.accept;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.bean.UnAcceptOrderBean;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.adapter.AcceptOrderAdapter;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.ui.user.AuthUserActivity;
import com.seldador.fix_master.ui.user.ChooseSkillsActivity;
import com.seldador.fix_master.utils.OrderIdCache;
import com.seldador.fix_master.utils.SerializableUtils;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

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

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing unassigned orders on the orders tab (list and map) and accepting them. */
@RunWith(RobolectricTestRunner.class)
public class AcceptOrderTest {
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Set only by serveExtraOrders; in every other test it stays null and tearDown skips it.
     */
    private BackendServer bigServer;

    @Before
    public void setUp() throws Exception {
        // Every test starts from this fix unless it sets another before Main opens.
        AMapLocationClient.setTestLocation(30.2741, 120.1551, "杭州市上城区", "浙江省", "杭州市", "330102");
    }

    @After
    public void tearDown() throws Exception {
        if (bigServer != null) bigServer.stop();
    }

    @Test
    public void listShowsNearbyOrdersPageByPageAndKeepsSeenMarks() throws Exception {
        // 15 extra orders plus the 6 from the seed make 21, one more than the first page of 20.
        serveExtraOrders(15);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = openOrdersTab("13800000001", first);
        XRecyclerView list = list(main);
        // The first page holds 20 of the 21.
        AppHost.waitFor(() -> count(list) == 20);
        assertEquals("水管维修", item(list, 0).name);
        // The list shows the distance in whole metres, in brackets, before the address.
        assertTrue(AppHost.screen(main).contains("[228m]杭州市上城区解放路100号"));
        // All 20 loaded orders are unseen.
        assertEquals("20", badge(main));

        // Scrolling to the end loads page 2, which holds the one remaining order.
        list.smoothScrollToPosition(19);
        AppHost.waitFor(() -> count(list) == 21);
        // The last order listed is the Shanghai one, the farthest from the Hangzhou fix.
        assertEquals("上海市黄浦区南京东路10号", item(list, 20).address);
        assertEquals("21", badge(main));

        // Opening an order marks it seen, which lowers the badge by one.
        row(list, 0).performClick();
        assertEquals("20", badge(main));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, detail.getIntExtra("orderId", 0));
        // The list opens the detail with mode 1.
        assertEquals(1, detail.getIntExtra("mode", 0));

        // the app starts again: the seen order is still known, so page 1 counts 19 unseen
        first.pause().stop().destroy();
        // With the static cleared, OrderIdCache has to reload its marks from file, so the count
        // below shows the mark was written out.
        forgetSeenOrdersInMemory();
        // A null phone keeps the stored sign-in.
        MainActivity again = openOrdersTab(null, Robolectric.buildActivity(MainActivity.class));
        AppHost.waitFor(() -> count(list(again)) == 20);
        // 19 because only 1001 is marked seen. If marks matched by digits, extra order 100 would
        // count as seen too and the badge would read 18.
        assertEquals("19", badge(again));
    }

    @Test
    public void mapMarksNearbyOrdersDrawsRoutesAndReloadsAfterALongPan() {
        MainActivity main = openOrdersTab("13800000001", Robolectric.buildActivity(MainActivity.class));
        View tab = acceptTab(main);
        // Tapping iv_back brings up the map before its markers are checked.
        tab.findViewById(R.id.iv_back).performClick();
        TencentMap map = ((MapView) tab.findViewById(R.id.mapview)).getMap();
        TextView name = tab.findViewById(R.id.tv_name);
        TextView address = tab.findViewById(R.id.tv_address);
        // Seven markers: the current position plus the six open orders.
        AppHost.waitFor(() -> map.getMarkers().size() == 7);
        assertEquals("当前位置", map.getMarkers().get(0).getTitle());
        assertEquals("水管维修 2027-01-10 09:00", name.getText().toString());
        // The map card prints the distance as a decimal, 228.0m, where the list printed 228m.
        assertEquals("[228.0m]杭州市上城区解放路100号", address.getText().toString());

        tab.findViewById(R.id.tv_walk_navi).performClick();
        // Each route replaces the previous line, so driving after walking still leaves one
        // polyline and adds no marker.
        AppHost.waitFor(() -> map.getPolylines().size() == 1);
        tab.findViewById(R.id.tv_car_navi).performClick();
        AppHost.waitFor(() -> map.getPolylines().size() == 1 && map.getMarkers().size() == 7);

        // The address lookup for the new centre is set to a served city code.
        TencentSearch.setTestAddress("上海市黄浦区南京东路", "310101");
        // Shanghai is far beyond two kilometres, so orders reload around the new centre, the
        // nearest one, at 0.0 m, takes the card, and the route is cleared.
        map.setCenter(new LatLng(31.2304, 121.4737));
        AppHost.waitFor(() -> name.getText().toString().equals("电路维修 2027-01-12 16:00"));
        assertEquals("[0.0m]上海市黄浦区南京东路10号", address.getText().toString());
        assertEquals(0, map.getPolylines().size());
    }

    @Test
    public void mapReloadsOnlyAfterAPanOfMoreThanTwoKilometresIntoAnOpenCity() {
        MainActivity main = openOrdersTab("13800000001", Robolectric.buildActivity(MainActivity.class));
        View tab = acceptTab(main);
        tab.findViewById(R.id.iv_back).performClick();
        TencentMap map = ((MapView) tab.findViewById(R.id.mapview)).getMap();
        AppHost.waitFor(() -> map.getMarkers().size() == 7);
        TencentSearch.setTestAddress("广州市天河区", "440106");

        // Counts the dialogs shown so far, so any dialog raised by a reload would show up.
        int shown = ShadowDialog.getShownDialogs().size();
        map.setCenter(new LatLng(30.2841, 120.1551)); // about 1.1 km north: nothing is asked
        AppHost.idle(100);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(7, map.getMarkers().size());

        map.setCenter(new LatLng(23.1291, 113.2644)); // Guangzhou, a city without service
        AppHost.waitFor(() -> noServiceShown());
        // Only the current-position marker is left once the city turns out to be unserved.
        assertEquals(1, map.getMarkers().size());
    }

    @Test
    public void listIsNotLoadedInACityWithoutService() {
        // Starts in Guangzhou, which the backend does not serve.
        AMapLocationClient.setTestLocation(23.1291, 113.2644, "广州市天河区", "广东省", "广州市", "440106");
        MainActivity main = openOrdersTab("13800000001", Robolectric.buildActivity(MainActivity.class));
        AppHost.waitFor(() -> noServiceShown());
        AppHost.idle(500);
        // The list never received an adapter, so nothing was loaded into it.
        assertNull(list(main).getAdapter());
    }

    @Test
    public void acceptFromTheListAssignsTheOrderAndOpensItsDetail() {
        MainActivity main = openOrdersTab("13800000001", Robolectric.buildActivity(MainActivity.class));
        XRecyclerView list = list(main);
        AppHost.waitFor(() -> count(list) == 6);
        // The first row is order 1001; this worker is certified, so the server assigns it.
        row(list, 0).findViewById(R.id.accept).performClick();
        // The accepted row leaves the list before any reload.
        AppHost.waitFor(() -> count(list) == 5);
        assertFalse(AppHost.screen(main).contains("解放路100号"));
        Activity detail = AppHost.follow();
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals(1001, detail.getIntent().getIntExtra("orderId", 0));

        // the server has assigned it: a reload no longer lists it
        list.scrollToPosition(0);
        list.refresh();
        // 1002 now leads, since 1001 is assigned on the server.
        AppHost.waitFor(() -> count(list) == 5 && item(list, 0).id == 1002);
    }

    @Test
    public void acceptFromTheMapRemovesItsMarkerAndFromTheDetailReportsBack() {
        MainActivity main = openOrdersTab("13800000001", Robolectric.buildActivity(MainActivity.class));
        View tab = acceptTab(main);
        tab.findViewById(R.id.iv_back).performClick();
        TextView name = tab.findViewById(R.id.tv_name);
        TencentMap map = ((MapView) tab.findViewById(R.id.mapview)).getMap();
        AppHost.waitFor(() -> name.getText().toString().startsWith("水管维修"));
        assertEquals(7, map.getMarkers().size());
        // Accepting on the map moves the card to the next order and removes one marker.
        tab.findViewById(R.id.btn_accept).performClick();
        AppHost.waitFor(() -> name.getText().toString().startsWith("电路维修 2027-01-10"));
        assertEquals(6, map.getMarkers().size());
        Activity detail = AppHost.follow();
        assertEquals(1001, detail.getIntent().getIntExtra("orderId", 0));

        // the card opens the detail of 1002; accepting there finishes it with RESULT_OK
        tab.findViewById(R.id.group_card).performClick();
        Activity second = AppHost.follow();
        assertEquals(1002, second.getIntent().getIntExtra("orderId", 0));
        // The detail's accept button exists only after its data has loaded.
        AppHost.waitFor(() -> second.findViewById(R.id.btn_accept) != null);
        second.findViewById(R.id.btn_accept).performClick();
        AppHost.waitFor(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // Handling that result, the tab starts the detail of 1002.
        assertEquals(1002, AppHost.follow().getIntent().getIntExtra("orderId", 0));
    }

    @Test
    public void acceptNeedsACertifiedIdentity() {
        // This worker is not certified.
        MainActivity main = openOrdersTab("13800000002", Robolectric.buildActivity(MainActivity.class));
        XRecyclerView list = list(main);
        AppHost.waitFor(() -> count(list) == 6);
        row(list, 0).findViewById(R.id.accept).performClick();
        // Read without waiting: the identity dialog is shown on the tap itself, before any server
        // call.
        AlertDialog auth = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(auth).contains("你未通过身份认证，是否立即认证"));
        auth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        Activity next = AppHost.follow();
        assertTrue(next instanceof AuthUserActivity);
        // The prompt opens AuthUserActivity with mode 1001.
        assertEquals(1001, next.getIntent().getIntExtra("mode", 0));

        // certification sent in and under review (as getMessageInfo stores it): a notice only
        AppData.user.whetherCertification = 1;
        row(list, 0).findViewById(R.id.accept).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("你的身份认证正在审核中"));
        // The under-review notice starts no activity.
        assertNull(AppHost.follow());
    }

    @Test
    public void acceptNeedsTheSkillAndAnOrderStillOpen() {
        MainActivity main = openOrdersTab("13800000001", Robolectric.buildActivity(MainActivity.class));
        XRecyclerView list = list(main);
        AppHost.waitFor(() -> count(list) == 6);
        row(list, position(list, 1003)).findViewById(R.id.accept).performClick(); // 墙面刷漆, type 201
        AlertDialog skill = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(skill).contains("你还没有设置该类型的技能"));
        skill.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        Activity next = AppHost.follow();
        assertTrue(next instanceof ChooseSkillsActivity);
        assertEquals(2, next.getIntent().getIntExtra("mode", 0));

        // taken meanwhile (here by the same worker on another device): the server's refusal is shown
        call(cb -> ForemanApi.getInstance().joinOrder(null, 1001, cb));
        // The list was not reloaded, so 1001 is still listed; this tap reaches the server, which
        // refuses it.
        row(list, position(list, 1001)).findViewById(R.id.accept).performClick();
        AppHost.waitFor(() -> AppHost.screen(main).contains("该订单已经被其他师傅接单"));
        // A refused accept opens no detail.
        assertNull(AppHost.follow());
    }

    // ---- helpers ----

    /** Signs in (unless phone is null), starts MainActivity, waits for its skills and cities, opens the orders tab. */
    private MainActivity openOrdersTab(String phone, ActivityController<MainActivity> controller) {
        if (phone != null) AppHost.signIn(phone, "abc123");
        MainActivity main = controller.setup().get();
        // Waits for the skills and the kept city list, which the accept and no-service checks
        // read.
        AppHost.waitFor(() -> AppData.skillList != null && SerializableUtils.getCityList(main) != null);
        main.findViewById(R.id.group_order).performClick();
        AppHost.idle(0);
        return main;
    }

    private static View acceptTab(MainActivity main) {
        // The tab fragment is found by its simple class name used as its tag.
        return main.getSupportFragmentManager().findFragmentByTag(AcceptOrderFragment.class.getSimpleName()).getView();
    }

    private static XRecyclerView list(MainActivity main) {
        return acceptTab(main).findViewById(R.id.listview);
    }

    private static int count(RecyclerView list) {
        // Zero before an adapter is set, which is how an unloaded list reads.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static UnAcceptOrderBean.UnAcceptOrderItemBean item(RecyclerView list, int position) {
        return ((AcceptOrderAdapter) list.getAdapter()).getItem(position);
    }

    private static int position(RecyclerView list, int orderId) {
        for (int i = 0; i < count(list); i++) {
            if (item(list, i).id == orderId) return i;
        }
        // Fails the test when the order is not listed, instead of acting on a wrong row.
        throw new AssertionError("order " + orderId + " not listed");
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling first binds a view holder at that position; a row off screen would
        // have none.
        list.scrollToPosition(position);
        AppHost.idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String badge(MainActivity main) {
        TextView tip = main.findViewById(R.id.tv_order_tip);
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
    }

    private static boolean noServiceShown() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Matches on text, so any showing dialog that carries the phrase counts.
        return dialog != null && dialog.isShowing() && texts(dialog).contains("当前城市暂未开通服务");
    }

    private static String texts(android.app.Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A bar follows each text so neighbouring texts do not run together.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Calls the server through ForemanApi as another screen or device would, and waits for the reply. */
    private static void call(java.util.function.Consumer<BaseApiClient.ResultCallback> request) {
        final boolean[] done = new boolean[1];
        request.accept(new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                done[0] = true;
            }

            @Override
            public void onFailure(String info) {
                // A refusal fails the test at once instead of leaving it waiting.
                throw new AssertionError(info);
            }
        });
        AppHost.waitFor(() -> done[0]);
    }

    /**
     * Serves the seed with more open orders around Hangzhou (farther than the seed's), so the list has 2 pages.
     * Their ids (from 100) are digits of 1001, which the list test marks seen.
     */
    private void serveExtraOrders(int extra) throws Exception {
        // Reads the default seed, appends copies of its first order and starts a second server on
        // port 0, which lets the system pick a free port.
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_SEED)), StandardCharsets.UTF_8));
        JSONArray orders = seed.getJSONArray("orders");
        JSONObject model = orders.getJSONObject(0);
        for (int i = 0; i < extra; i++) {
            // The clone gives each copy its own top-level map, so setting id, lat and address
            // leaves the model unchanged.
            JSONObject o = (JSONObject) model.clone();
            o.put("id", 100 + i);
            // Latitude rises from 30.30 in steps of 0.002, about 220 m each, so every copy lies
            // north of the seed's Hangzhou orders.
            o.put("lat", 30.30 + i * 0.002);
            o.put("address", "杭州市拱墅区莫干山路" + (i + 1) + "号");
            orders.add(o);
        }
        bigServer = BackendServer.start(0, seed.toJSONString());
        // Points both the stored server address and ForemanApi's base URL at the new server, so
        // code reading either reaches it.
        RuntimeEnvironment.getApplication().getSharedPreferences("cache", 0).edit()
                .putString("SERVER", bigServer.baseUrl()).commit();
        ForemanApi.baseUrl = bigServer.baseUrl();
    }

    /** A new process: OrderIdCache holds its marks in a static field, read from its file on first use. */
    private static void forgetSeenOrdersInMemory() throws Exception {
        Field ids = OrderIdCache.class.getDeclaredField("orderIds");
        ids.setAccessible(true);
        // A null static makes the next use read the marks from file again.
        ids.set(null, null);
    }
}
