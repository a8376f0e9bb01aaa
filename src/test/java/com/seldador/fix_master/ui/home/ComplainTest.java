/*
 * Exercises ComplainActivity in its two modes, giving up an order and complaining about one. The
 * screen is reached either from the title button of the order detail or built directly from
 * buildArguments. OrderDetailTest's helpers prepare an order, open its detail and make API calls.
 * Results are checked on the server by reopening the detail or by listing the worker's
 * suggestions. Submitting and cancelling each go through an AlertDialog that confirm accepts.
 */
package com.seldador.fix_master.ui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.bean.AdviseListBean;
import com.seldador.fix_master.ui.order.OrderDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.seldador.fix_master.ui.order.OrderDetailTest.ID;
import static com.seldador.fix_master.ui.order.OrderDetailTest.bring;
import static com.seldador.fix_master.ui.order.OrderDetailTest.call;
import static com.seldador.fix_master.AppHost.dialogMessage;
import static com.seldador.fix_master.ui.order.OrderDetailTest.open;
import static com.seldador.fix_master.AppHost.snack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComplainTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.signIn("13800000001", "abc123");
    }

    /**
     * Clicks the positive button of the latest dialog, which must be an AlertDialog, then idles so
     * that the work of the click, such as finishing the screen, has run before the next assertion.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
    }

    /** Follows the title button of the detail to the complaint screen and waits for the server's reasons. */
    private static ComplainActivity fromTitleButton(OrderDetailActivity detail, String firstReason) {
        detail.findViewById(R.id.tv_right_text).performClick();
        AppHost.idle(0);
        // A confirmation may appear before the switch; it is accepted only if a dialog is actually
        // showing, so the helper works either way.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) confirm();
        // The detail finishes itself once it hands over to the complaint screen.
        assertTrue(detail.isFinishing());
        ComplainActivity complain = (ComplainActivity) AppHost.follow();
        // The reasons arrive asynchronously from the server, so the caller names one it expects
        // and the helper waits until it is on screen.
        AppHost.waitFor(() -> AppHost.screen(complain).contains(firstReason));
        return complain;
    }

    @Test
    public void givingUpWithAPickedReasonEndsTheOrder() {
        bring(host, 2);
        OrderDetailActivity detail = open(0, ID);
        ComplainActivity complain = fromTitleButton(detail, "时间冲突，无法上门");
        RecyclerView reasons = complain.findViewById(R.id.listview);
        // Tapping the second reason row copies its text into the edit box, so a reason can be
        // picked instead of typed.
        reasons.getChildAt(1).performClick();
        assertEquals("距离太远", ((EditText) complain.findViewById(R.id.edit_complain)).getText().toString());
        complain.findViewById(R.id.btn_submit).performClick();
        // The warning dialog shows up only after asynchronous work, so the test waits for it
        // instead of reading it at once.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHost.screen(complain), dialogMessage().contains("恶意放弃订单"));
        confirm();
        // RESULT_OK is set before finishing, and the reopened detail then lists the order with a
        // complaint entry and as given up.
        assertEquals(Activity.RESULT_OK, shadowOf(complain).getResultCode());
        assertTrue(complain.isFinishing());
        String after = AppHost.screen(open(0, ID));
        assertTrue(after, after.contains("| 投诉 |") && after.contains("| 已放弃 |"));
    }

    @Test
    public void aComplaintAboutAFinishedOrderReachesTheServer() {
        // 2001 is a finished order in the server's data, as the last test's check shows, so here
        // the title button leads to a complaint.
        ComplainActivity complain = fromTitleButton(open(0, 2001), "客户态度恶劣");
        ((EditText) complain.findViewById(R.id.edit_complain)).setText("客户拒绝支付打赏以外的费用");
        complain.findViewById(R.id.btn_submit).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        assertEquals(Activity.RESULT_OK, shadowOf(complain).getResultCode());
        // Checked on the server: the worker's suggestion list, newest last, must end with the
        // typed text.
        AdviseListBean mine = (AdviseListBean) call(cb -> ForemanApi.getInstance().getMySuggestions(null, cb));
        assertEquals("客户拒绝支付打赏以外的费用", mine.list.get(mine.list.size() - 1).content);
    }

    @Test
    public void anEmptyReasonIsRefusedAndCancellingAsksFirst() {
        // Both modes run the same steps on the same finished order; only the empty-reason message
        // differs between them.
        for (int mode : new int[]{ComplainActivity.MODE_CANCEL, ComplainActivity.MODE_COMPLAIN}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplainActivity.class)
                    .putExtras(ComplainActivity.buildArguments(mode, 2001));
            ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class, intent).setup().get();
            ((EditText) complain.findViewById(R.id.edit_complain)).setText("   ");
            // The reason is only blanks, so submit is refused with a snackbar whose text depends
            // on the mode; blanks therefore count as empty.
            complain.findViewById(R.id.btn_submit).performClick();
            assertEquals(mode == ComplainActivity.MODE_CANCEL ? "请输入放弃订单的理由" : "请输入投诉内容", snack(complain));
            // Cancel asks before leaving in both modes, and the screen finishes once the question
            // is confirmed.
            complain.findViewById(R.id.btn_cancel).performClick();
            assertEquals("是否放弃该操作", dialogMessage());
            confirm();
            assertTrue(complain.isFinishing());
        }
        // Neither mode reached the server, so the order is still shown as finished.
        String order = AppHost.screen(open(0, 2001));
        assertTrue(order, order.contains("| 已完成 |"));
    }
}
