/*
 * Shows work types in a RecyclerView, one item_skills_item row each, with the type's name and
 * remark. Holder marks its title, price and desc fields with @Bind, and
 * SkillsItemAdapter$Holder$$ViewBinder maps those ids to views.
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
import com.seldador.fix_master.bean.WorkTypeListBean;

import java.util.List;

public class SkillsItemAdapter extends RecyclerListAdapter<WorkTypeListBean.WorkTypeBean> {

    public SkillsItemAdapter(List<WorkTypeListBean.WorkTypeBean> list) {
        super(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created lazily from the first parent's context and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new Holder(inflater.inflate(R.layout.item_skills_item, parent, false));
    }

    public class Holder extends BaseViewHolder<WorkTypeListBean.WorkTypeBean> {

        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.price)
        TextView price;
        @Bind(R.id.desc)
        TextView desc;

        public Holder(View itemView) {
            super(itemView);

        }

        @Override
        public void bind(int position, @NonNull WorkTypeListBean.WorkTypeBean bean) {
            // Fills title from name and desc from remark; the price view is bound but not written
            // in this method.
            title.setText(bean.name);
            desc.setText(bean.remark);
        }
    }
}
