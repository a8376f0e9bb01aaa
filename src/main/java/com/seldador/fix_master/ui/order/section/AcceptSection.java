/*
 * Wires the accept button in the order view to the activity's acceptOrder call. bind does nothing,
 * and release drops the activity reference so later clicks do nothing.
 */
package com.seldador.fix_master.ui.order.section;

import android.view.View;

import com.seldador.fix_master.R;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.ui.order.OrderDetailActivity;

public class AcceptSection implements OrderSection {

    private OrderDetailActivity activity;

    public AcceptSection(OrderDetailActivity activity, View view) {
        this.activity = activity;
        view.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every click because release may have cleared the field while the
                // button is still attached to the view.
                if (AcceptSection.this.activity != null) {
                    AcceptSection.this.activity.acceptOrder();
                }
            }
        });
    }

    @Override
    public void bind(OrderInfoBean.OrderBean order) {
    }

    @Override
    public void release() {
        if (activity != null) {
            activity = null;
        }
    }

}
