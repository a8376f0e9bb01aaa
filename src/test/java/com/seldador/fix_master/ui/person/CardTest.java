/*
 * Robolectric tests for bank cards: adding one from the wallet, listing them with a default,
 * deleting after a confirm, and the checks that stop an add. Activities built with Robolectric do
 * not deliver results to each other, so the edit screen's result is fed to the list by hand with
 * receiveResult. AppData.card holds the app's default card, and the tests read it to see which
 * card the server made default. TestSupport.saveCard seeds cards before a screen opens.
 */
package com.seldador.fix_master.ui.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.seldador.fix_master.AppData;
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
public class CardTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Clicks a button of the newest dialog, which must be a support-library AlertDialog, then
     * drains pending work. Pass a DialogInterface.BUTTON_* constant.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppHost.idle(0);
    }

    @Test
    public void addACardLooksUpItsBankAndSavesIt() {
        AppHost.signIn("13800000001", "abc123");
        Activity wallet = Robolectric.buildActivity(UserWalletActivity.class).setup().get();
        wallet.findViewById(R.id.iv_right_head).performClick();
        Activity cards = AppHost.follow();
        // The empty-state text confirms that this worker starts with no cards.
        AppHost.waitFor(() -> AppHost.screen(cards).contains("您还没有添加任何银行卡~"));
        cards.findViewById(R.id.btn_raise).performClick();
        Activity edit = AppHost.follow();
        // The holder name is filled in from the signed-in worker; the test never types it.
        assertEquals("张建国", ((EditText) edit.findViewById(R.id.edit_person)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_number)).setText("6222020000001234");
        edit.findViewById(R.id.tv_right_text).performClick();
        AppHost.waitFor(edit::isFinishing);
        // Submitting finishes the edit screen with RESULT_OK once the server has saved the card.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // The result goes to the list by hand, with the edit screen's own intent as the request,
        // and the list then reloads.
        shadowOf(cards).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        // The row joins the bank name, the card type and the last four digits behind a mask, so
        // 6222020000001234 shows as **** **** **** 1234, with the bank looked up from the number.
        AppHost.waitFor(() -> AppHost.screen(cards).contains("工商银行 | 借记卡 | **** **** **** 1234"));
        assertEquals("the first card is the default", "6222020000001234", AppData.card.account);
    }

    @Test
    public void cardListKeepsTheDefaultAndDeletesOnlyAfterConfirm() {
        AppHost.signIn("13800000001", "abc123");
        TestSupport.saveCard("6222020000001234", "工商银行");
        TestSupport.saveCard("6217000000005678", "建设银行");
        Activity cards = Robolectric.buildActivity(CardManagerActivity.class).setup().get();
        RecyclerView list = cards.findViewById(R.id.listview);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The extra idle lets the RecyclerView lay out its rows before getChildAt is used.
        AppHost.idle(100);
        assertEquals("6222020000001234", AppData.card.account);

        // This list was built directly, not opened to pick a card, so a tap on the row body leaves
        // it open.
        list.getChildAt(0).findViewById(R.id.group).performClick();
        assertFalse("opened from the wallet, a card is not picked", cards.isFinishing());

        list.getChildAt(0).findViewById(R.id.menu).performClick();
        assertEquals("是否删除该银行卡？", dialogMessage());
        // Cancelling must leave both cards. The 500 ms idle gives a wrongly sent delete time to
        // land before the count is checked.
        press(DialogInterface.BUTTON_NEGATIVE);
        AppHost.idle(500);
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.menu).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("银行卡删除成功", snack(cards));
        assertEquals("the server made the other card the default", "6217000000005678", AppData.card.account);
    }

    @Test
    public void addingACardNeedsCertificationAndAKnownNumber() {
        // This worker's identity check has not passed, so the add button shows a dialog instead of
        // opening the edit screen.
        AppHost.signIn("13800000002", "abc123");
        Activity cards = Robolectric.buildActivity(CardManagerActivity.class).setup().get();
        cards.findViewById(R.id.iv_right_head).performClick();
        assertEquals("请等待身份认证审核通过后再绑定银行卡", dialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cards.isFinishing());
        // Declining closes the list and sets EXTRA_CLOSE to true in its result intent.
        assertTrue(shadowOf(cards).getResultIntent().getBooleanExtra(CardManagerActivity.EXTRA_CLOSE, false));

        AppHost.signIn("13800000001", "abc123");
        Activity edit = Robolectric.buildActivity(EditCardActivity.class).setup().get();
        TextView submit = edit.findViewById(R.id.tv_right_text);
        submit.performClick();
        // An empty number is caught on the device with no server call, so the snack can be checked
        // at once.
        assertEquals("请输入要绑定的卡号", snack(edit));
        ((EditText) edit.findViewById(R.id.edit_number)).setText("9999990000001234");
        submit.performClick();
        // A number the bank lookup cannot recognise passes the local check, so the message arrives
        // asynchronously and the screen stays open.
        AppHost.waitFor(() -> "无法识别该银行卡号".equals(snack(edit)));
        assertFalse(edit.isFinishing());
    }
}
