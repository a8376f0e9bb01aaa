/*
 * Routes debounced taps on AdviseSuccessActivity's btn_comfirm view to its close method. No view
 * is stored in a field, so unbind has nothing to clear.
 */
package com.seldador.fix_master.ui.person;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class AdviseSuccessActivity$$ViewBinder<T extends com.seldador.fix_master.ui.person.AdviseSuccessActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_comfirm, "method 'close'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
