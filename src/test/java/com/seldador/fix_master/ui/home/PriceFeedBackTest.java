/*
 * Covers PriceFeedBackActivity, the screen that shows a quote changed after the customer agreed.
 * setUp moves order ID to state 4 with OrderDetailTest.bring, reads its quotation, and posts a
 * revised one with a change list. It then opens the order detail in mode 0, taps the left button
 * and follows into the feedback activity, waiting for the table header to render. The first test
 * checks the table, then agrees: the screen finishes with a success snack, MainActivity is
 * started, and the order shows state 待联系客户 with the new total. The second test checks the call
 * button's phone intent and the change button's price-list launch.
 */
package com.seldador.fix_master.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.bean.EditPriceListBean;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.ui.valuate.NewPriceListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.seldador.fix_master.ui.order.OrderDetailTest.ID;
import static com.seldador.fix_master.ui.order.OrderDetailTest.bring;
import static com.seldador.fix_master.ui.order.OrderDetailTest.call;
import static com.seldador.fix_master.AppHost.dialogMessage;
import static com.seldador.fix_master.ui.order.OrderDetailTest.nextStarted;
import static com.seldador.fix_master.ui.order.OrderDetailTest.open;
import static com.seldador.fix_master.AppHost.snack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PriceFeedBackTest {
    @Rule
    public final AppHost host = new AppHost();
    private PriceFeedBackActivity feedback;

    /** Order ID with its quote changed after the customer agreed: back at state 3 with the change list. */
    @Before
    public void setUp() throws Exception {
        AppHost.signIn("13800000001", "abc123");
        bring(host, 4);
        ForemanApi api = ForemanApi.getInstance();
        // The success reply is an EditPriceListBean, and its serviceDetail.id names the quote that
        // the update replaces.
        EditPriceListBean quote = (EditPriceListBean) call(cb -> api.getQuotation(null, ID, cb));
        // The new total 168 is 140 plus 28. In the change list, entries are separated by '@', and
        // each holds number, original item, operation and new item. For example, "1,,新增,更换电线(10)"
        // has no original item, and "2,铜芯电线(8),删除," has no new item.
        call(cb -> api.updateQuotation(null, quote.serviceDetail.id, AppData.user.id, AppData.user.tokenId,
                AppData.user.token, ID, "电路维修", 168, 140, 28, 0, 0, "", "1021,0,0,1|3-8@1022,1,10,1", "",
                "1,,新增,更换电线(10)@2,铜芯电线(8),删除,", "", cb));
        OrderDetailActivity detail = open(0, ID);
        // The label is checked before the click, so an order left in the wrong state fails here
        // rather than in the tests.
        assertEquals("查看修改", ((android.widget.Button) detail.findViewById(R.id.btn_left)).getText().toString());
        detail.findViewById(R.id.btn_left).performClick();
        feedback = (PriceFeedBackActivity) AppHost.follow();
        // The feedback screen fills its table only after an answer arrives, so setUp waits for the
        // 新清单 header text.
        AppHost.waitFor(() -> AppHost.screen(feedback).contains("新清单 |"));
    }

    @Test
    public void theChangeListShowsAsATableAndAgreeingSendsItOn() {
        String screen = AppHost.screen(feedback);
        // The screen text joins cells with " | ". Each empty field of the change list is drawn as
        // "----": the original of row 1 and the new item of row 2.
        assertTrue(screen, screen.contains("编号 | 原清单 | 操作 | 新清单 | 1 | ---- | 新增 | 更换电线(10) | 2 | 铜芯电线(8) | 删除 | ----"));
        feedback.findViewById(R.id.btn_comfirm).performClick();
        AppHost.waitFor(feedback::isFinishing);
        assertEquals("同意报价提交成功", snack(feedback));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        String detail = AppHost.screen(open(0, ID));
        // The order detail now shows the revised total 168.0 from setUp instead of the first
        // quote.
        assertTrue(detail, detail.contains("| 待联系客户 | ¥  168.0 |"));
    }

    @Test
    public void changingTheQuoteOrCallingTheCustomer() {
        // CALL_PHONE is granted before the tap, and the test then expects an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        feedback.findViewById(R.id.tv_right_text).performClick();
        assertEquals("是否拨打电话，联系客户？", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The call intent is started only after a wait. peekNextStartedActivity looks without
        // consuming, so nextStarted can still take it.
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:17000000001", call.getDataString());

        feedback.findViewById(R.id.btn_change).performClick();
        Intent change = nextStarted();
        assertEquals(NewPriceListActivity.class.getName(), change.getComponent().getClassName());
        // Mode 3 is the same mode that the detail screen's state-3 left button uses in
        // OrderDetailTest.
        assertEquals(3, change.getIntExtra("mode", 0));
        assertEquals(ID, change.getIntExtra("orderId", 0));
        // Starting the price list also finishes the feedback screen.
        assertTrue(feedback.isFinishing());
    }
}
