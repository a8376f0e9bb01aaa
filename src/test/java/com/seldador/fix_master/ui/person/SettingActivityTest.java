/*
 * Tests of SettingActivity reached from the profile tab: the cache size and clearing, the version
 * check, the links to other screens, and logout. The helpers open, tap and confirm each drain the
 * main looper after their click, so the next assertion sees the result. Logout is checked in two
 * stages: cancelling its dialog leaves everything in place, while confirming it clears the
 * in-memory and cached worker data, stops pushes and alarms, finishes both activities and starts
 * LoginActivity.
 */
package com.seldador.fix_master.ui.person;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.utils.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import io.rong.imkit.ui.BlackListActivity;
import push.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    /** The settings as the profile tab opens them. */
    private static SettingActivity open(MainActivity main) {
        main.findViewById(R.id.group_person).performClick();
        AppHost.idle(0);
        main.findViewById(R.id.tv_setting).performClick();
        return (SettingActivity) AppHost.follow();
    }

    private static void tap(SettingActivity setting, int id) {
        setting.findViewById(id).performClick();
        AppHost.idle(0);
    }

    /**
     * Presses the positive button of the most recently shown dialog. It must be called right after
     * the tap that opened the confirmation, or it would act on some other dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
    }

    @Test
    public void settingsClearTheCacheCheckTheVersionAndOpenTheirScreens() throws Exception {
        AppHost.signIn("13800000001", "abc123");
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "picasso-cache/photo");
        cached.getParentFile().mkdirs();
        // 3 * 1024 = 3072 bytes written under picasso-cache, which the screen is expected to show
        // as "3K".
        Files.write(cached.toPath(), new byte[3 * 1024]);
        SettingActivity setting = open(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Passing the screen text as the assertion message prints what was actually shown if the
        // check fails.
        assertTrue(AppHost.screen(setting), AppHost.screen(setting).contains("3K"));
        assertTrue(AppHost.screen(setting).contains("V 2.1.12"));

        tap(setting, R.id.group_clear_cache);
        confirm();
        AppHost.waitFor(() -> AppHost.screen(setting).contains("缓存清理成功"));
        // After clearing, the size reads "0k" in lowercase and the cached file no longer exists.
        assertTrue(AppHost.screen(setting).contains("0k"));
        assertFalse(cached.exists());

        // the server's latest version is this one
        tap(setting, R.id.group_update);
        AppHost.waitFor(() -> AppHost.screen(setting).contains("当前版本已是最新版本"));

        tap(setting, R.id.tv_advise);
        // getNextStartedActivity takes the queued intent off, so the check after the next tap
        // reads only that tap's intent.
        assertEquals(AdviseActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        tap(setting, R.id.tv_black_list);
        assertEquals(BlackListActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAfterItsConfirmClearsTheWorkerAndGoesBackToLogin() {
        AppHost.signIn("13800000001", "abc123");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for the skill list to load first means the later assertNull on AppData.skillList
        // proves that logout cleared it, not that it was never set.
        AppHost.waitFor(() -> AppData.skillList != null);
        SettingActivity setting = open(main.get());
        AlarmManager alarms = (AlarmManager) setting.getSystemService(Context.ALARM_SERVICE);
        // An alarm is scheduled while the worker is signed in. The final check expects logout to
        // cancel it.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        tap(setting, R.id.btn_loginOut);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(0);
        assertNotNull("取消 keeps the worker signed in", AppData.user);

        tap(setting, R.id.btn_loginOut);
        confirm();
        assertNull(AppData.user);
        assertNull(AppData.skillList);
        assertNull(CacheUtil.getUser(setting));
        assertNull(CacheUtil.getSkill(setting));
        // PushService.send returns false once pushes have been turned off by logout.
        assertFalse("pushes are off", PushService.send("{\"type\":\"order\",\"id\":7}"));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // Logout finishes MainActivity as well as the settings screen, so back does not return to
        // a signed-out home.
        assertTrue(main.get().isFinishing());
        assertTrue(setting.isFinishing());
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
