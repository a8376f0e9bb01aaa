/*
 * Robolectric tests for LoginActivity against AppHost's stub server and the share SDK's test
 * accounts. They cover phone login with its input checks and server refusals, and QQ and WeChat
 * sign-in, which sends unknown accounts to RegisterActivity and known ones straight to
 * MainActivity. They also cover the app-closed notice, which kills the process. The helpers open
 * the screen, tap and idle, type credentials and wait for a message, and follow the activity that
 * the server's answer starts. open must run before the other helpers because they all read the
 * login field.
 */
package com.seldador.fix_master.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.utils.CacheUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Set by open and read by every other helper.
     */
    private Activity login;

    private void open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.idle(0);
    }

    private void tap(int id) {
        login.findViewById(id).performClick();
        // Idling after the tap lets the work that the click posted run.
        AppHost.idle(0);
    }

    /** Types the phone and password, taps "登录" and waits for the screen to show the message. */
    private void loginShows(String phone, String pwd, String message) {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(pwd);
        tap(R.id.btn_login);
        AppHost.waitFor(() -> AppHost.screen(login).contains(message));
        AppHost.idle(3000);
    }

    /** Waits for the screen that the server's answer opens, and starts it. */
    private Activity next() {
        // The next screen is started only after the server answers in the background, so this
        // polls for it before follow takes it.
        AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return AppHost.follow();
    }

    /**
     * Builds a profile map with uid, name, gender and iconurl; the icon address is derived from
     * the uid.
     */
    private static Map<String, String> account(String uid, String name) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", name);
        data.put("gender", "男");
        data.put("iconurl", "http://img.example/" + uid + ".png");
        return data;
    }

    @Test
    public void phoneLoginStoresTheUserAndOpensMain() {
        open();
        ((EditText) login.findViewById(R.id.edit_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("abc123");
        tap(R.id.btn_login);
        AppHost.waitFor(login::isFinishing);
        // A successful login writes the user both to the cache and to AppData.user.
        assertEquals("张师傅", CacheUtil.getUser(login).name);
        assertEquals("张师傅", AppData.user.name);
        assertTrue(AppHost.follow() instanceof MainActivity);
    }

    @Test
    public void phoneLoginChecksTheInputAndShowsTheServersRefusal() {
        open();
        // A ten-digit number fails the phone check.
        loginShows("1380000000", "abc123", "您填写的手机号有误");
        loginShows("13800000001", "", "密码未填写");
        // A password under six characters, or one containing a character other than digits and
        // letters, gets the same message.
        loginShows("13800000001", "ab12", "密码由至少6位数字/字母组成");
        loginShows("13800000001", "abc-123", "密码由至少6位数字/字母组成");
        // The last two attempts pass the local checks and are refused by the server: first a wrong
        // password, then an unregistered number.
        loginShows("13800000001", "abc124", "密码错误");
        loginShows("13900000009", "abc123", "该手机号未注册");
        assertFalse(login.isFinishing());
        // None of the refused attempts leaves a cached user.
        assertEquals(null, CacheUtil.getUser(login));
    }

    @Test
    public void unknownQqAccountRegistersWithItsProfileThenLogsIn() {
        // The QQ test account has a uid the server does not know, so sign-in opens registration
        // carrying that profile.
        UMShareAPI.setTestAccount(SHARE_MEDIA.QQ, account("qq-7001", "小李"));
        open();
        tap(R.id.iv_qq_login);
        Activity register = next();
        assertTrue(register instanceof RegisterActivity);
        assertEquals("qq-7001", register.getIntent().getStringExtra("uid"));
        assertEquals("小李", register.getIntent().getStringExtra("name"));
        assertEquals("http://img.example/qq-7001.png", register.getIntent().getStringExtra("iconUrl"));
        // type is 1 for the QQ path here and 0 for WeChat below.
        assertEquals(1, register.getIntent().getIntExtra("type", -1));

        ((EditText) register.findViewById(R.id.edit_phone)).setText("13900000007");
        register.findViewById(R.id.tv_get_code).performClick();
        // The code the server issued is read back from the server and typed in, as a user would.
        AppHost.waitFor(() -> host.server.lastCode("13900000007") != null);
        ((EditText) register.findViewById(R.id.edit_code)).setText(host.server.lastCode("13900000007"));
        ((EditText) register.findViewById(R.id.edit_pwd)).setText("qwe456");
        register.findViewById(R.id.btn_register).performClick();
        AppHost.waitFor(register::isFinishing);
        // Registration finishes the form, opens ChooseSkillsActivity and takes the user's name
        // from the profile.
        assertTrue(AppHost.follow() instanceof ChooseSkillsActivity);
        assertEquals("小李", AppData.user.name);

        // the account, now known to the server, signs in at once
        AppData.user = null;
        // With AppData.user cleared, this second QQ sign-in has to set the user from the server's
        // answer, which now knows the account.
        tap(R.id.iv_qq_login);
        AppHost.waitFor(login::isFinishing);
        assertEquals("13900000007", CacheUtil.getUser(login).phone);
        assertTrue(AppHost.follow() instanceof MainActivity);
    }

    @Test
    public void weChatSignInCancelledOrUnknown() {
        open();
        // No WeChat test account is set yet, so authorisation is cancelled and nothing is started.
        tap(R.id.iv_wx_login);
        AppHost.waitFor(() -> AppHost.screen(login).contains("微信授权取消"));
        assertEquals(null, AppHost.follow());

        UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, account("wx-7002", "老王"));
        tap(R.id.iv_wx_login);
        Activity register = next();
        assertTrue(register instanceof RegisterActivity);
        assertEquals("wx-7002", register.getIntent().getStringExtra("uid"));
        assertEquals(0, register.getIntent().getIntExtra("type", -1));
    }

    @Test
    public void appClosedNoticeEndsTheApp() {
        // The seeded app config makes the app show the closed notice, with the remark as its text.
        host.server.setSeed("appConfig", "{\"id\":1,\"key\":\"appStatus\",\"value\":1,\"remark\":\"系统升级，暂停服务\"}");
        open();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("系统升级，暂停服务", ((TextView) notice.findViewById(R.id.tv_tip)).getText().toString());
        // The notice cannot be cancelled; its btn_city button finishes the activity and kills the
        // process.
        assertFalse(shadowOf(notice).isCancelable());
        notice.findViewById(R.id.btn_city).performClick();
        assertTrue(login.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // the main screen asks the same on its start
        ShadowProcess.clearKilledProcesses();
        // The kill record was cleared just above, so the wasKilled check below proves a second
        // kill, this time raised by the main screen.
        AppHost.signIn("13800000001", "abc123");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for a dialog other than the first notice makes sure the main screen raised its
        // own.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != notice);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_city).performClick();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
