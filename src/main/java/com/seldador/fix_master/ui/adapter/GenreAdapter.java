/*
 * Shows a list of material genres, each row holding a title with its material count, an add button
 * and a nested list of that genre's materials. onCreateViewHolder inflates one row per genre, and
 * GenreHolder.bind fills it and hands the genre's material list, the whole genre list and the row
 * position to a new MaterialChildAdapter. The editable flag, fixed at construction, decides
 * whether the add button shows and is passed on to every child adapter. A tap on the add button
 * reports the row position through the SelectListener, and the caller can then merge chosen
 * materials into that genre with addMaterials.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.PriceListDataBean;
import com.seldador.fix_master.listener.SelectListener;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.TextHelper;
import com.seldador.fix_master.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class GenreAdapter extends RecyclerListAdapter<PriceListDataBean.GenreBean> {

    /**
     * Gets the genre row position on an add tap; while it is null, taps do nothing.
     */
    private SelectListener listener;
    /**
     * Overwritten by the constructor; it also decides whether child rows get quantity counters or
     * plain text.
     */
    private boolean editable = true;

    public GenreAdapter(List<PriceListDataBean.GenreBean> genres, boolean editable) {
        super(genres);
        this.editable = editable;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    // Adds the materials whose id is not yet in the genre at the given position
    public void addMaterials(int position, List<PriceListDataBean.MaterialBean> materials) {
        // Input that CommonUtils.isListEmpty rejects returns at once, so the genre's material list
        // is left untouched.
        if (CommonUtils.isListEmpty(materials)) {
            return;
        }
        for (PriceListDataBean.MaterialBean material : materials) {
            boolean alreadyExist = false;
            // The check runs inside the loop, so the genre gets a fresh list just before the first
            // comparison; once a material is added it no longer counts as empty.
            if(CommonUtils.isListEmpty(getItems().get(position).materials)){
                getItems().get(position).materials = new ArrayList<>();
            }
            // Ids are compared with ==, so a material added earlier in this same call also counts.
            // Example: the genre holds ids 3 and 5 and the input is 5, 7, 7, so only the first 7
            // is appended.
            for (PriceListDataBean.MaterialBean exist : getItems().get(position).materials) {
                if (material.getMaterialBeanId() == exist.getMaterialBeanId()) {
                    alreadyExist = true;
                    Logger.logDebug("重复对象：" + material.materialName);
                    break;
                }
            }
            if (!alreadyExist) {
                Logger.logDebug("添加对象：" + material.materialName);
                // Appends to the end, keeping the order of the input.
                getItems().get(position).materials.add(material);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built once from the first parent's context and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new GenreHolder(inflater.inflate(R.layout.item_parent_material, parent, false));
    }

    public class GenreHolder extends BaseViewHolder<PriceListDataBean.GenreBean> {

        private MyListView listView;
        private TextView title;
        private View addButton;
        private View groupView;

        public GenreHolder(@NonNull View itemView) {
            super(itemView);
            groupView = itemView.findViewById(R.id.group_parent);
            title = itemView.findViewById(R.id.title);
            addButton = itemView.findViewById(R.id.add);
            listView = itemView.findViewById(R.id.listview);
        }

        @Override
        public void bind(final int position, final PriceListDataBean.GenreBean data) {
            // The count comes from the genre's own list, so the name Tiles with three materials
            // shows as Tiles(3).
            title.setText(TextHelper.concat(data.name,"(",
                    String.valueOf(CommonUtils.getListSize(data.materials)),")"));
            if(editable){
                addButton.setVisibility(View.VISIBLE);
                // The listener field is read at click time, so a listener set after binding still
                // gets the tap, along with the position captured at this bind.
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null){
                            listener.onSelect(position);
                        }
                    }
                });
            }else {
                // INVISIBLE keeps the button's space, so the row layout is the same in both modes.
                addButton.setVisibility(View.INVISIBLE);
            }

            // A new child adapter is made on every bind and gets data.materials by reference, so
            // materials merged by addMaterials show once this row is bound again.
            MaterialChildAdapter childAdapter = new MaterialChildAdapter(data.materials, items, position, editable);
            listView.setAdapter(childAdapter);
        }

    }
}
