/*
 * Lists custom materials with a picture, name, a two-line description of specification, type,
 * price and unit, and a check icon for the single selected material. Selection is one index
 * changed by toggleSelection and read back by getSelectedMaterial; every toggle rebinds all rows
 * so the icons follow it. Taps on a row's content, delete and edit views are forwarded to the
 * listener with the row's position, so the caller decides what each tap does.
 */
package com.seldador.fix_master.ui.adapter;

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
 * 定制材料列表
 */
public class CustomeMaterialAdapter extends RecyclerListAdapter<PriceListDataBean.MaterialBean> {
    /**
     * May stay null; each click handler checks it, so taps before setListener do nothing.
     */
    private OnMaterialActionListener listener;

    public CustomeMaterialAdapter(List<PriceListDataBean.MaterialBean> datas) {
        super(datas);
    }

    public void setListener(OnMaterialActionListener listener) {
        this.listener = listener;
    }

    /**
     * position 是选中材料的index -1 表示没有选中
     */
    private int selectedPosition = -1;


    /**
     * Example: with row 2 selected, toggleSelection(2) clears it to -1, while toggleSelection(5)
     * moves it to 5 and row 2 loses its check on the rebind.
     */
    public void toggleSelection(int pos) {
        if (selectedPosition == pos) {
            selectedPosition = -1;
        } else {
            selectedPosition = pos;
        }
        notifyDataSetChanged();
    }

    public PriceListDataBean.MaterialBean getSelectedMaterial() {
        // Returns null when nothing is selected; otherwise getItem looks up whatever item sits at
        // the stored index at call time.
        return selectedPosition == -1 ? null : getItem(selectedPosition);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new Holder(inflater.inflate(R.layout.item_custome_material, parent, false));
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
        @Bind(R.id.menu_delete)
        View menu_delete;
        @Bind(R.id.menu_edit)
        View menu_edit;

        @Bind(R.id.group_content)
        View group_content;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final int position, PriceListDataBean.MaterialBean item) {

            // Listeners are replaced on every bind, so a recycled holder reports the position of
            // its latest item rather than an earlier one.
            group_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(position);
                }
            });

            menu_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onDeleteClick(position);
                }
            });
            menu_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onEditClick(position);
                }
            });

            ImageLoader.loadPlaceholder(img, TextHelper.getFirstPart(item.materialPic), 0);
            title.setText(item.materialName);
            // Arguments go to concat in display order: specification, a space, type, a line break,
            // the formatted price, a slash and the unit, giving a spec line above a price-per-unit
            // line.
            desc.setText(TextHelper.concat(item.materialSpecification, " ", item.materialType,
                    "\n", CommonUtils.formatPrice("" + item.price), "/", item.unit));
            if (selectedPosition == position) {
                check.setImageResource(R.drawable.ic_choose_skill_ed);
            } else {
                check.setImageResource(R.drawable.ic_choose_skill);
            }
        }
    }

    /**
     * Every callback receives the position captured in Holder.bind.
     */
    public interface OnMaterialActionListener {
        void onItemClick(int position);

        void onDeleteClick(int position);

        void onEditClick(int position);
    }

}
