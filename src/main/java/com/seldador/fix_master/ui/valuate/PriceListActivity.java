/*
 * All state here is static. It is shared by every screen that reads it and is never cleared by
 * this class. createPayArgs builds on createArgs. updateCost, the only instance method, turns a
 * cost change into a RefreshEvent on the default EventBus.
 */
package com.seldador.fix_master.ui.valuate;

import android.os.Bundle;

import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.utils.Events;

import org.greenrobot.eventbus.EventBus;

/**
 * Not a screen (nothing starts it): it holds the price list state shared between
 * NewPriceListActivity and the price beans, and builds NewPriceListActivity's extras. It is also
 * the host type ServicesFragment and MaterialFragment expect.
 */
public class PriceListActivity extends BaseActivity {
    /**
     * Floor and wall area of the quotation being edited.
     */
    public static int floorArea;
    public static int wallArea;
    /**
     * Set while a package's areas are applied to the services.
     */
    public static boolean packApplied;
    /**
     * Set once NewPriceListActivity has switched into edit mode.
     */
    public static boolean editing;

    /**
     * Extras for NewPriceListActivity. mode 1 new quotation, 2 view, 3 view and revise.
     */
    public static Bundle createArgs(int mode, int repairTypeId, int orderId, String typeName) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        // These key strings are what the receiving screen reads, spelling included; changing one
        // makes the reader get its default value.
        bundle.putInt("repireId", repairTypeId);
        bundle.putInt("orderId", orderId);
        bundle.putString("typeName", typeName);
        return bundle;
    }

    /**
     * As createArgs, marked as opened to settle the price ("pay").
     */
    public static Bundle createPayArgs(int mode, int repairTypeId, int orderId, String typeName) {
        Bundle bundle = createArgs(mode, repairTypeId, orderId, typeName);
        // Only the pay variant sets this key, so a reader sees false by default for plain
        // createArgs extras.
        bundle.putBoolean("pay", true);
        return bundle;
    }

    /**
     * Asks the price list to total its costs again.
     */
    public void updateCost() {
        // Posts instead of totalling here, so every subscriber registered on the default bus
        // redoes its totals; with none registered nothing is updated.
        EventBus.getDefault().post(new Events.RefreshEvent());
    }
}
