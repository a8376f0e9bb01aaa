/*
 * Presents work types as square tiles the user can toggle, keeping the choice as a list of adapter
 * positions. The constructor can seed that list from the skills held in AppData.skillList, tapping
 * a tile adds or removes its position and redraws all rows, and getSelectedIdsString maps the
 * chosen positions back to item ids. The tile side is a third of AppData.screenWidth, read when
 * the first holder is created.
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

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.MySkillListBean;
import com.seldador.fix_master.bean.WorkTypeListBean;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChooseSkillAdapter extends RecyclerListAdapter<WorkTypeListBean.WorkTypeBean> {
    /**
     * Side length in pixels of each square tile; 0 until the first onCreateViewHolder call sets
     * it.
     */
    private int itemSize;
    /**
     * Positions of the selected work types in the order chosen; ids are looked up from them only
     * in getSelectedIdsString, so they must match the current item order.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    public ChooseSkillAdapter(List<WorkTypeListBean.WorkTypeBean> list, boolean preselect) {
        super(list);
        // Preselect the work types that match the skills already held
        if (preselect && AppData.skillList != null && !CommonUtils.isListEmpty(AppData.skillList.skills)) {
            // Each work type is compared with every held skill, and its position is added once for
            // each skill whose masterSkillId equals the item's id.
            int len = CommonUtils.getListSize(list);
            for (int i = 0; i < len; i++) {
                WorkTypeListBean.WorkTypeBean item = list.get(i);
                for (MySkillListBean.SkillBean skillBean : AppData.skillList.skills) {
                    if (skillBean.masterSkillId == item.id) {
                        selectedPositions.add(i);
                    }
                }
            }
        } else {
            // Reached both when preselect is false and when no skills are stored; nothing starts
            // selected then.
            Logger.logDebug("没有技能");
        }
    }

    /**
     * Joins the ids of the selected items with commas in selection order; positions [2, 0] over
     * items with ids 7, 3, 9 give "9,7". Returns an empty string when nothing is selected.
     */
    public String getSelectedIdsString() {
        String ret = "";
        if (!CommonUtils.isListEmpty(selectedPositions)) {
            StringBuilder sb = new StringBuilder();
            for (Integer index : selectedPositions) {
                // A comma goes before every id except the first, so the result has no leading or
                // trailing separator.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(getItem(index).id);
            }
            ret = sb.toString();
        }
        return ret;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
            // Set only together with the first inflater, so the size stays fixed for the adapter's
            // lifetime; a screen width of 1080 gives 360-pixel tiles.
            itemSize = AppData.screenWidth / 3;
        }

        View view = inflater.inflate(R.layout.item_skill_choose, parent, false);
        return new Holder(view);
    }

    public class Holder extends BaseViewHolder<WorkTypeListBean.WorkTypeBean> {
        @Bind(R.id.img) ImageView img;
        @Bind(R.id.name) TextView name;
        @Bind(R.id.choose) ImageView choose;

        public Holder(View view) {
            super(view);
        }

        @Override
        public void bind(final int position, @NonNull WorkTypeListBean.WorkTypeBean data) {
            // Each bind sets the row to an itemSize square, overriding the size declared in
            // item_skill_choose.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemSize, itemSize);
            root.setLayoutParams(params);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Boxing to Integer makes remove(Object) drop that value; remove(int) would
                    // instead delete the element at that index of selectedPositions.
                    Integer positionInteger = position;
                    if (selectedPositions.contains(positionInteger)) {
                        selectedPositions.remove(positionInteger);
                    } else {
                        selectedPositions.add(positionInteger);
                    }
                    // Rebinding every row refreshes each tile's choose state from
                    // selectedPositions.
                    notifyDataSetChanged();
                }
            });
            Integer positionInteger = position;
            // The choose icon's selected state mirrors membership in selectedPositions and is set
            // both ways, so a recycled tile does not keep the previous item's state.
            if (selectedPositions.contains(positionInteger)) {
                choose.setSelected(true);
            } else {
                choose.setSelected(false);
            }
            ImageLoader.loadPlaceholder(img, data.skillIcon, 0);
            name.setText(data.name);
        }
    }
}
