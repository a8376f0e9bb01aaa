/*
 * Drives the black-list screen the way a worker reaches it, with the IM client connected as user 1
 * first. One test blacklists two customers who have written, then swipes each row and taps 移除,
 * checking the drawn rows, the IM blacklist and the empty view after each removal. The other
 * starts logged out of IM and checks that retry, after reconnecting, swaps the error view for the
 * empty list without closing the screen.
 */
package io.rong.imkit.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.BaseApp;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.rong.imkit.BlackListManager;
import io.rong.imkit.ContactInfoManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.view.SwipeMenuListView;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        AppHost.signIn("13800000001", "abc123");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Blacklist calls need the IM connection, so each test starts only once the client reports
        // user 1.
        AppHost.waitFor(() -> "1".equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    @After
    public void tearDown() {
        main.destroy();
    }

    /** Settings → 黑名单, the way the worker gets there. */
    private Activity openBlackList() {
        main.get().findViewById(R.id.group_person).performClick();
        AppHost.idle(0);
        main.get().findViewById(R.id.tv_setting).performClick();
        AppHost.follow().findViewById(R.id.tv_black_list).performClick();
        return AppHost.follow();
    }

    /**
     * Reads only the rows the list has laid out, not the adapter; with two blocked customers it
     * gives 陈女士|移除|赵先生|移除|.
     */
    private static String rows(SwipeMenuListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) out.append(texts(list.getChildAt(i)));
        return out.toString();
    }

    /**
     * A TextView, buttons included, ends the descent and adds its text plus '|'; any other leaf
     * adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * One drag at the row's middle height: down 10 px inside the right edge, a move 100 px further
     * left, a move to x 10, then up, 50 ms apart; on a 480 px list that is 470, 370, 10.
     */
    private static void swipeLeft(View list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, right - 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
        AppHost.idle(0);
    }

    private static View removeButton(View row) {
        // The row's second child must be the swipe menu and its first child the remove button, or
        // this cast or lookup fails.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        return menu.getChildAt(0);
    }

    @Test
    public void blockedCustomersAreListedAndASwipeRemovesThem() {
        RongIMClient.deliverText("503", "在吗");
        RongIMClient.deliverText("504", "在吗");
        // the senders' names come from the server's contact info
        AppHost.waitFor(() -> ContactInfoManager.get().getContactById("504") != null);
        RongIMClient.OperationCallback done = new RongIMClient.OperationCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(RongIMClient.ErrorCode errorCode) { throw new AssertionError(errorCode); }
        };
        BlackListManager.get().addToBlacklist("503", done);
        BlackListManager.get().addToBlacklist("504", done);

        Activity screen = openBlackList();
        assertTrue(screen instanceof BlackListActivity);
        SwipeMenuListView list = screen.findViewById(R.id.listview);
        AppHost.idle(0);
        assertEquals("陈女士|移除|赵先生|移除|", rows(list));

        View row = list.getChildAt(0);
        swipeLeft(list, row);
        View remove = removeButton(row);
        // The menu counts as open when the row is scrolled by exactly the button's width.
        assertEquals("the swipe shows 移除", remove.getWidth(), row.getScrollX());
        remove.performClick();
        AppHost.idle(0);
        assertEquals("赵先生|移除|", rows(list));
        // After the removal, the row now at index 0 is shown closed rather than left swiped.
        assertEquals(0, list.getChildAt(0).getScrollX());
        // getBlacklist must call back before returning, since left[0] is read right after; the
        // removed first row, 陈女士, must be 503, as only 504 is left.
        String[] left = new String[1];
        RongIM.getInstance().getBlacklist(new RongIMClient.GetBlacklistCallback() {
            @Override public void onSuccess(String[] ids) { left[0] = String.join(",", ids); }
            @Override public void onError(RongIMClient.ErrorCode errorCode) { }
        });
        assertEquals("504", left[0]);

        row = list.getChildAt(0);
        swipeLeft(list, row);
        removeButton(row).performClick();
        AppHost.idle(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void withoutTheImConnectionItOffersARetry() {
        RongIM.getInstance().logout();
        Activity screen = openBlackList();
        View error = screen.findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Retry is tapped only after the IM client again reports user 1.
        BaseApp.get().initRongUser();
        AppHost.waitFor(() -> "1".equals(RongIMClient.getInstance().getCurrentUserId()));
        screen.findViewById(R.id.btn_retry).performClick();
        AppHost.idle(0);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
