/*
 * Relabels the btn_accept button as a price-list button. On each bind it points the button's click
 * at the activity: states 8, 9 and 10 open price revision, and every other state opens the price
 * record.
 */
package com.seldador.fix_master.ui.order.section;

import android.view.View;
import android.widget.Button;

import com.seldador.fix_master.R;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.ui.order.OrderDetailActivity;

public class QuoteListSection implements OrderSection {

    private Button acceptButton;
    private OrderDetailActivity activity;

    public QuoteListSection(OrderDetailActivity activity, View view) {
        this.activity = activity;
        acceptButton = view.findViewById(R.id.btn_accept);
        acceptButton.setText("报价清单");
    }

    @Override
    public void bind(final OrderInfoBean.OrderBean order) {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read from the order captured at bind time. A later bind replaces
                // both the listener and the order it checks.
                if (order.getForemanState() == 9 || order.getForemanState() == 10 || order.getForemanState() == 8) {
                    if (activity != null) {
                        activity.openPriceRevise();
                    }
                } else {
                    if (activity != null) {
                        activity.openPriceRecord();
                    }
                }
            }
        });
    }

    @Override
    public void release() {
        if (activity != null) {
            activity = null;
        }
    }

}
