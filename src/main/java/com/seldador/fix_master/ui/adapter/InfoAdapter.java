/*
 * Lists feedback entries in a RecyclerView as rows of four text columns showing an entry's id,
 * old, action and newAdd texts. onCreateViewHolder inflates the row and Holder.bind fills it from
 * one entry, colouring the first row differently from the rest.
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
import com.seldador.fix_master.bean.FeedBackBean;

import java.util.List;

public class InfoAdapter extends RecyclerListAdapter<FeedBackBean.WrapInfoBean> {

    public InfoAdapter(List<FeedBackBean.WrapInfoBean> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new Holder(inflater.inflate(R.layout.item_feed_back_info, parent, false));
    }

    public class Holder extends BaseViewHolder<FeedBackBean.WrapInfoBean> {

        @Bind(R.id.id)
        TextView id;
        @Bind(R.id.old)
        TextView old;
        @Bind(R.id.action)
        TextView action;
        @Bind(R.id.add)
        TextView add;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, @NonNull FeedBackBean.WrapInfoBean item) {
            int textColor;
            // Row 0 gets the light font colour and every other row the dark one; for example, in a
            // three-entry list only the first row is light.
            if (position == 0) {
                textColor = id.getResources().getColor(R.color.font_light);

            } else {
                textColor = id.getResources().getColor(R.color.font_dark);

            }
            // The colour is set on every bind in both branches, since a holder first used for row
            // 0 may be reused for a later row.
            id.setTextColor(textColor);
            old.setTextColor(textColor);
            action.setTextColor(textColor);
            add.setTextColor(textColor);

            id.setText(item.id);
            old.setText(item.old);
            // The action column takes getActionHtml's result rather than a raw field, while the
            // other three columns show fields directly.
            action.setText(item.getActionHtml());
            add.setText(item.newAdd);

        }
    }
}
