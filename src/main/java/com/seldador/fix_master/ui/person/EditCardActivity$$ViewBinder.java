/*
 * Binds EditCardActivity's holder-name and card-number edit fields by id into the activity's
 * fields and clears both on unbind; no click listener is set here, because submit is wired in
 * onCreate through setRightText.
 */
package com.seldador.fix_master.ui.person;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.seldador.fix_master.R;

public class EditCardActivity$$ViewBinder<T extends EditCardActivity> implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.edit_person, "field 'mEditPerson'");
        target.mEditPerson = finder.castView(view, R.id.edit_person, "field 'mEditPerson'");
        view = finder.findRequiredView(source, R.id.edit_number, "field 'mEditNumber'");
        target.mEditNumber = finder.castView(view, R.id.edit_number, "field 'mEditNumber'");
    }

    @Override
    public void unbind(T target)
    {
        target.mEditPerson = null;
        target.mEditNumber = null;
    }
}
