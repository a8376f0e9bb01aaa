/*
 * Checks skill setup for a seeded account that has no skills. It covers the main screen's prompt,
 * the skill grid and its confirm button, and the tabs that describe each skill. loadedGrid waits
 * until the grid's adapter holds the two seeded skills, so child indexes 0 and 1 can be tapped
 * safely. A confirm reached from the prompt stores the choice in AppData.skillList. A confirm on a
 * chooser opened directly, as after registering, leads on to certification.
 */
package com.seldador.fix_master.ui.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SkillsTest {
    @Rule
    public final AppHost host = new AppHost();

    private static RecyclerView loadedGrid(Activity choose) {
        RecyclerView grid = choose.findViewById(R.id.listview);
        // The catalogue has two skills, and waiting for exactly 2 items keeps taps off a
        // half-filled grid.
        AppHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        // A short idle lets the grid lay out its children before getChildAt is used.
        AppHost.idle(100);
        return grid;
    }

    @Test
    public void skillsChosenAtThePromptAreKeptAndMainReloadsThem() {
        AppHost.signIn("13800000002", "abc123");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The prompt dialog appears asynchronously after the main screen starts, so the test waits
        // for it.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("您还没有设置任何技能，是否现在选择您的技能？", AppHost.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        Activity choose = AppHost.follow();
        RecyclerView grid = loadedGrid(choose);
        // The screen text is compared after its leading class name: title, right text, both
        // skills, then the confirm button.
        assertEquals("选择技能 | 技能说明 | 水电维修 | 墙面翻新 | 确定", AppHost.screen(choose).substring("ChooseSkillsActivity | ".length()));
        // Only the second skill (index 1) is chosen.
        grid.getChildAt(1).performClick();
        choose.findViewById(R.id.btn_comfirm).performClick();
        AppHost.waitFor(choose::isFinishing);
        // After that choice, the reloaded skillList must accept 201 and refuse 101.
        AppHost.waitFor(() -> AppData.skillList != null && AppData.skillList.canAcceptOrder(201));
        assertFalse(AppData.skillList.canAcceptOrder(101));
    }

    @Test
    public void afterRegisteringChosenSkillsLeadToCertification() {
        AppHost.signIn("13800000002", "abc123");
        Activity choose = Robolectric.buildActivity(ChooseSkillsActivity.class).setup().get();
        RecyclerView grid = loadedGrid(choose);
        choose.findViewById(R.id.btn_comfirm).performClick();
        // Confirming with nothing selected is refused with a snackbar.
        assertEquals("您还没有选中任何要添加的技能", AppHost.snack(choose));
        grid.getChildAt(0).performClick();
        // Index 1 is tapped twice to exercise deselecting. Index 0 stays selected, so the confirm
        // goes through.
        grid.getChildAt(1).performClick();
        grid.getChildAt(1).performClick();
        choose.findViewById(R.id.btn_comfirm).performClick();
        AppHost.waitFor(choose::isFinishing);
        Activity auth = AppHost.follow();
        assertTrue(auth instanceof AuthUserActivity);
        // The certification screen's text begins with its class name followed by its title string.
        assertTrue(AppHost.screen(auth).startsWith("AuthUserActivity | " + auth.getString(R.string.user_auth)));
    }

    @Test
    public void skillDescriptionsShowEachSkillsRepairTypes() {
        AppHost.signIn("13800000002", "abc123");
        Activity choose = Robolectric.buildActivity(ChooseSkillsActivity.class).setup().get();
        choose.findViewById(R.id.tv_right_text).performClick();
        Activity info = AppHost.follow();
        TabLayout tabs = info.findViewById(R.id.tablayout);
        // The tabs are built from the loaded skills, one per skill, so the test waits for 2.
        AppHost.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("水电维修", tabs.getTabAt(0).getText().toString());
        assertEquals("墙面翻新", tabs.getTabAt(1).getText().toString());
        AppHost.idle(100);
        // Each page lists its repair types as name and description pairs, and both pages appear in
        // the screen text.
        assertTrue(AppHost.screen(info).contains("水管维修 | 漏水、堵塞、换管 | 电路维修 | 跳闸、换线、开关插座"));
        assertTrue(AppHost.screen(info).contains("墙面刷漆 | 基层处理与乳胶漆 | 瓷砖铺贴 | 地砖、墙砖铺贴"));
    }
}
