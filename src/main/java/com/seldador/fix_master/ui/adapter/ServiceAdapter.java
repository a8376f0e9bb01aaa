/*
 * Renders the service items of a price quote in two groups, fixed items where necessary is 0 and
 * optional items. A header appears where the group changes, and optional titles carry a check
 * icon. In editable mode each row's QuantityView sends changes to updateArea. updateArea stores
 * the quantity, ties an optional item's selection to a quantity above zero, posts StateEvent and
 * OrderServiceEvent on EventBus, and redraws the whole list. Tapping the title of a row that has a
 * quantity clears it the same way, and taps on the quantity view itself go to an
 * OnQuantityClickListener.
 */
package com.seldador.fix_master.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.PriceListDataBean;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.view.QuantityView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 项目报价【选项】列表
 */
public class ServiceAdapter extends RecyclerListAdapter<PriceListDataBean.ServiceItemBean> {

    /**
     * When editable is true, each row shows a QuantityView stepper. Otherwise the quantity appears
     * as plain text in areaText.
     */
    private boolean editable;
    /**
     * Pixel gap between the title text and its check icon, set from 2 dp on the first
     * onCreateViewHolder.
     */
    private int drawablePadding;
    /**
     * Told the index of a row whose quantity view was tapped; it may stay null.
     */
    private OnQuantityClickListener quantityClickListener;

    public ServiceAdapter(List<PriceListDataBean.ServiceItemBean> items, boolean editable) {
        super(items);
        this.editable = editable;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setQuantityClickListener(OnQuantityClickListener quantityClickListener) {
        this.quantityClickListener = quantityClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
            drawablePadding = CommonUtils.dpToPixels(parent.getContext(), 2.0F);
        }
        return new Holder(inflater.inflate(R.layout.item_service, parent, false));
    }

    /**
     * 更新选项数量，可选项数量大于0时设为选中
     *
     * @param index    选项位置
     * @param quantity 数量
     */
    public void updateArea(final int index, final int quantity) {
        // index must be a valid position in items. quantity is stored as given.
        items.get(index).area = quantity;
        // Only optional items (necessary 1) change selection and post a StateEvent; fixed items
        // keep isChoose as it was. For example, quantity 2 on an optional item sets isChoose to
        // true, and quantity 0 sets it to false.
        if (items.get(index).necessary == 1) {
            if (items.get(index).area > 0) {
                items.get(index).isChoose = true;
            } else {
                items.get(index).isChoose = false;
            }
            EventBus.getDefault().post(new Events.StateEvent(index, getItem(index).isChoose));
        }

        // OrderServiceEvent is posted for every item, fixed or optional. notifyDataSetChanged then
        // rebinds all rows, so headers, icons and quantities match the new state.
        EventBus.getDefault().post(new Events.OrderServiceEvent());
        notifyDataSetChanged();
    }

    public class Holder extends BaseViewHolder<PriceListDataBean.ServiceItemBean> {

        @Bind(R.id.type)
        TextView type;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.content)
        TextView content;
        @Bind(R.id.tv_area1)
        TextView areaText;
        @Bind(R.id.tv_area)
        QuantityView area;
        @Bind(R.id.pay)
        TextView pay;
        @Bind(R.id.divider)
        View divider;
        @Bind(R.id.tip)
        TextView tip;

        public Holder(View view) {
            super(view);
        }

        /**
         * Sets or clears the left compound drawable of view. State 0 removes both icon and
         * padding, 1 uses the chosen icon, and any other value uses the unchosen one.
         */
        private void setIndicator(TextView view, int state) {
            //0:无，1:选中，2:空
            if (state == 0) {
                view.setCompoundDrawablePadding(0);
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                view.setCompoundDrawablePadding(drawablePadding);
                Drawable icon = state == 1 ?
                        view.getResources().getDrawable(R.drawable.ic_choose_skill_ed) :
                        view.getResources().getDrawable(R.drawable.ic_choose_skill);
                view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
        }

        @Override
        public void bind(final int position, @NonNull final PriceListDataBean.ServiceItemBean item) {
            // A header shows only where necessary differs from the previous row. For example,
            // necessary values 0, 0, 1, 1 give headers at positions 0 and 2; if the values
            // alternate, a header appears at each change.
            if (position > 0 && getItem(position - 1).necessary == item.necessary) {
                type.setText("");
                type.setVisibility(View.GONE);
            } else {
                type.setVisibility(View.VISIBLE);
                if (item.necessary == 0) {
                    type.setText("固定项");
                    setIndicator(title, 0);
                } else {
                    if (item.isChoose) {
                        setIndicator(title, 1);
                    } else {
                        setIndicator(title, 2);
                    }
                    type.setText("可选项");
                }
            }
            title.setText(item.name);

            if (editable) {
                // The clearing tap is attached only when the row has a quantity above 0 to clear.
                if (item.area > 0) {
                    title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing sets area to 0 and isChoose to false for any row, fixed or
                            // optional. It then posts the same two events as updateArea and
                            // redraws every row.
                            getItems().get(position).area = 0;
                            getItems().get(position).isChoose = false;
                            EventBus.getDefault().post(new Events.StateEvent(position, getItem(position).isChoose));
                            EventBus.getDefault().post(new Events.OrderServiceEvent());
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // A recycled holder must not keep the tap of the row it showed before.
                    title.setOnClickListener(null);
                }
                // Each bind replaces the stepper's listener, so changes report the position of the
                // item now shown; the programmatically flag is not consulted.
                area.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
                    @Override
                    public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {
                        Logger.logDebug("position:" + position + ", newQuantity:" + newQuantity);
                        updateArea(position, newQuantity);
                    }

                    @Override
                    public void onLimitReached() {
                    }
                });
                // Taps on the stepper are forwarded with this row's position only when a
                // quantityClickListener has been set.
                area.setQuantityClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (quantityClickListener != null) {
                            quantityClickListener.onQuantityClick(position);
                        }
                    }
                });
                area.setQuantity(item.area);
                area.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the stepper's space in the layout while areaText shows the
                // quantity.
                area.setVisibility(View.INVISIBLE);
                areaText.setVisibility(View.VISIBLE);
                areaText.setText("" + item.area);
            }
            // This check runs for every row, header or not, so it decides the title's final icon
            // whatever the header branch set above.
            if (item.isOption()) {
                if (item.isChoose) {
                    setIndicator(title, 1);
                } else {
                    setIndicator(title, 2);
                }
            } else {
                setIndicator(title, 0);
            }
            // The price line is built as HTML by formatPrice: price and unit in green, then the
            // remark.
            content.setText(formatPrice(item.price, item.unit, item.remark));
            // A pay amount of zero or below shows as empty text rather than a formatted zero.
            if (item.getPayMoney() > 0) {
                pay.setText(CommonUtils.formatPrice("" + item.getPayMoney()));
            } else {
                pay.setText("");
            }

            // The color and text are set on every bind, so a recycled row always shows font_light
            // and this item's unit, for example 数量(次).
            tip.setTextColor(tip.getResources().getColor(R.color.font_light));
            tip.setText("数量(" + item.unit + ")");
        }

        /**
         * Concatenates an HTML string and parses it with Html.fromHtml. price is a double, so 50
         * is printed as 50.0, and price 50 with unit 次 gives a green 50.0元/次 followed by the
         * remark.
         */
        private Spanned formatPrice(double price, String unit, String remark) {
            StringBuilder builder = new StringBuilder();
            builder.append("<font color='#1abd88'>")
                    .append(price)
                    .append("元/")
                    .append(unit)
                    .append("</font>  ");
            builder.append(remark);
            return Html.fromHtml(builder.toString());
        }
    }

    /**
     * Implemented by the caller to react when a row's quantity view is tapped; index is the
     * adapter position of that row.
     */
    public interface OnQuantityClickListener {
        void onQuantityClick(int index);
    }

    public class Index {

        public int value;

        public Index(int value) {
            this.value = value;
        }
    }
}
