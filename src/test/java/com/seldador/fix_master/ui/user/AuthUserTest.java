package com.seldador.fix_master.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.pick.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthUserTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    /** Taps the photo, and returns a picture from the picker as it would. */
    private static void pick(Activity auth, int photo, String name) throws Exception {
        tap(auth, photo);
        Intent picker = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File file = new File(auth.getCacheDir(), name);
        Files.copy(Paths.get("stubs/server/files/ad.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(file.getPath())));
        shadowOf(auth).receiveResult(picker, Activity.RESULT_OK, result);
    }

    /** A tap, after the app's buttons are enabled again (they ignore a tap right after another). */
    private static void tap(Activity activity, int id) {
        AppHost.idle(0);
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void explore() throws Exception {
        AppHost.signIn("13800000002", "abc123");
        Activity auth = Robolectric.buildActivity(AuthUserActivity.class).setup().get();
        type(auth, R.id.edit_name, "李明");
        type(auth, R.id.edit_card, "11010519491231002X");
        pick(auth, R.id.iv_card, "hand.png");
        pick(auth, R.id.iv_front_card, "front.png");
        pick(auth, R.id.iv_back_card, "back.png");
        tap(auth, R.id.btn_submit);
        AppHost.idle(3000);
        System.out.println("SUB " + AppHost.screen(auth) + SkillsTest.snack(auth) + ShadowDialog.getLatestDialog());
        System.out.println("DIALOG " + AppHost.screen(auth));
        host.server.reviewCertification("13800000002", false, "照片模糊");

        Activity edit = Robolectric.buildActivity(AuthUserActivity.class, new Intent(auth, AuthUserActivity.class)
                .putExtras(AuthUserActivity.buildArguments(AuthUserActivity.MODE_EDIT))).setup().get();
        AppHost.idle(3000);
        System.out.println("EDIT " + AppHost.screen(edit));
        tap(edit, R.id.btn_submit);
        AppHost.idle(3000);
        System.out.println("EDIT " + AppHost.screen(edit));
    }
}
