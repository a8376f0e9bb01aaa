/*
 * Tests the foreman's custom materials. It creates one with a photo and type and picks it for a
 * service. It also edits and deletes one, pages through the list, chooses a type, and checks the
 * form's refusals. pickPhoto answers the image picker directly through Robolectric's shadow
 * without running it. pickType follows MaterialTypeActivity and hands its result back with
 * returnResult. stored() reads the server's saved list to confirm what each screen sent. Materials
 * are seeded through ForemanApi with call rather than through the UI.
 */
package com.seldador.fix_master.ui.valuate.custome;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.bean.MaterialListBean;
import com.seldador.fix_master.bean.PriceListDataBean;
import com.seldador.fix_master.ui.pick.MultiImageSelectorActivity;
import com.seldador.fix_master.ui.valuate.MaterialsTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import static com.seldador.fix_master.ui.valuate.MaterialsTest.returnResult;
import static com.seldador.fix_master.ui.valuate.PriceListTest.call;
import static com.seldador.fix_master.ui.valuate.PriceListTest.tap;
import static com.seldador.fix_master.ui.valuate.PriceListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CustomeMaterialsTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.signIn("13800000001", "abc123");
    }

    static MaterialListBean stored() {
        // Reads page 1 of the saved custom materials straight from the server.
        return (MaterialListBean) call(cb -> ForemanApi.getInstance().getDiyMaterialList(null, 1, cb));
    }

    static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.listview);
    }

    static void fill(Activity edit, String name, String brand, String model, String size, String price, String unit) {
        int[] ids = {R.id.edit_name, R.id.edit_brand, R.id.edit_model, R.id.edit_size, R.id.edit_price, R.id.edit_unit};
        String[] values = {name, brand, model, size, price, unit};
        // ids and values are matched by index, so both arrays must keep the same order.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) edit.findViewById(ids[i])).setText(values[i]);
        }
    }

    /** Taps the photo and answers the picker with a PNG file. */
    static void pickPhoto(Activity edit) throws Exception {
        tap(edit.findViewById(R.id.iv_photo));
        // The picker activity is only recorded by the shadow, and the test replies in its place.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = new File(edit.getCacheDir(), "material.png");
        // Copies a real PNG from the stub server's files so the upload has an image. Files.copy
        // would throw on a second call in one test, because material.png would already exist.
        Files.copy(Paths.get("stubs/server/files/ad.png"), photo.toPath());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // The reply puts absolute paths under select_result, the extra the edit form reads.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }

    /** Taps the type and picks the row in MaterialTypeActivity. */
    static void pickType(Activity edit, int row) {
        tap(edit.findViewById(R.id.tv_type));
        Activity types = AppHost.follow();
        AppHost.waitFor(() -> rows(types).getChildCount() > 0);
        tap(rows(types).getChildAt(row));
        // The type screen finishes on a row tap, and its result is handed back to the form.
        returnResult(types, edit);
    }

    @Test
    public void customMaterialIsSavedWithItsPhotoAndPickedForTheService() throws Exception {
        call(cb -> ForemanApi.getInstance().joinOrder(null, 1001, cb));
        MaterialsTest.chooseForSecondService();
        Activity choose = AppHost.follow();
        // Row 1 of the chooser is the custom genre, and its add button opens the custom list.
        tap(rows(choose).getChildAt(1).findViewById(R.id.add));
        Activity list = AppHost.follow();
        AppHost.waitFor(() -> AppHost.screen(list).contains("您还没有添加自定义材料"));

        tap(list.findViewById(R.id.iv_right_head));
        Activity edit = AppHost.follow();
        assertEquals("新建材料", text(edit, R.id.tv_title));
        pickPhoto(edit);
        // Fields in order: name, brand, model, size, price, unit.
        fill(edit, "角阀", "自带", "铜", "DN15", "25", "个");
        pickType(edit, 0);
        assertEquals("管材", text(edit, R.id.tv_type));
        tap(edit.findViewById(R.id.btn_save));
        AppHost.waitFor(edit::isFinishing);
        returnResult(edit, list);
        AppHost.idle(200);
        AppHost.waitFor(() -> rows(list).getChildCount() == 1);
        assertTrue(AppHost.screen(list).contains("角阀 | DN15 铜\n¥  25.0/个"));
        PriceListDataBean.MaterialBean saved = stored().materials.get(0);
        assertEquals("管材", saved.genreName);
        // The saved picture is a .jpg URL on the stub server, so the PNG was uploaded and stored
        // under a numeric name.
        assertTrue(saved.materialPic, saved.materialPic.matches("http://127\\.0\\.0\\.1:\\d+/files/\\d+\\.jpg"));

        // Selects the row and confirms, which sends it back to the chooser.
        tap(rows(list).getChildAt(0).findViewById(R.id.group_content));
        tap(list.findViewById(R.id.btn_comfirm));
        returnResult(list, choose);
        String screen = AppHost.screen(choose);
        // The picked custom material arrives with quantity 1 and a total of 25.0.
        assertTrue(screen, screen.contains("自定义材料(1) | 添加 | 角阀 | 铜 DN15\n25.0元/个 | 合计：￥25.0 | 数量(个) | - | 1 | +"));
    }

    @Test
    public void customMaterialIsEditedAndDeletedOnlyAfterConfirming() {
        call(cb -> ForemanApi.getInstance().addMaterial(null, "角阀", "自带", 25, "个", "管材", "DN15", "铜", "", cb));
        Activity list = Robolectric.buildActivity(CustomeMaterialsActivity.class).setup().get();
        AppHost.waitFor(() -> rows(list).getChildCount() == 1);

        tap(rows(list).getChildAt(0).findViewById(R.id.menu_edit));
        Activity edit = AppHost.follow();
        assertEquals("编辑材料", text(edit, R.id.tv_title));
        assertEquals("角阀", text(edit, R.id.edit_name));
        assertEquals("管材", text(edit, R.id.tv_type));
        // The price shows as 25.0, the number formatted as a double.
        assertEquals("25.0", text(edit, R.id.edit_price));
        ((EditText) edit.findViewById(R.id.edit_price)).setText("30");
        tap(edit.findViewById(R.id.btn_save));
        AppHost.waitFor(edit::isFinishing);
        returnResult(edit, list);
        AppHost.idle(200);
        AppHost.waitFor(() -> AppHost.screen(list).contains("¥  30.0/个"));
        assertEquals(30.0, stored().materials.get(0).price, 0);

        tap(rows(list).getChildAt(0).findViewById(R.id.menu_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除该自定义材料?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the material on the server.
        tap(confirm.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(1, stored().materials.size());
        tap(rows(list).getChildAt(0).findViewById(R.id.menu_delete));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button deletes it, and the row leaves the list.
        AppHost.waitFor(() -> rows(list).getChildCount() == 0);
        assertTrue(stored().materials.isEmpty());
    }

    @Test
    public void moreMaterialsAreAddedPageByPageAndAFailedPageKeepsTheList() {
        // 21 materials give one full page of 20 plus one more.
        for (int i = 0; i < 21; i++) {
            String name = "角阀" + i;
            call(cb -> ForemanApi.getInstance().addMaterial(null, name, "自带", 25, "个", "管材", "DN15", "铜", "", cb));
        }
        Activity list = Robolectric.buildActivity(CustomeMaterialsActivity.class).setup().get();
        RecyclerView rows = rows(list);
        // The first load stops at 20, the page size.
        AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);

        String token = AppData.user.token;
        // A bad token makes the next page fail with 请先登录.
        AppData.user.token = "expired";
        rows.scrollToPosition(19);
        AppHost.idle(100);
        // onScrollStateChanged is called directly to trigger the next-page load at the end of the
        // list.
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppHost.waitFor(() -> "请先登录".equals(AppHost.snack(list)));
        // The failed page keeps the loaded rows in view rather than showing the retry view.
        assertFalse("the rows stay in view", list.findViewById(R.id.btn_retry) != null && list.findViewById(R.id.btn_retry).isShown());

        AppData.user.token = token;
        // With the token restored, a new idle state loads the 21st row.
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 21);
    }

    @Test
    public void materialTypeIsARowOrATypedName() {
        Activity edit = Robolectric.buildActivity(EditMaterialActivity.class).setup().get();
        tap(edit.findViewById(R.id.tv_type));
        Activity types = AppHost.follow();
        // Four types are listed.
        AppHost.waitFor(() -> rows(types).getChildCount() == 4);
        tap(types.findViewById(R.id.btn_add));
        // Adding with an empty name is refused and the screen stays open.
        assertTrue(AppHost.screen(types).contains("请输入要添加的材料类型名称"));
        assertFalse(types.isFinishing());
        ((EditText) types.findViewById(R.id.edit_text)).setText("阀门");
        tap(types.findViewById(R.id.btn_add));
        // A typed name is returned as the type.
        returnResult(types, edit);
        assertEquals("阀门", text(edit, R.id.tv_type));
    }

    @Test
    public void materialFormAndListChecks() throws Exception {
        Activity list = Robolectric.buildActivity(CustomeMaterialsActivity.class).setup().get();
        // An empty list shows the add prompt.
        AppHost.waitFor(() -> AppHost.screen(list).contains("点击添加"));
        tap(list.findViewById(R.id.btn_comfirm));
        // Confirming with no materials is refused.
        assertTrue(AppHost.screen(list).contains("请先添加自定义材料"));

        tap(list.findViewById(R.id.btn_raise));
        Activity edit = AppHost.follow();
        fill(edit, "角阀", "自带", "铜", "DN15", "0", "个");
        tap(edit.findViewById(R.id.btn_save));
        // A photo is required before anything else is checked.
        assertTrue("a new material needs a photo", AppHost.screen(edit).contains("请选择一张效果图"));
        pickPhoto(edit);
        tap(edit.findViewById(R.id.btn_save));
        // The type is checked next.
        assertTrue(AppHost.screen(edit).contains("请输入材料类型"));
        pickType(edit, 0);
        tap(edit.findViewById(R.id.btn_save));
        // With a price of 0 the save is refused.
        assertTrue(AppHost.screen(edit).contains("请输入材料单价"));
        assertFalse(edit.isFinishing());
        // None of the refused saves reached the server.
        assertTrue(stored().materials.isEmpty());
    }
}
