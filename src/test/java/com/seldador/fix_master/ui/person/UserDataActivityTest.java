/*
 * Tests of UserDataActivity opened from the profile tab. The first edits the avatar, nickname, sex
 * and birthday, saves, and checks that MainActivity, once resumed, shows the server's values. The
 * helper pauses MainActivity before returning, so a later resume acts as returning to the tab.
 * Picker and editor results are fed back through the activity's shadow, and dialogs are driven
 * directly. The second test checks the leave-without-saving prompt and that the certification row
 * opens AuthUserActivity only for a worker who is not yet certified.
 */
package com.seldador.fix_master.ui.person;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.common.ChangeTextActivity;
import com.seldador.fix_master.ui.pick.MultiImageSelectorActivity;
import com.seldador.fix_master.ui.user.AuthUserActivity;
import com.seldador.fix_master.view.SexPickerDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserDataActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    /** Opens the profile tab of a signed-in worker and taps its user row. */
    private static UserDataActivity openFromProfileTab(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.group_person).performClick();
        AppHost.idle(0);
        main.get().findViewById(R.id.group_user).performClick();
        main.pause();
        return (UserDataActivity) AppHost.follow();
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text equals the given string
     * exactly. Views that do not match and are not groups are skipped.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    @Test
    public void editedProfileIsKeptByTheServerAndShown() throws Exception {
        AppHost.signIn("13800000001", "abc123");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        UserDataActivity data = openFromProfileTab(main);
        ShadowActivity shadow = shadowOf(data);

        // avatar: the picker answers with a photo file (the size the profile tab shows, so it is not scaled)
        data.findViewById(R.id.group_avater).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = new File(data.getCacheDir(), "photo.png");
        // The 80 by 80 bitmap is written as a PNG into the cache directory, and its path is
        // returned under "select_result" as the picker would return it.
        Bitmap image = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF1ABD88);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        // nickname through the text editor
        AppHost.idle(0);
        data.findViewById(R.id.group_nickname).performClick();
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        // The text editor is built from the request intent itself. Its result code and intent are
        // then passed back to the profile screen as onActivityResult input.
        ChangeTextActivity text = Robolectric.buildActivity(ChangeTextActivity.class, edit.intent).setup().get();
        ((EditText) text.findViewById(R.id.edit_content)).setText("张大师傅");
        text.findViewById(R.id.tv_right_text).performClick();
        shadow.receiveResult(edit.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());

        // sex and birthday (thirty years and two months ago)
        AppHost.idle(0);
        data.findViewById(R.id.group_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        assertTrue(sex instanceof SexPickerDialog);
        clickText(sex.getWindow().getDecorView(), "女");
        AppHost.idle(0);
        data.findViewById(R.id.group_birth).performClick();
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Thirty years and two months back keeps the birthday already past this year. The server's
        // age is therefore 30, which the tab check below expects as "♀ 30".
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -30);
        day.add(Calendar.MONTH, -2);
        // Calendar.MONTH is zero-based like the picker's month, so it is passed as is.
        birth.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        // The profile screen shows the date as yyyy年MM月dd日, so the expected text uses the same
        // pattern.
        String birthText = new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime());
        assertTrue(AppHost.screen(data), AppHost.screen(data).contains("张大师傅 | 女 | " + birthText));

        // The right title button saves to the server. The screen finishes only after that, hence
        // the wait.
        data.findViewById(R.id.tv_right_text).performClick();
        AppHost.waitFor(data::isFinishing);

        // back on the profile tab: the server's age, the new name and sex, the uploaded avatar and its blur
        main.resume();
        ImageView blur = main.get().findViewById(R.id.iv_blur);
        AppHost.waitFor(() -> blur.getDrawable() != null);
        // The uploaded avatar URL lies under the server's files path, which is derived from its
        // base URL by replacing "api/" with "files/".
        assertTrue(AppData.user.pic.startsWith(host.server.baseUrl().replace("api/", "files/")));
        assertTrue(AppHost.screen(main.get()).contains("♀ 30  张大师傅"));

        main.get().findViewById(R.id.group_user).performClick();
        assertTrue(AppHost.screen(AppHost.follow()).contains("张大师傅 | 女 | " + birthText));
    }

    @Test
    public void unsavedEditsAskBeforeLeavingAndCertificationOpensOnlyWhenAllowed() {
        AppHost.signIn("13800000001", "abc123");
        UserDataActivity data = openFromProfileTab(Robolectric.buildActivity(MainActivity.class).setup());
        data.findViewById(R.id.group_auth).performClick();
        // Worker 13800000001 is certified, so tapping the certification row starts nothing.
        assertNull("a certified worker has nothing to certify", AppHost.follow());

        AppHost.idle(0);
        data.findViewById(R.id.group_sex).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        // A changed but unsaved sex makes back show a confirmation instead of leaving.
        data.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(0);
        assertTrue("取消 leaves without saving", data.isFinishing());

        // Worker 13800000002 is not certified, so the same row opens AuthUserActivity in mode
        // 1001.
        AppHost.signIn("13800000002", "abc123");
        UserDataActivity other = openFromProfileTab(Robolectric.buildActivity(MainActivity.class).setup());
        other.findViewById(R.id.group_auth).performClick();
        Activity auth = AppHost.follow();
        assertTrue(auth instanceof AuthUserActivity);
        assertEquals(1001, auth.getIntent().getIntExtra("mode", 0));
    }
}
