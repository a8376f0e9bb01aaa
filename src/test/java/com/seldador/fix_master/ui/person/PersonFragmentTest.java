/*
 * Robolectric tests of the profile tab in MainActivity, run against the backend server that the
 * AppHost rule provides. Each test signs a worker in, builds MainActivity and taps group_person.
 * Profile data arrives asynchronously, so the tests wait on the text that AppHost.screen collects
 * before they assert. The first test checks the balance and certification line, and that a later
 * server-side change reaches the tab. The second follows the avatar to MasterLevelActivity and
 * checks how reached and unreached levels are rendered.
 */
package com.seldador.fix_master.ui.person;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.MainActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void profileTabShowsTheServersInfoAndFollowsItsChanges() {
        AppHost.signIn("13800000001", "abc123");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.group_person).performClick();
        // The test waits here because the balance only appears once the server's reply is handled.
        // The assert on the next line reads the same reply, so it needs no wait of its own.
        AppHost.waitFor(() -> AppHost.screen(main.get()).contains("余额 ￥520.0"));
        assertTrue(AppHost.screen(main.get()).contains("♂ 0  张师傅 | 身份认证(已认证)"));

        // the staff reject the certification; the next message info (on return to the app) reaches the tab
        host.server.reviewCertification("13800000001", false, "照片不清晰");
        // A pause followed by a resume simulates returning to the app. Per the comment above, that
        // is what fetches the new message info.
        main.pause().resume();
        AppHost.waitFor(() -> AppHost.screen(main.get()).contains("身份认证(未通过)"));
    }

    @Test
    public void avatarOpensTheMasterLevels() {
        AppHost.signIn("13800000001", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.group_person).performClick();
        // Running pending main-looper work lets the fragment's views exist before the avatar is
        // looked up.
        AppHost.idle(0);
        main.findViewById(R.id.iv_user_avater).performClick();
        Activity levels = AppHost.follow();
        assertTrue(levels instanceof MasterLevelActivity);
        // two finished orders, rated 5 and 3: only the first level is reached
        AppHost.waitFor(() -> AppHost.screen(levels).contains("中级师傅"));
        String screen = AppHost.screen(levels);
        // The expected text holds exactly three non-breaking spaces between the level name and its
        // marker.
        assertTrue(screen, screen.contains("初级师傅\u00a0\u00a0\u00a0(当前等级)"));
        assertTrue(screen, screen.contains("| 中级师傅 | 累计完成订单≥10单"));

        // a first level not reached is not the current one, so its unmet condition is not marked
        host.server.setSeed("levels", "[{\"id\": 1, \"levelName\": \"初级师傅\", \"countFinishOrder\": 5,"
                + " \"monthCancelOrder\": 5, \"totalAvgScore\": 0, \"levelReward\": []}]");
        XRecyclerView list = levels.findViewById(R.id.listview);
        // refresh reloads the list from the server, so the replaced seed takes effect.
        list.refresh();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The extra idle gives the single row time to lay out before getChildAt(0) reads it.
        AppHost.idle(100);
        Spanned condition = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.update_condition)).getText();
        assertTrue(condition.toString(), condition.toString().startsWith("累计完成订单≥5单"));
        // An unmet condition on a level that is not current carries no ForegroundColorSpan
        // anywhere in its text.
        assertEquals(0, condition.getSpans(0, condition.length(), ForegroundColorSpan.class).length);
    }
}
