/*
 * Exercises the main screen against the local backend. Each test signs in a worker, builds
 * MainActivity and waits for its start-up replies. It then drives taps, dialogs, back presses and
 * chat events. The helpers read state as a user would see it: which tab fragment is visible, and a
 * badge's text only while it is shown. Results are checked in AppData, in the dialogs and toasts
 * Robolectric recorded, in the next started activity and in whether the process was killed.
 */
package com.seldador.fix_master.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.ui.accept.AcceptOrderFragment;
import com.seldador.fix_master.ui.home.HomeFragment;
import com.seldador.fix_master.ui.person.PersonFragment;
import com.seldador.fix_master.ui.user.ChooseSkillsActivity;
import com.seldador.fix_master.ui.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imkit.ui.IMFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Kept so tearDown can destroy what a test opened, and so a test can deliver a new intent or
     * destroy it early.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppHost.inHangzhou();
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs queued main-looper work so the first start-up steps have run before the activity is
        // handed back.
        AppHost.idle(0);
        return controller.get();
    }

    /**
     * Reports the visibility of the first fragment of that class; a tab that was never added reads
     * as not shown.
     */
    private static boolean shown(Activity main, Class<?> tab) {
        for (android.support.v4.app.Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.isVisible();
        }
        return false;
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.idle(0);
    }

    private static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        // A hidden badge reads as empty, so text left on a hidden view never passes for a count.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void tabsSwitchAndStartUpCallsFillWhatTheAppKeeps() {
        AppHost.signIn("13800000001", "abc123");
        final Object[] added = new Object[1];
        // Adds a withdrawal account on the server before Main opens, so the start-up fetch has a
        // card to keep in AppData.card.
        ForemanApi.getInstance().setWithdrawAccount(null, "张建国", "6222021234567890123", "储蓄卡", "", "工商银行",
                new BaseApiClient.ResultCallback() {
                    @Override public void onSuccess(Object o) { added[0] = o; }
                    @Override public void onFailure(String info) { added[0] = info; }
                });
        AppHost.waitFor(() -> added[0] != null);
        MainActivity main = open();
        // Three separate start-up replies must all be in; 520.0 is the balance the backend reports
        // for this worker.
        AppHost.waitFor(() -> AppData.card != null && AppData.skillList != null && AppData.balance == 520.0);
        assertEquals("6222021234567890123", AppData.card.account);
        assertEquals(1, AppData.skillList.skills.size());
        // No dialog at all was shown, since this worker already has a skill.
        assertNull("skills are set: no prompt", ShadowDialog.getLatestDialog());
        assertTrue(shown(main, HomeFragment.class));

        tap(main, R.id.group_order);
        assertTrue(shown(main, AcceptOrderFragment.class));
        assertFalse(shown(main, HomeFragment.class));
        tap(main, R.id.group_msg);
        assertTrue(shown(main, IMFragment.class));
        tap(main, R.id.group_person);
        assertTrue(shown(main, PersonFragment.class));
        // The tab's label is selected together with its fragment.
        assertTrue(main.findViewById(R.id.tv_person).isSelected());
        tap(main, R.id.group_home);
        assertTrue(shown(main, HomeFragment.class));

        // an "auth success" message row opens Main with GO_ORDER; Main is singleTask, so it gets the intent
        controller.newIntent(new Intent(main, MainActivity.class).putExtras(MainActivity.createGoOrderBundle()));
        // newIntent reaches the existing instance, so the same main object has switched to the
        // orders tab.
        assertTrue(shown(main, AcceptOrderFragment.class));
        assertTrue(main.findViewById(R.id.tv_order).isSelected());
    }

    @Test
    public void workerWithoutSkillsIsAskedToChooseThem() {
        // This worker has no skills on the server, so start-up asks to choose them.
        AppHost.signIn("13800000002", "abc123");
        open();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您还没有设置任何技能，是否现在选择您的技能？",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        Activity choose = AppHost.follow();
        assertTrue(choose instanceof ChooseSkillsActivity);
        // The prompt opens ChooseSkillsActivity with mode 2, the same value the skill prompt on
        // the orders tab passes.
        assertEquals(2, choose.getIntent().getIntExtra("mode", 0));
    }

    @Test
    public void loginOnAnotherDeviceReturnsToLogin() {
        AppHost.signIn("13800000001", "abc123");
        MainActivity main = open();
        // The kick-off is sent only after the chat client is connected as a user and pending work
        // has settled.
        AppHost.waitFor(() -> RongIMClient.getInstance().getCurrentUserId() != null);
        AppHost.settle();
        RongIMClient.kickOffline();
        AppHost.idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的账号在其他设备登录，请重新登录帐号。",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Back must leave the dialog up: it cannot be dismissed that way.
        main.onBackPressed();
        assertTrue("Back does not get past it", dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        // Confirming clears the stored user, finishes Main and starts LoginActivity.
        assertNull(AppData.user);
        assertTrue(main.isFinishing());
        assertTrue(AppHost.follow() instanceof LoginActivity);
    }

    @Test
    public void aClosedAppShowsTheServersNoticeAndEnds() {
        // A config row with appStatus 1 makes the server report the app as closed, and its remark
        // is the text the notice shows.
        host.server.setSeed("appConfig", "{\"id\":1,\"key\":\"appStatus\",\"value\":1,\"remark\":\"系统维护中，请稍后再试\"}");
        AppHost.signIn("13800000001", "abc123");
        MainActivity main = open();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("系统维护中，请稍后再试", ((TextView) notice.findViewById(R.id.tv_tip)).getText().toString());
        main.onBackPressed();
        // Under the notice, back shows no exit toast, unlike the double-press case.
        assertNull("Back does nothing under the notice", ShadowToast.getTextOfLatestToast());
        notice.findViewById(R.id.btn_city).performClick();
        // Pressing the notice's button finishes Main and kills the process.
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        AppHost.signIn("13800000001", "abc123");
        MainActivity main = open();
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2.1 s is past the two-second window, so the next press counts as a new first press, and
        // only the press after it, still inside the window, exits.
        AppHost.idle(2100);
        main.onBackPressed();
        assertFalse("the first press has expired", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void badgesShowUnreadChatsUnseenOrdersAndUnreadMessages() {
        AppHost.signIn("13800000001", "abc123");
        MainActivity main = open();
        AppHost.waitFor(() -> RongIMClient.getInstance().getCurrentUserId() != null);
        // Two texts from two different senders give a badge of 2.
        RongIMClient.deliverText("501", "师傅，明天几点到？");
        RongIMClient.deliverText("502", "好的");
        AppHost.idle(0);
        assertEquals("2", text(main, R.id.tv_msg_tip));

        // the six open orders are all unseen
        tap(main, R.id.group_order);
        // The orders badge shows only once the orders tab has loaded its list.
        AppHost.waitFor(() -> main.findViewById(R.id.tv_order_tip).getVisibility() == View.VISIBLE);
        assertEquals("6", text(main, R.id.tv_order_tip));

        // the seed's welcome message is the worker's one unread system message
        tap(main, R.id.group_person);
        AppHost.waitFor(() -> main.findViewById(R.id.tv_unread_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.tv_unread_count));
    }

    @Test
    public void aPositionOutsideTheServedCitiesShowsTheNoServiceDialog() {
        AppHost.signIn("13800000001", "abc123");
        MainActivity main = open();
        // every start-up reply is in before this start ends
        AppHost.waitFor(() -> main.isCityOpen("330100") && AppData.skillList != null && AppData.balance == 520.0
                && AppHost.screen(main).contains("体育场路20号"));
        assertNull("Hangzhou is served", ShadowDialog.getLatestDialog());
        AppHost.idle(0);
        // Destroyed here on purpose, so tearDown skips this instance and destroys only the second
        // one.
        controller.pause().stop().destroy();

        // the next start knows the cities it kept; the home list's first fix is in Shenzhen
        AMapLocationClient.setTestLocation(22.5431, 114.0579, "深圳市福田区", "广东省", "深圳市", "440304");
        open();
        // The dialog is there right after setup, with no wait for a server reply.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        // After the dialog is closed, an empty city code reads as not open.
        assertFalse(controller.get().isCityOpen(""));
    }
}
