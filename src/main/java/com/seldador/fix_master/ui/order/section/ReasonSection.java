/*
 * Looks up a title and a reason text view and keeps the activity, but bind leaves both views
 * untouched. release only clears the activity reference.
 */
package com.seldador.fix_master.ui.order.section;

import android.view.View;
import android.widget.TextView;

import com.seldador.fix_master.R;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.ui.order.OrderDetailActivity;

public class ReasonSection implements OrderSection {

    /**
     * Looked up once; nothing else in this class writes to these views.
     */
    private TextView titleView;
    private TextView reasonView;
    private OrderDetailActivity activity;

    public ReasonSection(OrderDetailActivity activity, View view) {
        this.activity = activity;
        titleView = view.findViewById(R.id.tv_title);
        reasonView = view.findViewById(R.id.tv_reason);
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
