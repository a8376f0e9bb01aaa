/*
 * Robolectric tests for withdrawing from the wallet. One test makes a full withdrawal to a card
 * picked from the card list, and the other walks the order in which the cash screen checks its
 * input. openCash waits for the wallet to show the server's balance before tapping, and in the
 * first test the cash screen then opens the card list, which AppHost.follow picks up next. SMS
 * codes are read back through host.server.lastCode. Afterwards the wallet is checked for the new
 * balance and the pending row.
 */
package com.seldador.fix_master.ui.person;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.seldador.fix_master.AppHost.dialogMessage;
import static com.seldador.fix_master.AppHost.snack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashTest {
    @Rule
    public final AppHost host = new AppHost();

    /** Opens the wallet, waits for the balance, and taps "提现". */
    private static Activity openCash(Activity wallet, String balance) {
        // Polls until tv_money shows exactly the given text, for example "520.0", so the tap
        // happens after the balance has loaded.
        AppHost.waitFor(() -> ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString().equals(balance));
        wallet.findViewById(R.id.tv_get_money).performClick();
        return AppHost.follow();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tapOption(Dialog dialog, String text) {
        tapText(dialog.getWindow().getDecorView(), text);
        AppHost.idle(0);
    }

    /**
     * Clicks every TextView with the text and still descends into its children. A view that is not
     * a group ends the recursion through the loop condition.
     */
    private static void tapText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tapText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void withdrawToAPickedCard() {
        AppHost.signIn("13800000001", "abc123");
        TestSupport.saveCard("6222020000001234", "工商银行");
        Activity wallet = Robolectric.buildActivity(UserWalletActivity.class).setup().get();
        Activity cash = openCash(wallet, "520.0");
        // Before any withdrawal, the wallet's transaction list is empty.
        assertTrue(AppHost.screen(wallet).contains("您没有交易记录~"));
        assertEquals("可提现金额 520.0", ((TextView) cash.findViewById(R.id.tv_can_cash)).getText().toString());

        Activity cards = AppHost.follow();
        assertTrue("without a card, the card list opens to pick one", cards instanceof CardManagerActivity);
        RecyclerView list = cards.findViewById(R.id.listview);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        AppHost.idle(100);
        list.getChildAt(0).findViewById(R.id.group).performClick();
        assertTrue(cards.isFinishing());
        // The list's result intent, which carries the picked card, is handed to the cash screen by
        // hand. The number then shows masked down to its last four digits.
        shadowOf(cash).receiveResult(cards.getIntent(), Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        assertEquals("**** **** **** 1234", ((TextView) cash.findViewById(R.id.tv_card_number)).getText().toString());

        type(cash, R.id.edit_cash, "100");
        // Requests a code for the signed-in phone. The test waits until the server has stored one,
        // then types it back.
        cash.findViewById(R.id.tv_get_code).performClick();
        AppHost.waitFor(() -> host.server.lastCode("13800000001") != null);
        type(cash, R.id.edit_code, host.server.lastCode("13800000001"));
        cash.findViewById(R.id.btn_submit).performClick();
        AppHost.waitFor(cash::isFinishing);
        Activity success = AppHost.follow();
        // The success screen shows the full card number in brackets and the amount as 100, while
        // the wallet later shows it with one decimal, as -100.0.
        assertEquals("提现到 (6222020000001234)\n100元", ((TextView) success.findViewById(R.id.tv_money)).getText().toString());

        // 520.0 less 100 gives 420.0 once the wallet reloads. The extra idle lets the transaction
        // rows be laid out.
        AppHost.waitFor(() -> AppHost.screen(wallet).contains("420.0"));
        AppHost.idle(100);
        assertTrue(AppHost.screen(wallet).contains("提现 | -100.0"));
        assertTrue(AppHost.screen(wallet).contains("提现处理中"));
        assertFalse("empty mode is off once rows come", AppHost.screen(wallet).contains("您没有交易记录~"));
    }

    @Test
    public void withdrawalRulesStayInForce() {
        AppHost.signIn("13800000002", "abc123");
        // This worker's balance is 0.0, so submit fails at once with the minimum-amount dialog.
        Activity poor = openCash(Robolectric.buildActivity(UserWalletActivity.class).setup().get(), "0.0");
        poor.findViewById(R.id.btn_submit).performClick();
        assertEquals("余额不足，\n提现金额最低为100.0元", dialogMessage());

        AppHost.signIn("13800000001", "abc123");
        Activity cash = openCash(Robolectric.buildActivity(UserWalletActivity.class).setup().get(), "520.0");
        View submit = cash.findViewById(R.id.btn_submit);
        submit.performClick();
        assertEquals("请输入提现金额", snack(cash));
        // The checks come in turn, each stopping the submit: an empty amount, an amount below
        // 100.0 (99.5 here, shown in a dialog), an amount above the balance (600 against 520.0),
        // then no card chosen.
        type(cash, R.id.edit_cash, "99.5");
        submit.performClick();
        assertEquals("提现金额最低为100.0元", dialogMessage());
        type(cash, R.id.edit_cash, "600");
        submit.performClick();
        assertEquals("提现金额超过可以提现的最大金额，请重新填写", snack(cash));
        type(cash, R.id.edit_cash, "100");
        submit.performClick();
        assertEquals("请选择银行卡", snack(cash));

        // Switching to WeChat hides the card section and shows an account field, which is then
        // required in place of a card.
        cash.findViewById(R.id.tv_platform).performClick();
        tapOption(ShadowDialog.getLatestDialog(), "提现到微信");
        assertEquals(View.VISIBLE, cash.findViewById(R.id.ll_account).getVisibility());
        assertEquals(View.GONE, cash.findViewById(R.id.ll_card).getVisibility());
        submit.performClick();
        assertEquals("请输入提现的微信账号", snack(cash));
        type(cash, R.id.edit_account, "zhang_wx");
        submit.performClick();
        // With the code field empty the screen asks for a code first. A code that was never sent
        // passes the local checks and is refused by the server, so that message is awaited.
        assertEquals("请先获取短信验证码", snack(cash));
        type(cash, R.id.edit_code, "123456");
        submit.performClick();
        AppHost.waitFor(() -> "验证码错误".equals(snack(cash)));
        assertFalse(cash.isFinishing());
    }
}
