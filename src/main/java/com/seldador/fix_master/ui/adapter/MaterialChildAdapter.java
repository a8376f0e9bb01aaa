/*
 * Fills the ListView inside each genre row, listing that genre's materials; GenreAdapter builds a
 * new one on every bind. getView inflates or reuses a row, keeps a ChildMaterialHolder in its tag
 * and leaves all filling to ChildMaterialHolder.bind. Each row shows image, name, type and
 * specification with unit price, and a total with an optional rebate. In editable mode the
 * QuantityView posts Events.CountEvent on the default EventBus, tagged with the genre index
 * parentPos and the row index; otherwise the quantity is plain text.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.bean.PriceListDataBean;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.TextHelper;
import com.seldador.fix_master.view.QuantityView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MaterialChildAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PriceListDataBean.MaterialBean> materials;
    private List<PriceListDataBean.GenreBean> genres;
    /**
     * Row position of the owning genre in GenreAdapter; paired with the child row index in every
     * event and in the Position tag.
     */
    private int parentPos;
    private boolean editable = true;

    public MaterialChildAdapter(List<PriceListDataBean.MaterialBean> materials,
                                List<PriceListDataBean.GenreBean> genres, int parent, boolean editable) {
        this.materials = materials;
        this.parentPos = parent;
        this.editable = editable;
        this.genres = genres;
    }

    @Override
    public int getCount() {
        return CommonUtils.getListSize(materials);
    }

    @Override
    public Object getItem(int position) {
        return getMaterial(position);
    }

    public PriceListDataBean.MaterialBean getMaterial(int position) {
        // A null list gives null instead of throwing; bind reads fields of the result, so each
        // position below getCount must hold a non-null material.
        return materials == null ? null : this.materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ChildMaterialHolder holder = null;
        // The inflater is set before the recycle check, on the first getView call.
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(parent.getContext());
        }
        if (view == null) {
            view = inflater.inflate(R.layout.item_child_material, parent, false);
            holder = new ChildMaterialHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChildMaterialHolder) view.getTag();
        }
        // bind runs for both new and recycled rows, so every view text, visibility and listener it
        // owns has to be set again there.
        holder.bind(position, getMaterial(position));
        return view;
    }

    /**
     * Pairs the genre index with the child row index; it is stored as the counter's tag so code
     * holding only that view can get both back.
     */
    public class Position {
        public int parentPos;
        public int childPos;

        public Position(int parent, int child) {
            this.parentPos = parent;
            this.childPos = child;
        }
    }

    public class ChildMaterialHolder {
        private RoundedImageView image;
        private TextView name;
        private TextView desc;
        private TextView cost;
        private TextView countTip;
        private QuantityView counter;
        private TextView counterText;

        public ChildMaterialHolder(@NonNull View itemView) {
            image = itemView.findViewById(R.id.img);
            name = itemView.findViewById(R.id.name);
            desc = itemView.findViewById(R.id.desc);
            cost = itemView.findViewById(R.id.cost);
            countTip = itemView.findViewById(R.id.count_tip);
            counter = itemView.findViewById(R.id.counter);
            counterText = itemView.findViewById(R.id.tv_counter);
        }

        /**
         * Same rule as MaterialAdapter's version, but a plain space comes before the rebate, so
         * the two parts may wrap apart. Pay 50.0 with backMoney 0.0 gives just 合计：￥50.0.
         */
        private Spanned buildPriceText(double pay, double backMoney) {
            Logger.logDebug("getText: pay:"+pay+", backMoney:"+backMoney);
            if (backMoney > 0) {
                return Html.fromHtml("合计：￥" + pay + " (返利 ￥<font color='#F8421F'>" + backMoney + "</font>)");
            } else {
                return Html.fromHtml("合计：￥" + pay);
            }
        }

        public void bind(final int position, final PriceListDataBean.MaterialBean material) {
            Logger.logDebug("parentPos:"+ parentPos +", childPos:"+position+", area:"+material.area+", rebates:"+material.rebates);
            // Color and label are set on every bind, so a recycled row gets them again; unit m
            // gives 数量(m).
            countTip.setTextColor(countTip.getResources().getColor(R.color.font_light));
            countTip.setText("数量(" + material.unit + ")");
            ImageLoader.loadPlaceholder(image, TextHelper.getFirstPart(material.materialPic), 0);
            name.setText(material.materialName);

            cost.setText(buildPriceText(material.getPayMoney(), material.calcRebateCost()));
            // Two lines: type and specification joined by a space, then the price per unit. Type
            // A, spec B, price 20.0 and unit m give A B, then 20.0元/m on the next line.
            desc.setText(TextHelper.concat(material.materialType, " ", material.materialSpecification, "\n" +
                            material.price + "元/" + material.unit)
            );

            if (editable) {
                // Both modes use INVISIBLE for the hidden view, so each view keeps its space and
                // the row layout does not change between modes.
                counterText.setVisibility(View.INVISIBLE);
                counter.setVisibility(View.VISIBLE);
                counter.setQuantity(material.area);
                counter.setTag(new Position(parentPos, position));
                counter.setQuantityClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap posts the four-argument event with the current area and true.
                        EventBus.getDefault().post(new Events.CountEvent(parentPos, position, material.area, true));
                    }
                });
                counter.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
                    @Override
                    public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {
                        // material.area is not written here; the new count travels only in the
                        // event, with parentPos and this row's position.
                        EventBus.getDefault().post(new Events.CountEvent(parentPos, position, newQuantity));
                    }

                    @Override
                    public void onLimitReached() {
                    }
                });
            } else {
                // Read-only mode shows the area as a bare number, with the unit already in
                // countTip.
                counterText.setVisibility(View.VISIBLE);
                counter.setVisibility(View.INVISIBLE);
                counterText.setText(String.valueOf(material.area));
            }

        }
    }
}
