/*
 * Drives the registration screen in Robolectric against the stub server held by the AppHost rule.
 * Each test starts on the login screen, follows its register link, and then types into fields and
 * taps buttons on the screen that opened. One test walks the normal path: it requests a code,
 * watches the countdown, registers with the code the server issued and lands on the skill choice.
 * The other test checks each refusal, from the screen and from the server, and ends with nothing
 * saved.
 */
package com.seldador.fix_master.ui.user;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.utils.CacheUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    private Activity register;

    @Before
    public void setUp() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        // follow() returns the activity that the click just started, and the helpers below read
        // from it.
        register = AppHost.follow();
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the screen to show the message. */
    private void tapShows(int id, String message) {
        register.findViewById(id).performClick();
        AppHost.waitFor(() -> AppHost.screen(register).contains(message));
        // Idles 3000 ms before returning, so the next check starts after the previous message has
        // had time to pass.
        AppHost.idle(3000);
    }

    @Test
    public void registerWithTheSmsCodeOpensTheSkillChoice() {
        TextView getCode = register.findViewById(R.id.tv_get_code);
        type(R.id.edit_phone, "13900000008");
        getCode.performClick();
        AppHost.waitFor(() -> !getCode.isEnabled());
        // The countdown is checked at two points. After 30 s it still shows two digits and 秒.
        // After 61 s in all, the button shows its label again and is enabled.
        AppHost.idle(30000);
        assertTrue(getCode.getText().toString().matches("\\d\\d秒"));
        AppHost.idle(31000);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // The code is read from the stub server's record of the last code it sent to this phone,
        // so it is never hard-coded.
        type(R.id.edit_code, host.server.lastCode("13900000008"));
        type(R.id.edit_pwd, "pwd888");
        register.findViewById(R.id.btn_register).performClick();
        AppHost.waitFor(register::isFinishing);
        assertEquals("13900000008", CacheUtil.getUser(register).phone);
        assertEquals("13900000008", AppData.user.phone);
        Activity skills = AppHost.follow();
        assertTrue(skills instanceof ChooseSkillsActivity);
        // The skill choice opened after a new registration carries no extras.
        assertNull(skills.getIntent().getExtras());
    }

    @Test
    public void registerChecksTheInputAndTheServerRefuses() {
        tapShows(R.id.tv_get_code, "手机号未填写");
        type(R.id.edit_phone, "13800000001");
        // A phone that is already registered is refused before any code is sent, so the server
        // holds no code for it.
        tapShows(R.id.tv_get_code, "该手机号已注册");
        assertNull(host.server.lastCode("13800000001"));

        type(R.id.edit_phone, "13900000008");
        type(R.id.edit_pwd, "pwd888");
        tapShows(R.id.btn_register, "请先获取验证码");
        type(R.id.edit_code, "12345");
        // A 5-digit code is refused as a wrong code.
        tapShows(R.id.btn_register, "验证码错误");
        type(R.id.edit_code, "123456");
        type(R.id.edit_pwd, "pwd 88");
        // With a 6-digit code, a password that contains a space hits the password rule first. So
        // the password is checked before the server ever sees the code.
        tapShows(R.id.btn_register, "密码由至少6位数字/字母组成");
        type(R.id.edit_pwd, "pwd888");
        // With a valid password the never-issued code 123456 reaches the server and is refused
        // there.
        tapShows(R.id.btn_register, "验证码错误");
        assertFalse(register.isFinishing());
        assertNull(AppData.user);
    }
}
