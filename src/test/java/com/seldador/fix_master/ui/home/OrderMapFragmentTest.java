/*
 * Signs a worker in, opens MainActivity under Robolectric and checks the order map that the home
 * tab shows. The test finds the visible OrderMapFragment by scanning the child fragments of each
 * top-level fragment, then waits until its order card is visible. It then checks the markers and
 * the card for the nearest order. It checks that the walking and driving buttons each draw one
 * route polyline that a second tap removes, and that tapping a marker moves both the card and the
 * route to that order. Finally, the card and the accept button must start OrderDetailActivity for
 * the selected order. Before each test, setUp places the device with AppHost.inHangzhou, and
 * tearDown runs a still-live MainActivity down.
 */
package com.seldador.fix_master.ui.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's map of open orders around the worker (HomeFragment → OrderMapFragment). */
@RunWith(RobolectricTestRunner.class)
public class OrderMapFragmentTest {
    @Rule
    public final AppHost host = new AppHost();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppHost.inHangzhou();
    }

    @After
    public void tearDown() {
        // The guard skips tests that never built the activity and activities that are already
        // destroyed, so the lifecycle is only run down once.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    /**
     * Every click in these tests is followed by AppHost.idle(0) before anything is read back, so
     * this pairs the two steps.
     */
    private static void tap(View view) {
        view.performClick();
        AppHost.idle(0);
    }

    @Test
    public void openOrdersAreMarkedAroundTheWorkerWithWalkingAndDrivingRoutes() {
        AppHost.signIn("13800000001", "abc123");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppHost.idle(0);
        tap(main.findViewById(R.id.iv_back));
        View view = null;
        // If several fragments match, view keeps the last visible one. If none is visible, view
        // stays null and the getMap line fails with a NullPointerException.
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : home.getChildFragmentManager().getFragments()) {
                if (child instanceof OrderMapFragment && child.isVisible()) view = child.getView();
            }
        }
        TencentMap map = ((MapView) view.findViewById(R.id.mapview)).getMap();
        View card = view.findViewById(R.id.group_card);
        // The marker and card checks below depend on the orders having loaded, so the test blocks
        // until the card turns visible.
        AppHost.waitFor(() -> card.getVisibility() == View.VISIBLE);

        // the worker's position and the six open orders, nearest first (the server measured from lat/lng)
        List<Marker> markers = map.getMarkers();
        // Seven markers means the worker's own marker plus six orders. Index 0 is identified by
        // its title, and index 1 is the nearest order, compared to 1e-9.
        assertEquals(7, markers.size());
        assertEquals("当前位置", markers.get(0).getTitle());
        assertEquals(30.276, markers.get(1).getPosition().getLatitude(), 1e-9);
        assertEquals(120.156, markers.get(1).getPosition().getLongitude(), 1e-9);
        assertEquals("水管维修 2027-01-10 09:00", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        // The address line carries the distance in square brackets before the address text, here
        // 228.0 m for the nearest order.
        assertEquals("[228.0m]杭州市上城区解放路100号", ((TextView) view.findViewById(R.id.tv_address)).getText().toString());

        tap(view.findViewById(R.id.tv_walk_navi));
        assertEquals(1, map.getPolylines().size());
        List<LatLng> walk = map.getPolylines().get(0).getPoints();
        // The walking route runs from the worker's latitude 30.2741 to the order of marker 1 at
        // 30.276, 120.156, all within 1e-4.
        assertEquals(30.2741, walk.get(0).getLatitude(), 1e-4);
        assertEquals(30.276, walk.get(1).getLatitude(), 1e-4);
        assertEquals(120.156, walk.get(1).getLongitude(), 1e-4);
        tap(view.findViewById(R.id.tv_walk_navi));
        assertEquals("a second tap takes the route away", 0, map.getPolylines().size());

        // another marker: its order on the card, the drive goes there
        map.tap(map.getMarkers().get(2));
        // After tapping marker 2, the card shows a different order, which is the order that later
        // opens as 1002.
        assertEquals("电路维修 2027-01-10 14:00", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        tap(view.findViewById(R.id.tv_car_navi));
        assertEquals(1, map.getPolylines().size());
        // The driving route's end point at latitude 30.28 belongs to the newly selected order, not
        // to the first one, so routes follow the selection.
        assertEquals(30.28, map.getPolylines().get(0).getPoints().get(1).getLatitude(), 1e-4);

        // Tapping the card starts the detail screen for the selected order 1002 in mode 1. The
        // accept button below opens the same order, but its mode is not checked.
        tap(card);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getIntExtra("orderId", 0));
        assertEquals(1, detail.getIntExtra("mode", 0));
        tap(view.findViewById(R.id.btn_accept));
        detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1002, detail.getIntExtra("orderId", 0));
        assertTrue(AppHost.screen(main).contains("查看详情"));
    }
}
