/*
 * Binds the view with id iv_back into AcceptOrderFragment's mIvChange field and sends its clicks
 * to changeMode through a debouncing listener. unbind clears the field so the fragment stops
 * holding the view.
 */
package com.seldador.fix_master.ui.accept;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class AcceptOrderFragment$$ViewBinder<T extends AcceptOrderFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is only used to build the error message when the layout has no
        // iv_back view.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvChange' and method 'changeMode'");
        target.mIvChange = finder.castView(view, R.id.iv_back, "field 'mIvChange'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeMode();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mIvChange = null;
    }
}
