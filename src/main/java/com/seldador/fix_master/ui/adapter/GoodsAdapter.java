/*
 * Lists accessory goods as material rows with a picture, name, description and a check icon,
 * keeping at most one row selected. toggleSelection sets or clears the single selected index and
 * redraws every row, and getSelectedMaterial returns that row's item or null.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.PriceListDataBean;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.TextHelper;

import java.util.List;

/**
 * 配件
 */
public class GoodsAdapter extends RecyclerListAdapter<PriceListDataBean.MaterialBean> {
    public GoodsAdapter(List<PriceListDataBean.MaterialBean> datas) {
        super(datas);
    }

    /**
     * -1 means no selection; any other value is a row position compared in bind.
     */
    private int selectedPosition = -1;

    public PriceListDataBean.MaterialBean getSelectedMaterial() {
        return selectedPosition == -1 ? null : getItem(selectedPosition);
    }


    /**
     * Tapping the selected row again clears it: with row 1 selected, toggleSelection(1) gives -1,
     * and toggleSelection(3) then gives 3.
     */
    public void toggleSelection(int pos) {
        if (selectedPosition == pos) {
            selectedPosition = -1;
        } else {
            selectedPosition = pos;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created lazily from the first parent's context and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new Holder(inflater.inflate(R.layout.item_goods, parent, false));
    }

    public class Holder extends BaseViewHolder<PriceListDataBean.MaterialBean> {

        @Bind(R.id.img)
        RoundedImageView img;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.desc)
        TextView desc;
        @Bind(R.id.check)
        ImageView check;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, @NonNull PriceListDataBean.MaterialBean item) {

            ImageLoader.loadPlaceholder(img, TextHelper.getFirstPart(item.materialPic), 0);
            title.setText(item.materialName);
            // Same layout as the custom material rows: specification and type on the first line,
            // then the formatted price, a slash and the unit on the second.
            desc.setText(TextHelper.concat(item.materialSpecification, " ", item.materialType,
                    "\n", CommonUtils.formatPrice("" + item.price), "/", item.unit));
            if (selectedPosition == position) {
                check.setImageResource(R.drawable.ic_choose_skill_ed);
            } else {
                check.setImageResource(R.drawable.ic_choose_skill);
            }
        }
    }
}
