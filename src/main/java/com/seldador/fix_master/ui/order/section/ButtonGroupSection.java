/*
 * Controls the bottom button group of the order view. The price-list button opens price revision
 * and the submit button starts the media upload, both through the activity. bind switches the
 * group's look by foreman state; no other state is kept between calls.
 */
package com.seldador.fix_master.ui.order.section;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.seldador.fix_master.R;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.ui.order.OrderDetailActivity;

public class ButtonGroupSection implements OrderSection {

    private View buttonGroup;
    private Button priceListButton;
    private Button submitButton;
    private OrderDetailActivity activity;

    public ButtonGroupSection(OrderDetailActivity activity, View view) {
        this.activity = activity;
        priceListButton = view.findViewById(R.id.btn_price_list);
        priceListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonGroupSection.this.activity != null) {
                    ButtonGroupSection.this.activity.openPriceRevise();
                }
            }
        });
        submitButton = view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonGroupSection.this.activity != null) {
                    ButtonGroupSection.this.activity.uploadMedia();
                }
            }
        });
        // Looked up last; only bind changes its visibility.
        buttonGroup = view.findViewById(R.id.group_btns);
    }

    /**
     * State 7 shows the group with a green, white-text price-list button and hides submit. States
     * 6 and 14 show a gray price-list button next to submit. State 8 hides the whole group. Any
     * other state leaves the views as the previous bind set them.
     */
    @Override
    public void bind(OrderInfoBean.OrderBean order) {
        if (order.getForemanState() == 7) {
            buttonGroup.setVisibility(View.VISIBLE);
            priceListButton.setTextColor(Color.WHITE);
            priceListButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_btn_green));
            submitButton.setVisibility(View.GONE);
        } else if (order.getForemanState() == 6 || order.getForemanState() ==14) {
            buttonGroup.setVisibility(View.VISIBLE);
            priceListButton.setTextColor(activity.getResources().getColor(R.color.font_light));
            priceListButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_btn_gray));
            submitButton.setVisibility(View.VISIBLE);
        } else if (order.getForemanState() == 8) {
            buttonGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
    }

}
