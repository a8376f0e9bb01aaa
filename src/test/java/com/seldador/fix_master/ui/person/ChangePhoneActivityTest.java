/*
 * Robolectric tests for changing the worker's phone number from the profile editor. A code sent to
 * the old number and one sent to the new number go together with the submit, and only after the
 * server accepts both does the screen close and AppData.user.phone change. The second test walks
 * the local checks, the server's refusal of an already-registered number, and wrong codes, and
 * proves that the stored phone stays unchanged.
 */
package com.seldador.fix_master.ui.person;

import android.app.Activity;
import android.widget.EditText;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    /** The change-phone screen as the profile editor opens it. */
    private static ChangePhoneActivity open() {
        AppHost.signIn("13800000001", "abc123");
        Robolectric.buildActivity(UserDataActivity.class).setup().get().findViewById(R.id.group_phone).performClick();
        AppHost.idle(0);
        return (ChangePhoneActivity) AppHost.follow();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks and drains pending work, so a local message is on screen when the next line reads it.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle(0);
    }

    @Test
    public void codesForBothNumbersChangeThePhoneOnTheServer() {
        ChangePhoneActivity change = open();
        assertTrue(AppHost.screen(change).contains("13800000001"));
        tap(change, R.id.tv_get_code);
        AppHost.waitFor(() -> host.server.lastCode("13800000001") != null);
        type(change, R.id.edit_code, host.server.lastCode("13800000001"));
        type(change, R.id.edit_new_phone, "13800000009");
        tap(change, R.id.tv_get_new_code);
        AppHost.waitFor(() -> host.server.lastCode("13800000009") != null);
        type(change, R.id.edit_new_code, host.server.lastCode("13800000009"));
        tap(change, R.id.btn_submit);
        AppHost.waitFor(change::isFinishing);
        // AppData.user is updated locally once the change succeeds.
        assertEquals("13800000009", AppData.user.phone);

        // Signing in again with the new number proves that the server record moved, not just the
        // local copy.
        AppHost.signIn("13800000009", "abc123");
        assertEquals("the server signs the worker in with the new number", "张师傅", AppData.user.name);
    }

    @Test
    public void inputIsCheckedAndTheServerRefusesWrongCodesAndTakenNumbers() {
        ChangePhoneActivity change = open();
        tap(change, R.id.btn_submit);
        // With no code entered, submit asks for the old number's code before it looks at the new
        // number.
        assertTrue(AppHost.screen(change).contains("请先获取旧手机号验证码"));
        type(change, R.id.edit_code, "123456");
        // Seven digits is too short for a phone number and is refused on the device.
        type(change, R.id.edit_new_phone, "1380000");
        tap(change, R.id.btn_submit);
        assertTrue(AppHost.screen(change).contains("您填写的新手机号有误"));

        // a number that is already registered gets no code
        type(change, R.id.edit_new_phone, "13800000002");
        tap(change, R.id.tv_get_new_code);
        AppHost.waitFor(() -> AppHost.screen(change).contains("该手机号已注册"));

        // codes that the server did not send
        type(change, R.id.edit_new_phone, "13800000009");
        type(change, R.id.edit_new_code, "654321");
        tap(change, R.id.btn_submit);
        AppHost.waitFor(() -> AppHost.screen(change).contains("验证码错误"));
        assertFalse(change.isFinishing());
        // After every refusal, the local phone still holds the old number.
        assertEquals("13800000001", AppData.user.phone);
    }
}
