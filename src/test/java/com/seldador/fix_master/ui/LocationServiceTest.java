/*
 * Signs a worker in near Hangzhou, opens the main screen so the first upload alarm is scheduled,
 * then fires that alarm through Robolectric's alarm and service shadows. fire() takes the next
 * scheduled alarm, lets it record the service start it carries, and builds LocationService from
 * that very intent, so the path from alarm to service is exercised rather than a direct start.
 * Test fixes are set on the location client before each step. The values the server stored for the
 * worker are read back after the service stops itself.
 */
package com.seldador.fix_master.ui;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocationClient;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.utils.LocationTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 5-minute location upload: LocationAlarms arms it, LocationService sends the position and arms the next. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    /**
     * 5 × 60 × 1000 = 300000 ms, the interval the alarm trigger times are compared with.
     */
    private static final long FIVE_MINUTES = 5 * 60 * 1000;
    @Rule
    public final AppHost host = new AppHost();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppHost.inHangzhou();
        AppHost.signIn("13800000001", "abc123");
    }

    private void openMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the queued main-looper work, so start-up steps such as arming the first alarm have
        // happened before the test asserts.
        AppHost.idle(0);
    }

    @After
    public void tearDown() {
        // Only a live activity is torn down; a test that already destroyed it is skipped here.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm goes off: the system starts the service it names. */
    private static ServiceController<LocationService> fire() {
        // Takes the earliest alarm; firing it makes the shadow record the service start its
        // pending intent holds.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        alarms().fireAlarm(alarm);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Guards that the alarm names LocationService and not another component.
        assertEquals(LocationService.class.getName(), intent.getComponent().getClassName());
        // create followed by startCommand with flags 0 and start id 1 plays the system delivering
        // that start.
        return Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void everyFiveMinutesThePositionIsUploadedLatitudeFirstAndTheNextRunArmed() {
        // With no test fix, the home list's lookup finds nothing, so later the service has to ask
        // for a position itself.
        AMapLocationClient.clearTestLocation();
        openMain();
        assertNull("the home list found no position: the service asks for one", LocationTracker.getInstance().getFreshLocation());
        ShadowAlarmManager.ScheduledAlarm first = alarms().peekNextScheduledAlarm();
        // The first alarm is due five minutes from now, with one second of slack.
        assertEquals(System.currentTimeMillis() + FIVE_MINUTES, first.triggerAtTime, 1000);

        // Lets five minutes of looper time pass so the armed alarm is due.
        AppHost.idle(FIVE_MINUTES);
        // Set only now, so the fix the service obtains is this one.
        AMapLocationClient.setTestLocation(30.2800, 120.1600, "杭州市下城区延安路", "浙江省", "杭州市", "330103");
        ServiceController<LocationService> service = fire();
        AppHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // Latitude and longitude arrive unchanged, but the stored city code is 330100 while the
        // fix's district code is 330103, so the upload sends a city-level code.
        assertEquals(30.28, host.server.workerValue("13800000001", "_lat"));
        assertEquals(120.16, host.server.workerValue("13800000001", "_lng"));
        assertEquals("330100", host.server.workerValue("13800000001", "_cityCode"));
        ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        // The next run is again five minutes ahead, measured from the clock as it now stands.
        assertEquals(System.currentTimeMillis() + FIVE_MINUTES, next.triggerAtTime, 1000);
    }

    @Test
    public void aFixOfTheLastSecondsIsSentAsItIsAndALoggedOutRunStops() {
        AMapLocationClient.setTestLocation(30.2741, 120.1551, "杭州市上城区解放路", "浙江省", "杭州市", "330102");
        openMain();
        // the home list located the worker just now; the service takes that fix, not a new one
        AMapLocationClient.setTestLocation(31.2304, 121.4737, "上海市黄浦区", "上海市", "上海市", "310101");
        ServiceController<LocationService> service = fire();
        AppHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // Both values match the fix to four decimals, so nothing on the way rounds them.
        assertEquals(30.2741, host.server.workerValue("13800000001", "_lat"));
        assertEquals(120.1551, host.server.workerValue("13800000001", "_lng"));

        // after logout nothing is sent and nothing armed
        AppData.resetAll();
        AppHost.idle(FIVE_MINUTES);
        ServiceController<LocationService> loggedOut = fire();
        // Asserted without waiting: with no one signed in, the service stops itself within its
        // start command.
        assertTrue(shadowOf(loggedOut.get()).isStoppedBySelf());
        AppHost.idle(1000);
        // A further second shows that no later step arms a new alarm.
        assertNull(alarms().peekNextScheduledAlarm());
        // Still the earlier fix, so the run after logout sent nothing.
        assertEquals(30.2741, host.server.workerValue("13800000001", "_lat"));
    }
}
