/*
 * Shows complaint reasons as text rows with a choice icon and marks one row as selected. The
 * caller sets the selection by position, each bind compares it with the row's position to pick the
 * icon, and only the last row shows its divider.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.ComplainReasonListBean;

import java.util.List;

/**
 * 投诉列表
 */
public class ComplainListAdapter extends RecyclerListAdapter<ComplainReasonListBean.ComlainReasonBean> {

    public ComplainListAdapter(List<ComplainReasonListBean.ComlainReasonBean> datas) {
        super(datas);
    }

    /**
     * -1 matches no row, so all rows show the unselected icon until setSelectedPosition is called.
     */
    private int selectedPosition = -1;//默认是-1

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row so the old choice loses its icon; a value outside 0 to
        // getItemCount()-1 leaves all rows unselected.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is made once from the first parent's context and reused; attachToRoot false
        // lets the RecyclerView add the row itself.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new Holder(inflater.inflate(R.layout.item_complain_list, parent, false));
    }

    public class Holder extends BaseViewHolder<ComplainReasonListBean.ComlainReasonBean> {

        @Bind(R.id.divider1)
        View divider1;
        @Bind(R.id.text)
        TextView text;
        @Bind(R.id.choose)
        ImageView choose;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, @NonNull ComplainReasonListBean.ComlainReasonBean item) {
            // Example: with 4 reasons only position 3 shows the divider; INVISIBLE keeps the space
            // on the other rows.
            if (position == getItemCount() - 1) {
                divider1.setVisibility(View.VISIBLE);
            } else {
                divider1.setVisibility(View.INVISIBLE);
            }

            text.setText(item.content);
            if (selectedPosition == position) {
                choose.setImageResource(R.drawable.ic_choose_skill_ed);
            } else {
                choose.setImageResource(R.drawable.ic_choose_skill);
            }
        }
    }
}
