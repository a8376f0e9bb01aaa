/*
 * Tests choosing materials for a service of order 1001, and how those materials feed back into the
 * price list. chooseForSecondService opens the price list, gives its second service a quantity,
 * and opens ChooseMaterialActivity. It also stops the price list, so a test can later resume it
 * and hand it the chooser's result through returnResult. material and pick reach into nested lists
 * by position. material reads a row of a genre's ListView, and pick drives AddMaterialActivity
 * from brand to goods to confirm. The helpers are public static so the custom material tests can
 * reuse them.
 */
package com.seldador.fix_master.ui.valuate;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.ForemanApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.seldador.fix_master.ui.valuate.PriceListTest.row;
import static com.seldador.fix_master.ui.valuate.PriceListTest.stepper;
import static com.seldador.fix_master.ui.valuate.PriceListTest.tap;
import static com.seldador.fix_master.ui.valuate.PriceListTest.text;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MaterialsTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.signIn("13800000001", "abc123");
        // The account joins order 1001 before its price list is opened.
        PriceListTest.call(cb -> ForemanApi.getInstance().joinOrder(null, 1001, cb));
    }

    /** Opens the price list of order 1001, gives 更换水管 a quantity and taps its "add material". */
    public static ActivityController<NewPriceListActivity> chooseForSecondService() {
        // Row 1 of this price list is the service the tests price at 30 per unit.
        ActivityController<NewPriceListActivity> controller = PriceListTest.start(PriceListActivity.createArgs(1, 101, 1001, "水管维修"));
        // Child 2 of the stepper is the + button, which takes the quantity from 0 to 1.
        // PriceListTest shows that a row left at 0 refuses to add material.
        tap(stepper(controller.get(), 1).getChildAt(2));
        tap(row(controller.get(), 1).findViewById(R.id.add_material));
        // Pausing and stopping models the price list sitting behind the chooser. Tests resume it
        // before delivering a result to it.
        controller.pause().stop();
        return controller;
    }

    /** The material row of a genre row in ChooseMaterialActivity. */
    public static View material(Activity choose, int genre, int index) {
        RecyclerView genres = choose.findViewById(R.id.listview);
        // Each genre row holds its own ListView of materials, so a material is found by genre
        // position first, then by row position.
        return ((ListView) genres.getChildAt(genre).findViewById(R.id.listview)).getChildAt(index);
    }

    /** Sends the finished activity's result back to the one that started it. */
    public static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // Passes the finished activity's result code and data to the activity that started it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // The short idle lets the receiver refresh its views before the test reads them.
        AppHost.idle(20);
    }

    @Test
    public void materialsChosenForAServiceArePricedAndListedTogether() {
        ActivityController<NewPriceListActivity> controller = chooseForSecondService();
        Activity choose = AppHost.follow();
        assertTrue(choose instanceof ChooseMaterialActivity);
        AppHost.idle(20);
        assertTrue(AppHost.screen(choose).contains("选择材料 | 确定 | 管材(2) | "));
        ViewGroup counter = material(choose, 0, 0).findViewById(R.id.counter);
        // Two + taps set the first pipe to 2.
        tap(counter.getChildAt(2));
        tap(counter.getChildAt(2));
        tap(choose.findViewById(R.id.tv_right_text));

        NewPriceListActivity quote = controller.start().resume().get();
        returnResult(choose, quote);
        // At 12 per pipe, 2 pipes cost 24. The total is therefore 30 service + 24 material = 54.
        assertEquals("¥  54.0", text(quote, R.id.tv_pay));
        assertEquals("服务费 ￥30.0+ 材料费 ￥24.0", text(quote, R.id.tv_pay_desc));
        // x1 is not the quantity 2, so it counts material entries chosen for the row.
        assertEquals("x1", ((TextView) row(quote, 1).findViewById(R.id.tv_choose_count)).getText().toString());

        tap(quote.findViewById(R.id.tv_all_materials));
        Activity all = AppHost.follow();
        AppHost.idle(20);
        String screen = AppHost.screen(all);
        assertTrue(screen, screen.contains("材料清单 | 管材(1) | PPR水管"));
        // The full materials list hides the counters and shows the quantity as text instead.
        assertEquals("read-only", View.INVISIBLE, material(all, 0, 0).findViewById(R.id.counter).getVisibility());
        assertEquals("2", ((TextView) material(all, 0, 0).findViewById(R.id.tv_counter)).getText().toString());

        // the same pipe ×2 under 水管检修 too: the list sums both, each time, and the quote keeps its total
        tap(stepper(quote, 0).getChildAt(2));
        // Row 0 can add material now that its quantity is 1.
        tap(row(quote, 0).findViewById(R.id.add_material));
        Activity again = AppHost.follow();
        AppHost.idle(20);
        counter = material(again, 0, 0).findViewById(R.id.counter);
        tap(counter.getChildAt(2));
        tap(counter.getChildAt(2));
        tap(again.findViewById(R.id.tv_right_text));
        returnResult(again, quote);
        // Opening the list twice checks that 2 + 2 = 4 stays the same, rather than growing with
        // each open.
        for (int i = 0; i < 2; i++) {
            tap(quote.findViewById(R.id.tv_all_materials));
            assertEquals("4", ((TextView) material(AppHost.follow(), 0, 0).findViewById(R.id.tv_counter)).getText().toString());
        }
        // A forced recalculation gives service 50 + 30 = 80 and material 24 + 24 = 48. The 50 is
        // row 0's share, inferred from the service total.
        quote.onPriceChanged(null);
        assertEquals("服务费 ￥80.0+ 材料费 ￥48.0", text(quote, R.id.tv_pay_desc));
    }

    /** Picks the brand and the goods row in AddMaterialActivity (started by the genre's "add"). */
    public static AddMaterialActivity pick(Activity choose, int brand, int goods) {
        // Taps add on the first genre row. The brand list then loads asynchronously, hence the
        // wait below.
        tap(((RecyclerView) choose.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.add));
        AddMaterialActivity add = (AddMaterialActivity) AppHost.follow();
        RecyclerView brands = add.findViewById(R.id.listview);
        AppHost.waitFor(() -> brands.getChildCount() > 0);
        assertEquals("品牌", text(add, R.id.tv_title));
        tap(brands.getChildAt(brand));
        // The goods list lives in GoodsFragment, found by its simple class name tag once a brand
        // is tapped.
        RecyclerView list = add.getSupportFragmentManager().findFragmentByTag(GoodsFragment.class.getSimpleName())
                .getView().findViewById(R.id.listview);
        AppHost.waitFor(() -> list.getChildCount() > 0);
        // A negative goods index confirms without picking anything.
        if (goods >= 0) {
            tap(list.getChildAt(goods));
        }
        tap(add.findViewById(R.id.tv_right_text));
        return add;
    }

    @Test
    public void catalogueMaterialPickedByBrandComesBackWithQuantityOne() {
        chooseForSecondService();
        Activity choose = AppHost.follow();
        AddMaterialActivity add = pick(choose, 0, 1);
        // Once a brand is picked, the title shows the brand's name in place of the brand header.
        assertEquals("安澜管业", text(add, R.id.tv_title));
        returnResult(add, choose);
        ViewGroup counter = material(choose, 0, 1).findViewById(R.id.counter);
        assertEquals("PPR水管", ((TextView) material(choose, 0, 1).findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) material(choose, 0, 1).findViewById(R.id.desc)).getText().toString().contains("25mm"));
        // A catalogue pick comes back as a new row in the genre with quantity 1.
        assertEquals("1", ((TextView) counter.getChildAt(1)).getText().toString());
    }

    @Test
    public void goodsNeedAPickBackReturnsToBrandsAndAPickAgainAddsOne() {
        chooseForSecondService();
        Activity choose = AppHost.follow();
        // a confirm while the brand's goods still load picks nothing
        tap(((RecyclerView) choose.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.add));
        AddMaterialActivity early = (AddMaterialActivity) AppHost.follow();
        RecyclerView brands = early.findViewById(R.id.listview);
        AppHost.waitFor(() -> brands.getChildCount() > 0);
        // Both taps run while this thread holds host.server's monitor, which keeps the confirm
        // ahead of the goods reply described above.
        synchronized (host.server) {
            tap(brands.getChildAt(0));
            tap(early.findViewById(R.id.tv_right_text));
        }
        assertTrue(!early.isFinishing());
        // The screen stays open after the early confirm. The test closes it by hand and returns a
        // result that carries no pick.
        early.finish();
        returnResult(early, choose);

        AddMaterialActivity add = pick(choose, 0, -1);
        assertTrue("nothing picked: stays", !add.isFinishing());
        // Back from the goods list returns to BrandFragment rather than closing the activity.
        add.onBackPressed();
        AppHost.idle(20);
        assertTrue(add.getSupportFragmentManager().findFragmentByTag(BrandFragment.class.getSimpleName()).isVisible());
        assertTrue(!add.isFinishing());
        add.finish();
        returnResult(add, choose);

        // Two picks of goods 0 raise the first row's count to 2. The genre header still shows 2,
        // so no duplicate row was added.
        returnResult(pick(choose, 0, 0), choose);
        returnResult(pick(choose, 0, 0), choose);
        ViewGroup counter = material(choose, 0, 0).findViewById(R.id.counter);
        assertEquals("2", ((TextView) counter.getChildAt(1)).getText().toString());
        assertTrue(AppHost.screen(choose).contains("管材(2)"));
    }
}
