/*
 * Shows a list of pushed orders, each with a counter, service type, time and address. Each row
 * also has a close control that removes the row and an accept control whose tap goes to an
 * IndexListener. onCreateViewHolder fixes the inflater and a 10 dp margin once, and Holder.bind
 * sets the per-row margin, texts and click handlers. Accept taps do nothing until
 * setActionListener supplies a listener.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.PushOrderBean;
import com.seldador.fix_master.listener.IndexListener;
import com.seldador.fix_master.utils.CommonUtils;

import java.util.List;

public class PushOrderAdapter extends RecyclerListAdapter<PushOrderBean> {

    /**
     * Bottom margin in pixels for the last row. It is computed from 10 dp on the first
     * onCreateViewHolder and is 0 before that.
     */
    private int bottomMargin;

    public PushOrderAdapter(List<PushOrderBean> items) {
        super(items);
    }

    /**
     * Receives the adapter position of a row whose accept view was tapped; it may stay null.
     */
    private IndexListener actionListener;

    public void setActionListener(IndexListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
            // Computed together with the inflater, so the dp conversion runs once per adapter.
            bottomMargin = CommonUtils.dpToPixels(parent.getContext(), 10.0F);
        }
        return new Holder(inflater.inflate(R.layout.item_push_order, parent, false));
    }

    public class Holder extends BaseViewHolder<PushOrderBean> {

        @Bind(R.id.group)
        View group;
        @Bind(R.id.counter)
        TextView counter;
        @Bind(R.id.close)
        View close;
        @Bind(R.id.type)
        TextView type;
        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.address)
        TextView address;
        @Bind(R.id.accept)
        TextView accept;

        public Holder(View view) {
            super(view);
        }

        @Override
        public void bind(final int position, @NonNull PushOrderBean item) {
            // The cast needs group to sit inside a LinearLayout. params is null when the view has
            // no layout params yet, and then the margin step is skipped.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)group.getLayoutParams();
            if(params != null) {
                // Only the last row gets the extra bottom margin. Other rows are reset to 0
                // because a recycled holder may have been the last one before. For example, with 5
                // items position 4 gets bottomMargin and positions 0 to 3 get 0.
                if(position == getItemCount() - 1) {
                    params.bottomMargin = bottomMargin;
                } else {
                    params.bottomMargin = 0;
                }
                group.setLayoutParams(params);
            }

            // The counter is shown followed by an apostrophe, so 3 becomes 3'.
            counter.setText(item.counter + "\'");
            type.setText(item.name);
            time.setText(item.time);
            address.setText(item.address);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // removeAt comes from RecyclerListAdapter and receives the position captured
                    // when this row was bound.
                    removeAt(position);
                }
            });
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The null check lets rows work before any listener is set.
                    if(actionListener != null) {
                        actionListener.onIndex(position);
                    }
                }
            });
        }
    }
}
