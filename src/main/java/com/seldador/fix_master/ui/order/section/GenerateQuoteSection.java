/*
 * Reuses the btn_accept button of the inflated view, gives it a fixed caption and sends its clicks
 * to the activity's openQuotePrice. bind does nothing, and release clears the activity so later
 * clicks are ignored.
 */
package com.seldador.fix_master.ui.order.section;

import android.view.View;
import android.widget.Button;

import com.seldador.fix_master.R;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.ui.order.OrderDetailActivity;

public class GenerateQuoteSection implements OrderSection {

    private OrderDetailActivity activity;

    public GenerateQuoteSection(OrderDetailActivity activity, View view) {
        this.activity = activity;
        Button button = view.findViewById(R.id.btn_accept);
        button.setText("生成报价清单");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is null after release, so a late click does nothing.
                if (GenerateQuoteSection.this.activity != null) {
                    GenerateQuoteSection.this.activity.openQuotePrice();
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
