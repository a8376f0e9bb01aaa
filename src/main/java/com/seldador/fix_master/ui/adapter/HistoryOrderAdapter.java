/*
 * Displays past orders, one row each, built from the HistoryOrderBean items in the list given to
 * the constructor. Each row shows the user's avatar, repair time, service name, address, foreman
 * state text and the order amount.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.makeramen.roundedimageview.RoundedImageView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.HistoryOrderListBean;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.TextHelper;

import java.util.List;

public class HistoryOrderAdapter extends RecyclerListAdapter<HistoryOrderListBean.HistoryOrderBean> {

    public HistoryOrderAdapter(List<HistoryOrderListBean.HistoryOrderBean> datas) {
        super(datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is cached on first use, and inflation leaves attaching the row to the
        // RecyclerView.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new Holder(inflater.inflate(R.layout.item_history_order, parent, false));
    }

    public class Holder extends BaseViewHolder<HistoryOrderListBean.HistoryOrderBean> {

        @Bind(R.id.avater)
        RoundedImageView avater;
        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.type)
        TextView type;
        @Bind(R.id.address)
        TextView address;
        @Bind(R.id.state)
        TextView state;
        @Bind(R.id.pay)
        TextView pay;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, @NonNull HistoryOrderListBean.HistoryOrderBean item) {
            ImageLoader.loadAvatar(avater, item.userPic, 0);
            time.setText(item.repairTime);
            type.setText(item.name);


            // The state text comes ready-made as foremanStateStr, so no state mapping happens
            // here.
            state.setText(item.foremanStateStr);
            // money is turned into its String form with String.valueOf before
            // CommonUtils.formatPrice shapes it for display.
            pay.setText(CommonUtils.formatPrice(String.valueOf(item.money)));
            // The address goes through TextHelper.setAddressText, which is handed the view itself,
            // instead of a plain setText like the other fields.
            TextHelper.setAddressText(address,item.address);
        }
    }
}
