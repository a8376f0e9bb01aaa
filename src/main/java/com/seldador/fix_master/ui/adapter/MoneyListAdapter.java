/*
 * Shows FeesBean entries in a RecyclerView, one row per bean with a round avatar, the user's name
 * and a formatted money amount.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.FeesBean;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MoneyListAdapter extends RecyclerListAdapter<FeesBean> {

    public MoneyListAdapter(List<FeesBean> list) {
        super(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inherited inflater field is filled once, from the first parent's context, and reused
        // for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());

        }

        // Passing the parent with attachToRoot false gives the row its layout params but leaves
        // attaching it to the RecyclerView.
        return new Holder(inflater.inflate(R.layout.item_money_list, parent, false));
    }

    public class Holder extends BaseViewHolder<FeesBean> {

        @Bind(R.id.img)
        CircleImageView img;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.money)
        TextView money;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, @NonNull FeesBean bean) {
            ImageLoader.loadAvatarAlt(img, bean.userPic, 0);
            name.setText(bean.userName);
            // String.valueOf turns bean.money into text before formatPrice, so the same call works
            // whatever the field's type.
            money.setText(CommonUtils.formatPrice(String.valueOf(bean.money)));
        }
    }
}
