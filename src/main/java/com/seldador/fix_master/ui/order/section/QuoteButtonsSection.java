/*
 * Drives two quote buttons. The right one always calls agreeQuote. The left one opens either the
 * price feedback or the price record, depending on the order's isExistUpdate flag. Both listeners
 * are set in bind rather than the constructor, so the buttons do nothing before the first bind.
 */
package com.seldador.fix_master.ui.order.section;

import android.view.View;
import android.widget.Button;

import com.seldador.fix_master.R;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.ui.order.OrderDetailActivity;

public class QuoteButtonsSection implements OrderSection {

    private Button leftButton;
    private Button rightButton;
    private OrderDetailActivity activity;

    public QuoteButtonsSection(OrderDetailActivity activity, View view) {
        this.activity = activity;
        leftButton = view.findViewById(R.id.btn_left);
        rightButton = view.findViewById(R.id.btn_right);
    }

    @Override
    public void bind(final OrderInfoBean.OrderBean order) {
        rightButton.setText("同意报价");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.agreeQuote();
                }
            }
        });

        // A flag value of 1 picks the view-changes caption and openPriceFeedback; any other value
        // picks the price-list caption and openPriceRecord. The click re-reads the flag from the
        // captured order, so the caption and the action always come from the same bind.
        if (order.getIsExistUpdate() == 1) {
            leftButton.setText("查看修改");
        } else {
            leftButton.setText("报价清单");
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    if (order.getIsExistUpdate() == 1) {
                        activity.openPriceFeedback();
                    } else {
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
