/*
 * Lists material types in a RecyclerView as single-text rows; onCreateViewHolder inflates the row
 * layout and Holder.bind writes the type's name into its one text view.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.MaterialTypeBean;

import java.util.List;

public class MaterialTypeListAdapter extends RecyclerListAdapter<MaterialTypeBean.MaterialType> {

    public MaterialTypeListAdapter(List<MaterialTypeBean.MaterialType> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inherited inflater is built from the first parent's context and reused afterwards.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new Holder(inflater.inflate(R.layout.item_material_type_, parent, false));
    }


    public class Holder extends BaseViewHolder<MaterialTypeBean.MaterialType> {
        @Bind(R.id.text)
        TextView text;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, MaterialTypeBean.MaterialType item) {
            // Only the name is shown; the position is not used.
            text.setText(item.name);
        }
    }
}
