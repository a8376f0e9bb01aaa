/*
 * Covers the password reset screen from its two entry points, and its refusals, against the
 * AppHost stub server. fillIn requests an SMS code, waits until the server has recorded it, and
 * types it in with the new password. Each success test then taps reset, waits for the screen to
 * finish, and proves the change by signing in with the new password. From login the reset also
 * closes the login screen and opens the main screen. From the account screen the phone comes
 * filled and locked, and nothing opens after the reset.
 */
package com.seldador.fix_master.ui.user;

import android.app.Activity;
import android.widget.EditText;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.person.AccountManagerActivity;
import com.seldador.fix_master.utils.CacheUtil;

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
public class ResetPwdActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Gets the SMS code for the phone shown and types it, with the new password. */
    private void fillIn(Activity reset, String phone, String pwd) {
        reset.findViewById(R.id.tv_get_code).performClick();
        // Waits on the server's record rather than on the UI, so the code typed next is the one
        // just issued.
        AppHost.waitFor(() -> host.server.lastCode(phone) != null);
        type(reset, R.id.edit_code, host.server.lastCode(phone));
        type(reset, R.id.edit_pwd, pwd);
    }

    @Test
    public void forgottenPasswordFromLoginIsResetAndOpensMain() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Activity reset = AppHost.follow();
        type(reset, R.id.edit_phone, "13800000001");
        fillIn(reset, "13800000001", "new456");
        reset.findViewById(R.id.btn_reset).performClick();
        AppHost.waitFor(reset::isFinishing);
        // A reset started from login finishes the login screen as well, and caches the user the
        // server returned.
        assertTrue(login.isFinishing());
        assertEquals("张师傅", CacheUtil.getUser(reset).name);
        assertTrue(AppHost.follow() instanceof MainActivity);
        // Signing in with the new password shows that the server stored it.
        AppHost.signIn("13800000001", "new456");
        assertEquals("张师傅", AppData.user.name);
    }

    @Test
    public void resetFromTheAccountScreenKeepsThePhoneLocked() {
        AppHost.signIn("13800000002", "abc123");
        Activity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        account.findViewById(R.id.tv_reset_pwd).performClick();
        Activity reset = AppHost.follow();
        EditText phone = reset.findViewById(R.id.edit_phone);
        assertEquals("13800000002", phone.getText().toString());
        // The phone comes from the signed-in user and is made not focusable, so it cannot be
        // changed here.
        assertFalse(phone.isFocusable());
        fillIn(reset, "13800000002", "new789");
        reset.findViewById(R.id.btn_reset).performClick();
        AppHost.waitFor(reset::isFinishing);
        // Started from the account screen, the reset only closes itself, so follow() finds no
        // started activity.
        assertNull("no further screen", AppHost.follow());
        AppHost.signIn("13800000002", "new789");
    }

    @Test
    public void resetRefusesAnUnknownPhoneAndAWrongCode() {
        Activity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(reset, R.id.edit_phone, "13900000009");
        reset.findViewById(R.id.tv_get_code).performClick();
        AppHost.waitFor(() -> AppHost.screen(reset).contains("该手机号未注册"));
        AppHost.idle(3000);

        type(reset, R.id.edit_phone, "13800000001");
        // A code never issued for this phone is refused, the screen stays open and no user is set.
        type(reset, R.id.edit_code, "000000");
        type(reset, R.id.edit_pwd, "new456");
        reset.findViewById(R.id.btn_reset).performClick();
        AppHost.waitFor(() -> AppHost.screen(reset).contains("验证码错误"));
        assertFalse(reset.isFinishing());
        assertNull(AppData.user);
    }
}
