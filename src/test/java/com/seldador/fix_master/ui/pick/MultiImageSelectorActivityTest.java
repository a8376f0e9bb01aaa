/*
 * Robolectric tests for the image picker. A fake media-store provider supplies four photo paths,
 * and a plain caller activity starts the picker through its static start methods. openPicker then
 * builds the picker from the intent the caller recorded. The tests tap cells of the grid fragment
 * and read the done button's label, the latest toast and the result intent, covering the camera
 * cell, the count limit, a screen turn, back and a denied storage permission. setUp must run first
 * so that the provider is registered and the read permission granted before the picker queries.
 */
package com.seldador.fix_master.ui.pick;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {
    /**
     * The provider returns these paths in this order, so grid positions map onto them. With the
     * camera cell at position 0, position 2 is PHOTOS[1] and position 4 is PHOTOS[3].
     */
    private static final String[] PHOTOS = {"/sdcard/DCIM/p4.jpg", "/sdcard/DCIM/p3.jpg", "/sdcard/DCIM/p2.jpg", "/sdcard/DCIM/p1.jpg"};
    @Rule
    public final AppHost host = new AppHost();
    /**
     * The activity that starts the picker; its shadow records the intent that openPicker replays.
     */
    private Activity caller;
    /**
     * Kept so a test can recreate the picker the way a screen turn would.
     */
    private ActivityController<MultiImageSelectorActivity> pickerController;

    /** The device's media store holding these pictures, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row holds only the path, and MatrixCursor.addRow needs as many values as the
            // projection has columns. Selection, arguments and sort order are ignored, so rows
            // always come back in PHOTOS order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String photo : PHOTOS) cursor.addRow(new Object[]{photo});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Registers the provider under the media store authority so that the picker's queries
        // reach it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MultiImageSelectorActivity openPicker() {
        // The caller never really launches the picker. This takes the intent it asked to start for
        // a result and builds the picker from it, so the extras set by the start methods reach the
        // picker.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        pickerController = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup();
        // Idling lets the grid fragment finish loading before the grid is read.
        AppHost.idle(0);
        return pickerController.get();
    }

    private static GridView grid(Activity picker) {
        // The grid is the root view of the fragment placed in R.id.image_grid.
        return (GridView) ((android.support.v4.app.FragmentActivity) picker).getSupportFragmentManager()
                .findFragmentById(R.id.image_grid).getView();
    }

    private static void tap(GridView grid, int position) {
        // The position also serves as the row id. getChildAt relies on the cell at that position
        // being laid out.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void picksSeveralPhotosForTheCaller() {
        // With startWithCount the grid shows a camera cell ahead of the photos, so it has 1 + 4 =
        // 5 cells and a limit of 3.
        MultiImageSelectorActivity.startWithCount(caller, 3, 7);
        MultiImageSelectorActivity picker = openPicker();
        GridView grid = grid(picker);
        assertEquals("the camera, then the photos", 5, grid.getAdapter().getCount());
        TextView done = picker.findViewById(R.id.tv_right_text);
        assertFalse(done.isEnabled());

        // Position 2 selects PHOTOS[1]. The recreate below checks that only one grid fragment
        // exists afterwards and that this choice survives.
        tap(grid, 2);
        // the screen turns: one grid, and the choice kept
        pickerController.recreate();
        // The controller hands back the new activity instance, so the picker, grid and button must
        // all be looked up again.
        picker = pickerController.get();
        AppHost.idle(0);
        assertEquals(1, picker.getSupportFragmentManager().getFragments().size());
        grid = grid(picker);
        done = picker.findViewById(R.id.tv_right_text);
        assertEquals("完成(1/3)", done.getText().toString());
        tap(grid, 4);
        assertEquals("完成(2/3)", done.getText().toString());
        // Done finishes with RESULT_OK and the paths in the order they were tapped. Tapping
        // positions 2 and then 4 gives PHOTOS[1] and then PHOTOS[3].
        done.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(PHOTOS[1], PHOTOS[3]),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_SELECT_RESULT));
    }

    @Test
    public void theCallersCountLimitsTheChoice() {
        // startSingle also shows the camera cell but allows one photo, so position 1 is PHOTOS[0]
        // and position 2 is PHOTOS[1].
        MultiImageSelectorActivity.startSingle(caller, 1);
        MultiImageSelectorActivity picker = openPicker();
        GridView grid = grid(picker);
        TextView done = picker.findViewById(R.id.tv_right_text);
        tap(grid, 1);
        assertEquals("完成(1/1)", done.getText().toString());
        // A second photo beyond the limit of 1 is refused with a toast, and the label does not
        // change.
        tap(grid, 2);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", done.getText().toString());
        // a second tap takes the photo back out
        tap(grid, 1);
        assertEquals("完成", done.getText().toString());
        assertFalse(done.isEnabled());
        // With the first choice removed, position 2 fits within the limit, so the result is
        // PHOTOS[1] alone.
        tap(grid, 2);
        done.performClick();
        assertEquals(Arrays.asList(PHOTOS[1]),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_SELECT_RESULT));
    }

    @Test
    public void backOrNoStoragePermissionReturnsNothing() {
        // With start there is no camera cell, so the grid has only the four photos.
        MultiImageSelectorActivity.start(caller, 2);
        MultiImageSelectorActivity picker = openPicker();
        assertEquals("no camera cell here", 4, grid(picker).getAdapter().getCount());
        picker.findViewById(R.id.iv_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // Back leaves RESULT_CANCELED and no result intent.
        assertNull(shadowOf(picker).getResultIntent());

        // The permission is denied before the second picker is built, so its grid loads nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MultiImageSelectorActivity.start(caller, 2);
        picker = openPicker();
        Fragment fragment = picker.getSupportFragmentManager().findFragmentById(R.id.image_grid);
        assertEquals(0, grid(picker).getAdapter().getCount());
        // The denial is delivered straight to the fragment's callback, which shows the toast and
        // leaves the grid empty.
        fragment.onRequestPermissionsResult(110, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请先给予读取存储权限", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid(picker).getAdapter().getCount());
    }
}
