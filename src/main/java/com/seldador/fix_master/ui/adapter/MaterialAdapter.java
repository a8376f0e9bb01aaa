/*
 * Fills a ListView with one genre's materials, each row showing image, name, unit price and a
 * total that adds a rebate when one is positive. getView inflates a row once, keeps its child
 * views in a MaterialHolder stored as the view tag, and fills them again on every call. In
 * editable mode a QuantityView posts Events.CountEvent on the default EventBus with the genre
 * index parentPos and the row position; otherwise a read-only quantity text is shown. parentPos
 * and editable are fixed by the constructor.
 */
package com.seldador.fix_master.ui.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

public class MaterialAdapter extends BaseAdapter {

    /**
     * Created lazily in getView from the first parent's context.
     */
    private LayoutInflater inflater;
    private List<PriceListDataBean.MaterialBean> materials;
    private boolean editable;
    /**
     * Index of the owning genre; it goes into every CountEvent so a subscriber can find the
     * material as genre parentPos, row position.
     */
    private int parentPos;

    public MaterialAdapter(List<PriceListDataBean.MaterialBean> materials,int parent, boolean editable) {
        this.materials = materials;
        parentPos = parent;
        this.editable = editable;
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
        // A null list gives null instead of throwing, but a position outside the list still throws
        // from List.get.
        return materials == null ? null : this.materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        MaterialHolder holder = null;
        // A null view means a new row: inflate it and look up its children once, otherwise reuse
        // the holder from the recycled view.
        if (view == null) {
            if (inflater == null) {
                this.inflater = LayoutInflater.from(parent.getContext());
            }
            view = inflater.inflate(R.layout.item_material_show, parent, false);
            holder = new MaterialHolder();
            holder.image = view.findViewById(R.id.image);
            holder.name = view.findViewById(R.id.name);
            holder.counter = view.findViewById(R.id.size);
            holder.count = view.findViewById(R.id.count);
            holder.pay = view.findViewById(R.id.pay);
            holder.totalCost = view.findViewById(R.id.tv_all_cost);

            // The tag lets a recycled row get its holder back without further findViewById calls.
            view.setTag(holder);
        } else {
            holder = (MaterialHolder) view.getTag();
        }

        final PriceListDataBean.MaterialBean material=getMaterial(position);
        if (material != null) {
            ImageLoader.loadImage(holder.image, TextHelper.getFirstPart(material.materialPic));
            holder.name.setText(material.materialName);
            // Price and unit are joined before formatting, so price 20.0 with unit m passes 20.0/m
            // to CommonUtils.formatPrice.
            holder.pay.setText(CommonUtils.formatPrice(material.price+"/"+material.unit));
            // The total is from getPayMoney and the rebate from calcRebateCost; buildPriceText
            // shows the rebate only when it is above zero.
            holder.totalCost.setText(buildPriceText(material.getPayMoney(),material.calcRebateCost()));

            if (editable) {
                holder.counter.setVisibility(View.VISIBLE);
                holder.count.setVisibility(View.GONE);
                // Listeners are set again on each getView, so a recycled row posts for its current
                // position and material, not for the row it showed before.
                holder.counter.setQuantityClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap posts the four-argument event carrying the current area and true,
                        // unlike the three-argument event sent when the count changes.
                        EventBus.getDefault().post(new Events.CountEvent(parentPos, position, material.area, true));
                    }
                });
                // Set before setQuantity below, so any change callback that setQuantity fires goes
                // to this row's listener and position.
                holder.counter.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
                    @Override
                    public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {
                        EventBus.getDefault().post(new Events.CountEvent(parentPos, position, newQuantity));
                    }
                    @Override
                    public void onLimitReached() {
                    }
                });
                holder.counter.setQuantity(material.area);
            } else {
                // GONE takes the counter out of the layout, unlike the INVISIBLE used by the child
                // adapter.
                holder.count.setVisibility(View.VISIBLE);
                holder.counter.setVisibility(View.GONE);
                // A grey label, then area and unit joined with no space: area 12 with unit m shows
                // the label then 12m.
                holder.count.setText(Html.fromHtml("<font color='#999999'>数量：</font>" + material.area + material.unit));
            }
        }

        return view;
    }

    /**
     * Same rule as the child adapter, but &nbsp; joins total and rebate, so they never wrap apart.
     * Pay 80.0 with backMoney 4.0 gives 合计：￥80.0 (返利 ￥4.0).
     */
    private Spanned buildPriceText(double pay, double backMoney) {
        Logger.logDebug("getText: pay:"+pay+", backMoney:"+backMoney);
        // A backMoney of zero or below drops the rebate part: pay 80.0 with backMoney 0.0 gives
        // 合计：￥80.0.
        if (backMoney > 0) {
            return Html.fromHtml("合计：￥" + pay + "&nbsp;(返利 ￥<font color='#F8421F'>" + backMoney + "</font>)");
        } else {
            return Html.fromHtml("合计：￥" + pay);
        }
    }

    /**
     * Caches a row's child views; its package-private fields are filled straight from getView.
     */
    public class MaterialHolder {
        ImageView image;
        TextView name;
        QuantityView counter;
        TextView count;
        TextView pay;
        TextView totalCost;
    }

}
