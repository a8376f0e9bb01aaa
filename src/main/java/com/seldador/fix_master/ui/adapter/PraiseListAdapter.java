/*
 * Lists the users who gave a thumbs-up on an order, and shows each one's avatar and name in a
 * RecyclerView row. RecyclerListAdapter holds the item list and the inflater field.
 * onCreateViewHolder builds a Holder per row, and Holder.bind fills it from one ThumbUpsBean.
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
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PraiseListAdapter extends RecyclerListAdapter<OrderInfoBean.ThumbUpsBean> {

    public PraiseListAdapter(List<OrderInfoBean.ThumbUpsBean> items) {
        super(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent's context and reused for every later
        // row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Rows reuse the item_money_list layout. Passing false for attachToRoot lets the
        // RecyclerView add the view itself.
        return new Holder(inflater.inflate(R.layout.item_money_list, parent, false));
    }

    public class Holder extends BaseViewHolder<OrderInfoBean.ThumbUpsBean> {

        @Bind(R.id.img)
        CircleImageView img;
        @Bind(R.id.name)
        TextView name;

        public Holder(View view) {
            super(view);
        }

        @Override
        public void bind(final int position, @NonNull OrderInfoBean.ThumbUpsBean item) {
            // The avatar comes from getUserPic, and the extra 0 is passed to ImageLoader as is.
            ImageLoader.loadAvatarAlt(img, item.getUserPic(), 0);
            name.setText(item.getUserName());
        }
    }
}
