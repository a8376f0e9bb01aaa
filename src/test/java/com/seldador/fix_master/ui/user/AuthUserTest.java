/*
 * Robolectric tests for identity certification in AuthUserActivity against AppHost's stub server.
 * The form is opened fresh or in MODE_EDIT after a rejection, filled with a name, an ID number and
 * three photos, and then submitted. pick answers the picker intent with a copied image file, and
 * confirmSubmitted accepts the review dialog and checks the move to the main screen. underReview
 * signs in again to read the review state the server now reports. Further tests cover the order of
 * the input checks, photos that passed review being kept, rejected photos needing replacement, and
 * leaving without storage permission.
 */
package com.seldador.fix_master.ui.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.pick.MultiImageSelectorActivity;
import com.seldador.fix_master.view.UploadLoadDialog;

import org.junit.Before;
import org.junit.Rule;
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

import static com.seldador.fix_master.AppHost.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthUserTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Both storage permissions are granted for every test; the permission test revokes them
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A tap, after the app's buttons are enabled again (they ignore a tap right after another). */
    private static void tap(Activity activity, int id) {
        // Running pending main-looper work first is what re-enables the buttons, so the tap below
        // is not dropped.
        AppHost.idle(0);
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the photo, and returns a picture from the picker as the picker would. */
    private static void pick(Activity auth, int photo, String name) throws Exception {
        tap(auth, photo);
        // A photo tap must start MultiImageSelectorActivity for a result. The test answers it
        // without running the picker.
        Intent picker = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File file = new File(auth.getCacheDir(), name);
        // Copies a real image into the cache so the activity has an actual file to show and
        // upload. REPLACE_EXISTING lets a name be reused when a test picks again.
        Files.copy(Paths.get("stubs/server/files/ad.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A single-path list under "select_result", delivered with RESULT_OK the way the
        // activity's result handler receives it.
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(file.getPath())));
        shadowOf(auth).receiveResult(picker, Activity.RESULT_OK, result);
    }

    private static Activity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthUserActivity.class);
        // Mode 0 opens the screen with no extras, which is a new certification; any other mode
        // adds the extras that buildArguments makes.
        return Robolectric.buildActivity(AuthUserActivity.class, mode == 0 ? intent
                : intent.putExtras(AuthUserActivity.buildArguments(mode))).setup().get();
    }

    /** Waits for the "submitted" dialog, confirms it, and checks that the app goes to the main screen. */
    private static void confirmSubmitted(Activity auth) {
        // Waits for an AlertDialog that is actually showing. The upload and the server reply
        // finish in the background, and a progress dialog can be the latest dialog until then.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("工作人员将在24小时内完成审核", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        assertTrue(auth.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The state the accept gates read, as the server gives it at the next login. */
    private static boolean underReview(String phone) {
        // Signing in again fetches the user fresh, so isAuthIng reflects what the server stored
        // and not the activity's local state.
        AppHost.signIn(phone, "abc123");
        return AppData.user.isAuthIng();
    }

    private static void submitNew(Activity auth) throws Exception {
        // The ID number ends in X. The validation test shows that the same digits ending in 1 are
        // rejected, so this number must pass the check.
        type(auth, R.id.edit_name, "李明");
        type(auth, R.id.edit_card, "11010519491231002X");
        // Photos are picked in the order hand-held, front, back, which is also the order in which
        // the form checks them.
        pick(auth, R.id.iv_card, "hand.png");
        pick(auth, R.id.iv_front_card, "front.png");
        pick(auth, R.id.iv_back_card, "back.png");
        tap(auth, R.id.btn_submit);
        confirmSubmitted(auth);
    }

    @Test
    public void certificationIsSubmittedWithThreePhotos() throws Exception {
        AppHost.signIn("13800000002", "abc123");
        Activity auth = open(0);
        assertTrue(AppHost.screen(auth).startsWith("AuthUserActivity | " + auth.getString(R.string.user_auth)));
        submitNew(auth);
        // Every dialog shown so far is searched, because the latest one is the submitted dialog
        // and not the upload progress.
        boolean progress = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            progress |= dialog instanceof UploadLoadDialog;
        }
        assertTrue("the upload shows its progress", progress);
        assertTrue(underReview("13800000002"));
    }

    @Test
    public void aRejectedCertificationIsRefilledAndKeepsThePhotosThatPassed() {
        // The server rejects the existing certification with a reason before sign-in, so MODE_EDIT
        // loads that reason together with the stored name and number.
        host.server.reviewCertification("13800000001", false, "姓名与身份证不符");
        AppHost.signIn("13800000001", "abc123");
        Activity edit = open(AuthUserActivity.MODE_EDIT);
        AppHost.waitFor(() -> AppHost.screen(edit).contains("认证未通过 | 姓名与身份证不符 | 张建国 | 33010219800101123X"));
        tap(edit, R.id.iv_card);
        assertNull("a photo that passed is not picked again", shadowOf(edit).getNextStartedActivityForResult());
        // Only the name changes; the photos that passed review are submitted again as they are.
        type(edit, R.id.edit_name, "张建华");
        tap(edit, R.id.btn_submit);
        confirmSubmitted(edit);
        assertTrue(underReview("13800000001"));
    }

    @Test
    public void nameNumberAndPhotosAreCheckedBeforeSubmitting() throws Exception {
        AppHost.signIn("13800000002", "abc123");
        Activity auth = open(0);
        // Each submit stops at the first problem, in the order name, number, number format,
        // hand-held photo and front photo.
        tap(auth, R.id.btn_submit);
        assertEquals("请输入姓名", AppHost.snack(auth));
        type(auth, R.id.edit_name, "李明");
        tap(auth, R.id.btn_submit);
        assertEquals("请输入身份证号码", AppHost.snack(auth));
        type(auth, R.id.edit_card, "110105194912310021");
        tap(auth, R.id.btn_submit);
        // The same digits ending in 1 instead of X fail the format check.
        assertEquals("请输入正确的身份证号码", AppHost.snack(auth));
        type(auth, R.id.edit_card, "11010519491231002X");
        tap(auth, R.id.btn_submit);
        assertEquals("请选择正确的身份证手持照，重新上传", AppHost.snack(auth));
        pick(auth, R.id.iv_card, "hand.png");
        tap(auth, R.id.btn_submit);
        assertEquals("请选择正确的身份证正面照，重新上传", AppHost.snack(auth));
        // Nothing reached the server, so the account is not under review.
        assertFalse(underReview("13800000002"));

        // Leaving an unfinished form asks for confirmation, and confirming still goes to the main
        // screen.
        auth.onBackPressed();
        assertEquals("您的身份认证还没有完成，确定退出？", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        assertTrue(auth.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutStorageAccessTheRefillAsksForItAndCloseLeaves() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.server.reviewCertification("13800000001", false, "姓名与身份证不符");
        AppHost.signIn("13800000001", "abc123");
        Activity edit;
        // Holding the server object's lock keeps its answer back until the form is open and back
        // has been pressed. Only after the block exits can the reply raise the storage prompt.
        synchronized (host.server) { // the server answers once the leave prompt is up
            edit = open(AuthUserActivity.MODE_EDIT);
            edit.onBackPressed();
        }
        AppHost.waitFor(() -> "请给app读写存储卡的权限，避免影响app的正常使用。".equals(dialogMessage()));
        // The storage prompt's negative button is the close button, and it ends the form.
        Button close = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("关闭", close.getText().toString());
        close.performClick();
        AppHost.idle(0);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void rejectedPhotosMustBeReplaced() throws Exception {
        AppHost.signIn("13800000002", "abc123");
        submitNew(open(0));
        host.server.reviewCertification("13800000002", false, "照片模糊");
        // the server no longer has the rejected hand-held photo, so it never loads
        String hand = ((JSONObject) host.server.workerValue("13800000002", "_auth")).getString("takeImg");
        // The file name is the part of takeImg after the last slash. Putting null under it leaves
        // the server without the rejected hand-held photo.
        host.server.putFile(hand.substring(hand.lastIndexOf('/') + 1), null);
        Activity edit = open(AuthUserActivity.MODE_EDIT);
        // Only the front and back photos can load, so waiting for both drawables means loading has
        // finished.
        AppHost.waitFor(() -> ((ImageView) edit.findViewById(R.id.iv_front_card)).getDrawable() != null
                && ((ImageView) edit.findViewById(R.id.iv_back_card)).getDrawable() != null);
        AppHost.idle(100);
        assertTrue(AppHost.screen(edit).contains("照片模糊 | 李明 | 11010519491231002X"));
        tap(edit, R.id.btn_submit);
        // The hand-held photo never loaded, so it counts as missing and must be picked again.
        assertEquals("请选择正确的身份证手持照，重新上传", AppHost.snack(edit));
        pick(edit, R.id.iv_card, "hand2.png");
        pick(edit, R.id.iv_front_card, "front2.png");
        tap(edit, R.id.btn_submit);
        // The back photo loaded, but a rejected photo must still be replaced, so after the new
        // hand-held and front photos the check stops at the back.
        assertEquals("请选择正确的身份证反面照，重新上传", AppHost.snack(edit));
        pick(edit, R.id.iv_back_card, "back2.png");
        tap(edit, R.id.btn_submit);
        confirmSubmitted(edit);
        assertTrue(underReview("13800000002"));
    }
}
