/*
 * Robolectric tests for the wallet screen, run against the stub backend that AppHost provides. The
 * first test signs in, opens the wallet from the main screen and checks the balance and the income
 * records. It also checks paged load-more with and without a network, and the reload that an
 * OrderEvent triggers. The second test checks that a frozen account cannot start a withdrawal.
 * AppHost.waitFor and AppHost.idle let background replies and the main looper settle before each
 * assertion reads the screen.
 */
package com.seldador.fix_master.ui.person;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.utils.Events;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void walletShowsTheBalanceAndRecordsAndLoadsMore() throws Exception {
        // The test starts its own server here and stops it in the finally block, so it is stopped
        // whether or not the assertions pass.
        BackendServer server = TestSupport.withOrdersToAccept(22);
        try {
            AppHost.signIn("13800000001", "abc123");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.group_person).performClick();
            AppHost.waitFor(() -> AppHost.screen(main).contains("余额 ￥520.0"));
            // Twenty-one steps run before the wallet opens, so the first page holds 20 records and
            // the 21st waits for load-more. The expected balance goes from 520.0 to 520 + 21 × 120
            // = 3040.0, which matches the +120.0 income rows.
            for (int i = 0; i < 21; i++) {
                server.customerStep(5000 + i);
            }
            AppHost.idle(0);
            main.findViewById(R.id.group_wallet).performClick();
            Activity wallet = AppHost.follow();
            RecyclerView list = wallet.findViewById(R.id.listview);
            AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
            assertEquals("3040.0", ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
            assertEquals("the withdraw screen reads the wallet's balance", 3040.0, AppData.balance, 0);
            AppHost.idle(100);
            assertTrue(AppHost.screen(wallet).contains("订单收入 | +120.0"));

            // offline, the load-more asks nothing and ends; back online it loads page 2
            ConnectivityManager network = (ConnectivityManager) wallet.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The live network info is kept so it can be restored later; setting it to null makes
            // the app see no connection at all.
            NetworkInfo online = network.getActiveNetworkInfo();
            shadowOf(network).setActiveNetworkInfo(null);
            list.scrollToPosition(19);
            AppHost.idle(100);
            // Calling onScrollStateChanged directly, after scrolling to row 19, plays the end of a
            // scroll at the last row, which is what asks for the next page.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            assertEquals("当前网络无法使用，稍后再试~", AppHost.snack(wallet));
            shadowOf(network).setActiveNetworkInfo(online);
            // The same idle scroll, now online, fetches page 2 and brings the count from 20 to 21.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            AppHost.waitFor(() -> list.getAdapter().getItemCount() == 21);

            // after a withdrawal (CashActivity posts OrderEvent) the list reloads from its first page
            server.customerStep(5021);
            // One more step brings the balance to 3040 + 120 = 3160.0. The count falling back to
            // 20 shows that the list reloaded from page one instead of appending.
            EventBus.getDefault().post(new Events.OrderEvent());
            AppHost.waitFor(() -> list.getAdapter().getItemCount() == 20);
            assertEquals("3160.0", ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFrozenAccountCannotWithdraw() {
        AppHost.signIn("13800000001", "abc123");
        // Setting moneyFlag to 1 is enough to make the withdraw button show the frozen text; the
        // wallet is built directly, without the main screen.
        AppData.user.moneyFlag = 1;
        Activity wallet = Robolectric.buildActivity(UserWalletActivity.class).setup().get();
        TextView getMoney = wallet.findViewById(R.id.tv_get_money);
        assertEquals("当前账户被冻结，无法提现", getMoney.getText().toString());
        getMoney.performClick();
        AppHost.idle(0);
        // The tap started no activity, so the withdrawal flow stays closed.
        assertNull(AppHost.follow());
    }
}
