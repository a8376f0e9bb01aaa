/*
 * Tests of the profile tab's share-app entry. setUp signs a worker in and opens the tab, leaving
 * main ready for each test. With the storage permission granted, the tap shows a board of five
 * platforms, and picking one leads to a success toast. Without the permission no board appears
 * until the fragment's permission callback reports a grant, while a denial shows a message
 * instead. The Weibo test also checks that the app's manifest routes the Weibo SDK request action
 * to WBShareActivity.
 */
package com.seldador.fix_master.ui.person;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.WBShareActivity;
import com.seldador.fix_master.ui.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {
    @Rule
    public final AppHost host = new AppHost();
    /**
     * Set in setUp before every test, with the profile tab already selected.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.signIn("13800000001", "abc123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.group_person).performClick();
        AppHost.idle(0);
    }

    @Test
    public void sharesTheAppOnThePickedPlatform() {
        // Granting the permission up front lets the tap open the board directly instead of asking
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.tv_share_app).performClick();
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The board lists its platforms in this order, so index 4 below picks "SINA".
        assertEquals(Arrays.asList("WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE", "SINA"), Arrays.asList(board.getItems()));
        board.clickOnItem(4);
        AppHost.idle(0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Weibo returns to this screen after a share
        ResolveInfo weibo = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage(main.getPackageName()), 0);
        assertEquals(WBShareActivity.class.getName(), weibo.activityInfo.name);
    }

    @Test
    public void sharingWaitsForTheStoragePermission() {
        // No permission has been granted in this test, so the tap only requests it and no board is
        // shown.
        main.findViewById(R.id.tv_share_app).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(board);
        // The fragment is looked up by the tag "PersonFragment". Its permission callback is then
        // called directly with request code 2001, in place of the system dialog.
        Fragment person = main.getSupportFragmentManager().findFragmentByTag("PersonFragment");
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        person.onRequestPermissionsResult(2001, storage, new int[]{PackageManager.PERMISSION_DENIED});
        AppHost.idle(0);
        assertTrue(AppHost.screen(main).contains("请先给予读取存储权限，再进行分享操作"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once the same request code reports a grant, the five-item board opens without another
        // tap.
        person.onRequestPermissionsResult(2001, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(5, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }
}
