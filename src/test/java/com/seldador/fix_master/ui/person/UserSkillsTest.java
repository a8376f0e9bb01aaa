/*
 * Tests of UserSkillsActivity and the review screen it leads to. The skill tests add a skill
 * through ChooseSkillsActivity, delete skills only after confirmation, and check that
 * AppData.skillList and the cached copy follow. They also check that a failed pull ends, so the
 * next pull reloads. The review test starts a server with 21 extra accepted orders and adds
 * replies, then checks the grade counts, loading more, pictures, reply folding and the grade tabs.
 * The helpers all wait for rows to be laid out, because the tests read item views by child index
 * or adapter position.
 */
package com.seldador.fix_master.ui.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.common.ImageActivity;
import com.seldador.fix_master.ui.user.ChooseSkillsActivity;
import com.seldador.fix_master.ui.valuate.PriceListTest;
import com.seldador.fix_master.utils.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.BackendServer;

import static com.seldador.fix_master.AppHost.dialogMessage;
import static com.seldador.fix_master.AppHost.snack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSkillsTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Waits until the adapter exists and has exactly the given number of rows. The short idle that
     * follows lets those rows lay out, so getChildAt can find them.
     */
    private static RecyclerView loadedList(Activity activity, int rows) {
        RecyclerView list = activity.findViewById(R.id.listview);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        AppHost.idle(100);
        return list;
    }

    /**
     * Scrolling to the row first makes sure its view holder is bound before its toggle is read.
     */
    private static TextView replyToggle(RecyclerView reviews, int row) {
        reviews.scrollToPosition(row);
        AppHost.idle(100);
        return reviews.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.hide);
    }

    private static void toggle(RecyclerView reviews, int row) {
        replyToggle(reviews, row).performClick();
        AppHost.idle(100);
    }

    /** The reply toggles of the first two reviews. */
    private static String toggles(RecyclerView reviews) {
        return replyToggle(reviews, 0).getText() + " | " + replyToggle(reviews, 1).getText();
    }

    @Test
    public void mySkillsShowTheirRatingsAndGrowThroughChooseSkills() {
        AppHost.signIn("13800000001", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.group_person).performClick();
        AppHost.idle(0);
        main.findViewById(R.id.tv_skills).performClick();
        // The tab starts the activity from a fragment, so the intent is read from the application
        // shadow. Building it through a controller lets the test pause and resume it later.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<UserSkillsActivity> controller = Robolectric.buildActivity(UserSkillsActivity.class, opened).setup();
        Activity skills = controller.get();
        loadedList(skills, 1);
        assertTrue(AppHost.screen(skills).contains("水电维修 | 4.0分 | 水管、电路的检修与更换 | 查看评价(2)"));

        skills.findViewById(R.id.iv_right_head).performClick();
        Activity choose = AppHost.follow();
        assertEquals(ChooseSkillsActivity.MODE_EDIT, choose.getIntent().getIntExtra("mode", 0));
        // Tapping the second row in edit mode adds that skill. The held skill stays chosen, which
        // leaves two rows after the reload.
        loadedList(choose, 2).getChildAt(1).performClick();
        choose.findViewById(R.id.btn_comfirm).performClick();
        AppHost.waitFor(choose::isFinishing);

        // Pausing and resuming reloads the list, which now has both skills.
        controller.pause().resume();
        loadedList(skills, 2);
        assertTrue("the held skill stayed chosen", AppHost.screen(skills).contains("水电维修 | 4.0分"));
        // The added skill has no ratings yet, so it shows "参评星不足" instead of a count.
        assertTrue(AppHost.screen(skills).contains("墙面翻新 | 5分 | 刷漆与瓷砖铺贴 | 参评星不足"));

        // deleting it after that reload leaves the app's list and the saved one without it
        RecyclerView list = loadedList(skills, 2);
        list.getChildAt(1).findViewById(R.id.menu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // canAcceptOrder(201) is false in both the in-memory list and the cached list, so deletion
        // updates both.
        assertFalse(AppData.skillList.canAcceptOrder(201));
        assertFalse(CacheUtil.getSkill(skills).canAcceptOrder(201));

        // a pull whose request fails ends, so the next pull reloads the list
        String token = AppData.user.token;
        // An invalid token makes the pull fail with "请先登录". The token is then restored, and a
        // second pull must reload, which proves the failed pull has ended.
        AppData.user.token = "expired";
        AppHost.pull(list);
        AppHost.waitFor(() -> "请先登录".equals(snack(skills)));
        AppData.user.token = token;
        AppHost.pull(list);
        // The retry button hides once the reload succeeds.
        AppHost.waitFor(() -> !skills.findViewById(R.id.btn_retry).isShown());
    }

    @Test
    public void aSkillIsDeletedOnlyAfterConfirm() {
        AppHost.signIn("13800000001", "abc123");
        Activity skills = Robolectric.buildActivity(UserSkillsActivity.class).setup().get();
        RecyclerView list = loadedList(skills, 1);
        list.getChildAt(0).findViewById(R.id.menu).performClick();
        assertEquals("是否确认删除该项技能", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Half a second of idle gives any deletion time to land, so the count of 1 shows that
        // cancel removed nothing.
        AppHost.idle(500);
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.menu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("删除该项技能成功", snack(skills));
        // With the only skill gone, AppData.skillList no longer allows repair type 101, the type
        // of the seeded orders.
        assertFalse("the accept gates read the skills left", AppData.skillList.canAcceptOrder(101));
    }

    @Test
    public void reviewsComeByGradeLoadMoreAndShowTheirPictures() throws Exception {
        // Walking each of the 21 orders through the customer step adds 21 reviews to the 2 already
        // there. That gives 23 in total: 22 good, 1 medium, 0 bad.
        BackendServer server = TestSupport.withOrdersToAccept(21);
        try {
            for (int i = 0; i < 21; i++) {
                server.customerStep(5000 + i);
            }
            AppHost.signIn("13800000001", "abc123");
            // Six extra replies on each reviewed order push both past five replies, so part of
            // each list is hidden behind a toggle.
            for (int order : new int[]{2001, 2002}) { // six replies more each: more than five are partly hidden
                for (int i = 0; i < 6; i++) {
                    PriceListTest.call(cb -> ForemanApi.getInstance().sendComment(null, order, 0, "谢谢", cb));
                }
            }
            Activity skills = Robolectric.buildActivity(UserSkillsActivity.class).setup().get();
            loadedList(skills, 1).getChildAt(0).findViewById(R.id.content).performClick();
            Activity reviews = AppHost.follow();
            AppHost.waitFor(() -> AppHost.screen(reviews).contains("全部\n23次 | 好评\n22次 | 中评\n1次 | 差评\n0次"));
            assertTrue(AppHost.screen(reviews).startsWith("SkillCommentActivity | 水电维修"));

            ViewPager pager = reviews.findViewById(R.id.view_pager);
            // The first page holds 20 reviews. Calling onScrollStateChanged directly delivers the
            // idle event that would end a real scroll at row 19, which loads the last 3: 20 + 3 =
            // 23.
            RecyclerView all = loadedList(reviews, 20);
            all.scrollToPosition(19);
            AppHost.idle(100);
            all.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            AppHost.waitFor(() -> all.getAdapter().getItemCount() == 23);

            all.scrollToPosition(0);
            AppHost.idle(100);
            // The first review carries the picture that withOrdersToAccept added, whose URL names
            // the server's port.
            RecyclerView pictures = all.getChildAt(0).findViewById(R.id.imgs);
            pictures.getChildAt(0).performClick();
            Activity image = AppHost.follow();
            assertTrue(image instanceof ImageActivity);
            assertEquals(Arrays.asList("http://127.0.0.1:" + server.port() + "/files/ad.png"),
                    image.getIntent().getStringArrayListExtra("imgs"));

            // opening the second review's replies closes the first one's
            toggle(all, 0);
            assertEquals("收起 | 已隐藏1条", toggles(all));
            toggle(all, 1);
            assertEquals("已隐藏2条 | 收起", toggles(all));

            // Page 2 holds the medium reviews and page 3 the bad ones. With no bad reviews, page 3
            // shows the encouragement text.
            pager.setCurrentItem(2, false);
            AppHost.waitFor(() -> AppHost.screen(reviews).contains("按时到达，但收尾不够干净"));
            pager.setCurrentItem(3, false);
            AppHost.waitFor(() -> AppHost.screen(reviews).contains("您当前没有收到差评，请继续保持！"));
        } finally {
            // This server was started by the test, not by the AppHost rule, so it is stopped here
            // even if an assertion fails.
            server.stop();
        }
    }
}
