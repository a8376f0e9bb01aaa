/*
 * Shows unaccepted orders in a RecyclerView, one row per UnAcceptOrderItemBean, and reports taps
 * on a row's accept button to an IndexListener by adapter position. onCreateViewHolder inflates
 * item_accept_order and wraps it in a Holder, and Holder.bind fills the avatar, time, type and
 * address from the item. Until setAcceptListener is called, taps on accept do nothing.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.makeramen.roundedimageview.RoundedImageView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.UnAcceptOrderBean;
import com.seldador.fix_master.listener.IndexListener;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.TextHelper;

import java.util.List;

public class AcceptOrderAdapter extends RecyclerListAdapter<UnAcceptOrderBean.UnAcceptOrderItemBean> {
    /**
     * Receives the position of a tapped accept button; may stay null, in which case taps are
     * ignored.
     */
    private IndexListener listener;

    public AcceptOrderAdapter(List<UnAcceptOrderBean.UnAcceptOrderItemBean> list) {
        super(list);
    }

    public void setAcceptListener(IndexListener acceptListener) {
        listener = acceptListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater field belongs to the base adapter and is created once from the first
        // parent's context, then reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        // attachToRoot is false so the RecyclerView adds the row itself while the parent's layout
        // params still apply.
        View view = inflater.inflate(R.layout.item_accept_order, parent, false);
        return new Holder(view);
    }

    public class Holder extends BaseViewHolder<UnAcceptOrderBean.UnAcceptOrderItemBean> {
        @Bind(R.id.avater) RoundedImageView avater;
        @Bind(R.id.tip) View tip;
        @Bind(R.id.time) TextView time;
        @Bind(R.id.accept) Button accept;
        @Bind(R.id.type) TextView type;
        @Bind(R.id.address) TextView address;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final int position, @NonNull UnAcceptOrderBean.UnAcceptOrderItemBean data) {
            ImageLoader.loadAvatar(avater, data.userPic, 0);
            time.setText(data.repairTime);
            type.setText(data.name);
            // The formatted distance is put directly in front of the address, so both appear as
            // one string.
            TextHelper.setAddressText(address, data.getformatDistance() + data.address);
            // A new click listener replaces the previous one on each bind, so a recycled row
            // reports the position given to its latest bind.
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listener is read at click time, so one set after the rows were bound still
                    // receives the taps.
                    if (listener != null) {
                        listener.onIndex(position);
                    }
                }
            });
        }
    }
}
