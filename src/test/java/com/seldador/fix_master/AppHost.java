/*
 * A JUnit rule that readies the Robolectric sandbox before each test and gives tests static
 * helpers that drive the app. before clears the app's static singletons and flags through
 * reflection, and cancels and drains requests left by the last test. It then starts BackendServer
 * and points both the stored SERVER preference and ForemanApi.baseUrl at it; after stops that
 * server. The helpers work two loops: the main looper, which they run by hand, and the
 * AsyncHttpClient thread pool, whose replies come back through that looper.
 */
package com.seldador.fix_master;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.bean.LoginBean;
import com.seldador.fix_master.ui.valuate.PriceListActivity;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.LocationTracker;
import com.seldador.fix_master.utils.OrderIdCache;
import com.seldador.fix_master.utils.VirtualPhoneManager;

import com.amap.api.location.AMapLocationClient;
import com.loopj.android.http.AsyncHttpClient;
import com.tencent.lbssearch.TencentSearch;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import io.rong.imkit.RongUtil;
import io.rong.imkit.http.Api;
import io.rong.imlib.RongIMClient;
import push.PushService;
import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts the backend replacement, stores the server setting that points the
 * app at it (a JUnit rule: before each test, with the app's static state afresh), runs the main looper, and starts each activity that the app asks for, as the system would.
 */
public class AppHost extends ExternalResource {

    /**
     * Started in before and stopped in after, one per test.
     */
    public BackendServer server;

    @Override
    protected void before() throws Exception {
        // one sandbox serves many tests: the app's static state starts afresh, as in a new process
        AppData.resetAll();
        AppData.isMainOpen = AppData.isLoginOpen = AppData.isMainInFront = false;
        AppData.latitude = AppData.longitude = 360.0;
        // replies to an earlier test's requests, still on their way, are let through now, not into this test
        http().cancelAllRequests(true);
        try {
            settle();
        } catch (RuntimeException stale) {
            // an earlier test's screen is gone
        }
        // These clears come after the drain above, which still goes through the old ForemanApi
        // instance.
        clear(ForemanApi.class, "instance");
        clear(Api.class, "instance");
        clear(EventBus.class, "defaultInstance");
        // FileProvider keeps a static cache of path data; emptying it makes the next use read its
        // paths again.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        clear(io.rong.eventbus.EventBus.class, "defaultInstance");
        RongUtil.chat_tip = "";
        clear(LocationTracker.class, "instance");
        clear(OrderIdCache.class, "orderIds");
        // Butter Knife's debouncer turns this static flag off on a click until a posted task runs.
        // Forcing it on stops a previous test's click from swallowing this test's first click.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // The share, location and search test settings are emptied, so inHangzhou or the test
        // itself must set them again.
        for (SHARE_MEDIA platform : SHARE_MEDIA.values()) UMShareAPI.setTestAccount(platform, null);
        AMapLocationClient.clearTestLocation();
        TencentSearch.setTestAddress(null, null);
        PushService.turnOn();
        VirtualPhoneManager.bound = false;
        VirtualPhoneManager.boundPhone = null;
        VirtualPhoneManager.boundOrderId = 0;
        clear(VirtualPhoneManager.class, "virtualNum");
        PriceListActivity.floorArea = PriceListActivity.wallArea = 0;
        PriceListActivity.packApplied = PriceListActivity.editing = false;
        RongIMClient.reset();
        // A fresh server for each test; its base URL goes to both places the app reads it from.
        server = BackendServer.start(0, null);
        // commit writes synchronously, so the setting is stored before any activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("cache", 0).edit()
                .putString("SERVER", server.baseUrl()).commit();
        ForemanApi.baseUrl = server.baseUrl();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Reads the AsyncHttpClient from BaseApiClient's private client field on the ForemanApi
     * singleton.
     */
    private static AsyncHttpClient http() throws ReflectiveOperationException {
        Field client = BaseApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        return (AsyncHttpClient) client.get(ForemanApi.getInstance());
    }

    /** Waits until no request to the server is on its way, and runs the replies. */
    public static void settle() {
        try {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) http().getThreadPool();
            // Each round runs queued main-thread tasks and sleeps 10 ms. The loop stops once no
            // pool thread is busy and the looper is idle, or after 1000 rounds (about 10 s)
            // without raising an error.
            for (int i = 0; i < 1000 && (pool.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Nulls a static field declared on owner itself; getDeclaredField does not find inherited
     * fields.
     */
    private static void clear(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Signs the worker in through the server, and stores the user as the app does after a login. */
    public static void signIn(String phone, String password) {
        // A one-slot array lets the callback store the reply: a LoginBean on success, or the error
        // text on failure.
        final Object[] reply = new Object[1];
        ForemanApi.getInstance().login(null, phone, password, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(String info) {
                reply[0] = info;
            }
        });
        waitFor(() -> reply[0] != null);
        // A failed login leaves a String here, so this cast throws ClassCastException and ends the
        // test.
        AppData.user = ((LoginBean) reply[0]).user;
        CacheUtil.saveUser(RuntimeEnvironment.getApplication(), AppData.user);
    }

    /** The phone in Hangzhou, near the seed's open orders, with the location and storage permissions granted. */
    public static void inHangzhou() {
        // The test location stays until the next before clears it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AMapLocationClient.setTestLocation(30.2741, 120.1551, "杭州市上城区解放路", "浙江省", "杭州市", "330102");
    }

    /** Runs the main looper for the given time of the app's clock. */
    public static void idle(long millis) {
        // Runs every main-looper task due within the given span and moves the looper's clock
        // forward; 0 runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while replies of the server arrive on their threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of real time. Each round advances the looper 10 ms, then sleeps 10
        // ms so HTTP threads can post replies. A condition that is already true returns at once,
        // without running the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that the app started last, with its intent, or returns null when it started none. */
    public static Activity follow() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents with no component, such as implicit ones, are taken off the queue and dropped.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) return null;
        Activity activity;
        try {
            // setup takes the activity through create, start, resume and visible.
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        // Runs tasks the activity posted during setup.
        idle(0);
        return activity;
    }

    /** The activity and the texts of its visible views. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree. Texts come in depth-first order,
        // e.g. LoginActivity | Phone | Sign in.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The message of the newest dialog. */
    public static String dialogMessage() {
        // Runs pending tasks first so a dialog posted for now is shown. With no dialog at all,
        // getLatestDialog gives null and this throws.
        idle(0);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Pulls the list down from its top, as a finger does to refresh it. */
    public static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t; the single move jumps 590 px down within 300 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** The newest message the screen shows (the app's showToast shows a snackbar), or null. */
    public static String snack(Activity activity) {
        idle(0);
        return snack(activity.getWindow().getDecorView(), null);
    }

    private static String snack(View view, String last) {
        // The snackbar text view is matched by id; visibility is not checked here.
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Later matches overwrite earlier ones, so the last snackbar text in depth-first order
            // wins.
            last = snack(((ViewGroup) view).getChildAt(i), last);
        }
        return last;
    }

    /** Draws the window into a PNG file (needs Robolectric's native graphics mode). */
    public static void savePng(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Lays the window out at a fixed 720 x 1280 px, which stays in effect for the views after
        // drawing. The quality 100 has no effect on PNG.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
