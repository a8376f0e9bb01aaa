/*
 * Lets the user choose a material in two steps inside one container: first a brand, then goods of
 * that brand. The two fragments are shown and hidden rather than replaced, so each keeps its
 * state. BrandFragment posts BrandEvents over EventBus, and onSelectEvent either retitles the
 * screen or switches to goods for the chosen brand. Back from the goods list returns to brands.
 * onMaterialSelected finishes the activity with the chosen material as its result.
 */
package com.seldador.fix_master.ui.valuate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.BrandListBean;
import com.seldador.fix_master.bean.PriceListDataBean;
import com.seldador.fix_master.utils.Events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddMaterialActivity extends BaseActivity {

    /**
     * The "genre" key written here is the one onCreate reads from the intent extras, defaulting to
     * 0 when absent.
     */
    public static Bundle createArguments(int genre) {
        Bundle args = new Bundle();

        args.putInt("genre", genre);

        return args;
    }

    private BrandFragment brandFragment;
    private GoodsFragment goodsFragment;

    private int genre;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_material);
        initBackButton();

        genre = getIntent().getIntExtra("genre", 0);

        // After recreation the fragment manager has already restored both fragments. Finding them
        // by tag stops showFragment from adding a second copy.
        if (savedInstanceState != null) {
            brandFragment = (BrandFragment) getSupportFragmentManager().findFragmentByTag(BrandFragment.class.getSimpleName());
            goodsFragment = (GoodsFragment) getSupportFragmentManager().findFragmentByTag(GoodsFragment.class.getSimpleName());
        }

        showFragment(true);

        // Registration comes after the first fragment transaction has run and is undone in
        // onDestroy, so events stop reaching a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the goods list is on screen, back returns to the brand list instead of leaving the
        // activity.
        if (goodsFragment != null && goodsFragment.isAdded() && goodsFragment.isVisible()) {
            showFragment(true);
        } else {
            super.onBackPressed();
        }
    }

    private BrandListBean.BrandBean selectedBrand;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(Events.BrandEvent event) {
        // A title-only event just renames the screen. A brand event records the brand before
        // showFragment reads its id and name.
        if (event.byName) {
            // 更改标题
            setTitleText(event.name);
        } else {
            // 选中品牌后显示商品
            selectedBrand = event.brand;
            showFragment(false);
        }
    }

    /**
     * Creates the requested fragment on first use, hides the other one and shows this one, all in
     * one transaction. For example, the first call with true adds BrandFragment only, and a later
     * call with false adds GoodsFragment and hides BrandFragment.
     */
    private void showFragment(boolean isBrandFragment) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (isBrandFragment) {
            if (brandFragment == null) {
                brandFragment = new BrandFragment();
                brandFragment.setArguments(BrandFragment.createArguments(genre));
                transaction.add(R.id.container, brandFragment, BrandFragment.class.getSimpleName());
            }
            if (goodsFragment != null) {
                transaction.hide(goodsFragment);
            }
            transaction.show(brandFragment);
        } else {
            if (goodsFragment == null) {
                goodsFragment = new GoodsFragment();
                goodsFragment.setArguments(GoodsFragment.newArguments(genre, selectedBrand.id, selectedBrand.brandName));
                transaction.add(R.id.container, goodsFragment, GoodsFragment.class.getSimpleName());
            } else {
                // A goods fragment that already exists is reused, with new arguments for the newly
                // chosen brand.
                goodsFragment.restoreArguments(GoodsFragment.newArguments(genre, selectedBrand.id, selectedBrand.brandName));
            }

            if (brandFragment != null) {
                transaction.hide(brandFragment);
            }
            transaction.show(goodsFragment);
        }

        // Committing with state loss allowed and then executing pending transactions applies the
        // change at once, even if state has already been saved.
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    public void onMaterialSelected(PriceListDataBean.MaterialBean material) {
        // A null material is ignored and the activity stays open.
        if (material != null) {
            finishWithResult(material);
        }
    }
}
