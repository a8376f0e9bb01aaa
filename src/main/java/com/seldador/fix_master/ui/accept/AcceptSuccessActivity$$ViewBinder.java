/*
 * Binds AcceptSuccessActivity's two buttons. btn_price is stored in mBtnPrice and its clicks go to
 * priceNow. btn_price_later only gets a click handler that calls priceLater. Both handlers use
 * debouncing listeners. unbind clears only mBtnPrice because it is the only stored field.
 */
package com.seldador.fix_master.ui.accept;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class AcceptSuccessActivity$$ViewBinder<T extends AcceptSuccessActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the layout lacks the id, so both
        // buttons must exist in the layout.
        view = finder.findRequiredView(source, R.id.btn_price, "field 'mBtnPrice' and method 'priceNow'");
        target.mBtnPrice = finder.castView(view, R.id.btn_price, "field 'mBtnPrice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.priceNow();
            }
        });
        // The view variable is reused; this button is not kept in a field, so unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.btn_price_later, "method 'priceLater'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.priceLater();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mBtnPrice = null;
    }
}
