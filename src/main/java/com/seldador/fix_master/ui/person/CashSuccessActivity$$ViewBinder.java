/*
 * Wires CashSuccessActivity's views for ButterKnife. bind looks up the two text views by id and
 * casts them into the activity's fields. It also hooks the confirm button to confirm() through a
 * debouncing listener. unbind sets both fields back to null.
 */
package com.seldador.fix_master.ui.person;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class CashSuccessActivity$$ViewBinder<T extends CashSuccessActivity> implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.tv_info, "field 'mTvInfo'");
        target.mTvInfo = finder.castView(view, R.id.tv_info, "field 'mTvInfo'");
        view = finder.findRequiredView(source, R.id.tv_money, "field 'mTvMoney'");
        target.mTvMoney = finder.castView(view, R.id.tv_money, "field 'mTvMoney'");
        // The button is not stored in a field; only its listener is attached, so unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.btn_comfirm, "method 'confirm'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {

            @Override
            public void doClick(View v)
            {
                target.confirm();
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        target.mTvInfo = null;
        target.mTvMoney = null;
    }
}
