/*
 * Binds AdviseActivity's mEditContent field to the edit_content view. It also routes debounced
 * taps on btn_submit to submit, passing the tapped view so submit can disable it during the
 * request. unbind clears only mEditContent.
 */
package com.seldador.fix_master.ui.person;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class AdviseActivity$$ViewBinder<T extends com.seldador.fix_master.ui.person.AdviseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit_content, "field 'mEditContent'");
        target.mEditContent = finder.castView(view, R.id.edit_content, "field 'mEditContent'");
        // The submit button has no field; only its listener refers to it.
        view = finder.findRequiredView(source, R.id.btn_submit, "method 'submit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mEditContent = null;
    }
}
