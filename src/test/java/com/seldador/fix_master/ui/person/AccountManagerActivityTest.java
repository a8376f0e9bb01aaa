/*
 * Robolectric tests for the account-binding screen reached from the settings screen. Each test
 * signs in through AppHost, opens the screen by clicking the settings row, then drives the options
 * dialog that a row opens. UMShareAPI.setTestAccount primes the profile that the next social
 * sign-in returns, so a bind runs without a real client. AppHost.waitFor polls until the server's
 * answer reaches the views. The second test shows that one uid bound on one platform is refused on
 * another.
 */
package com.seldador.fix_master.ui.person;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.view.OptionsDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Builds the profile map that a social sign-in hands back. uid is what tells accounts apart,
     * name is what appears inside "已绑定(...)", and the icon URL is left empty.
     */
    private static Map<String, String> account(String uid, String name) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", name);
        data.put("gender", "男");
        data.put("iconurl", "");
        return data;
    }

    /** The account screen as the settings open it. */
    private static AccountManagerActivity open() {
        AppHost.signIn("13800000001", "abc123");
        // The settings screen is built only to be clicked through. The account screen comes from
        // the intent it starts, which AppHost.follow returns as the started activity.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.tv_account_manager).performClick();
        AccountManagerActivity accounts = (AccountManagerActivity) AppHost.follow();
        // Drains pending work with no delay, so the views reflect the screen's start-up before the
        // caller reads them.
        AppHost.idle(0);
        return accounts;
    }

    /** Taps a row, then the option of the dialog it opens. */
    private static Dialog choose(AccountManagerActivity accounts, int row, String option) {
        accounts.findViewById(row).performClick();
        AppHost.idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the row opened some other kind of dialog, so a change to the row's popup shows
        // up here rather than as a silent missed click.
        assertTrue(dialog instanceof OptionsDialog);
        clickText(dialog.getWindow().getDecorView(), option);
        AppHost.idle(0);
        return dialog;
    }

    /**
     * Walks the whole view tree depth first and clicks every TextView whose text equals the
     * option. It does not stop at the first hit, and a text that is missing clicks nothing without
     * failing.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    @Test
    public void weChatIsBoundThroughItsSignInAndUnbound() {
        AccountManagerActivity accounts = open();
        TextView wx = accounts.findViewById(R.id.tv_wx);
        UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, account("wx-9001", "阿张"));
        choose(accounts, R.id.group_change_wx, "绑定");
        // The label changes only after the bind call comes back, hence a poll rather than a direct
        // assert.
        AppHost.waitFor(() -> "已绑定(阿张)".equals(wx.getText().toString()));

        // the bound account comes back from the server when the screen opens again
        AccountManagerActivity again = open();
        TextView shown = again.findViewById(R.id.tv_wx);
        AppHost.waitFor(() -> "已绑定(阿张)".equals(shown.getText().toString()));
        choose(again, R.id.group_change_wx, "解绑");
        // Unbinding empties the label rather than writing a placeholder, so a length of 0 is the
        // signal.
        AppHost.waitFor(() -> shown.getText().length() == 0);
    }

    @Test
    public void failedQqSignInClosesTheOptionsAndTheServerRefusesAnAccountBoundElsewhere() {
        AccountManagerActivity accounts = open();
        Dialog options = choose(accounts, R.id.group_change_qq, "绑定");
        assertFalse("the options close although the sign-in is cancelled", options.isShowing());
        // The cancelled sign-in is reported in text that AppHost.screen picks up from the screen.
        assertTrue(AppHost.screen(accounts).contains("QQ授权取消"));

        // WeChat is bound first with uid shared-1, so the QQ attempt below reuses that same uid.
        UMShareAPI.setTestAccount(SHARE_MEDIA.WEIXIN, account("shared-1", "阿张"));
        choose(accounts, R.id.group_change_wx, "绑定");
        AppHost.waitFor(() -> AppHost.screen(accounts).contains("已绑定(阿张)"));
        UMShareAPI.setTestAccount(SHARE_MEDIA.QQ, account("shared-1", "阿张"));
        choose(accounts, R.id.group_change_qq, "绑定");
        AppHost.waitFor(() -> AppHost.screen(accounts).contains("该账号已绑定其他手机号"));
        // The refused bind leaves the QQ label empty instead of showing the name.
        assertEquals("", ((TextView) accounts.findViewById(R.id.tv_qq)).getText().toString());
    }
}
