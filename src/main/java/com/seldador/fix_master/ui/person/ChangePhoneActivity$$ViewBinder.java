/*
 * Binds ChangePhoneActivity for ButterKnife. The current-phone label and three edit fields are
 * found by id and cast into the activity's fields. Three clickable views get debouncing listeners
 * that pass the clicked view on to getOldCode, getNewCode and submit. Each id is looked up with
 * findRequiredView, so the layout must contain all seven. unbind clears only the four view fields
 * and leaves the listeners on their views.
 */
package com.seldador.fix_master.ui.person;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class ChangePhoneActivity$$ViewBinder<T extends ChangePhoneActivity> implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.tv_current_phone, "field 'mTvCurrentPhone'");
        target.mTvCurrentPhone = finder.castView(view, R.id.tv_current_phone, "field 'mTvCurrentPhone'");
        // The id edit_code feeds mEditOldCode, so the layout's plain code box is the one for the
        // current number's code.
        view = finder.findRequiredView(source, R.id.edit_code, "field 'mEditOldCode'");
        target.mEditOldCode = finder.castView(view, R.id.edit_code, "field 'mEditOldCode'");
        view = finder.findRequiredView(source, R.id.edit_new_phone, "field 'mEditNewPhone'");
        target.mEditNewPhone = finder.castView(view, R.id.edit_new_phone, "field 'mEditNewPhone'");
        view = finder.findRequiredView(source, R.id.edit_new_code, "field 'mEditNewCode'");
        target.mEditNewCode = finder.castView(view, R.id.edit_new_code, "field 'mEditNewCode'");
        // Each handler passes v, the clicked view itself, which getOldCode and getNewCode cast to
        // TextView and use as the countdown display.
        view = finder.findRequiredView(source, R.id.tv_get_code, "method 'getOldCode'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {

            @Override
            public void doClick(View v)
            {
                target.getOldCode(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_get_new_code, "method 'getNewCode'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {

            @Override
            public void doClick(View v)
            {
                target.getNewCode(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_submit, "method 'submit'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {

            @Override
            public void doClick(View v)
            {
                target.submit(v);
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        target.mTvCurrentPhone = null;
        target.mEditOldCode = null;
        target.mEditNewPhone = null;
        target.mEditNewCode = null;
    }
}
