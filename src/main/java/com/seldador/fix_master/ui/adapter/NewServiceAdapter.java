/*
 * Displays a list of service price items in a RecyclerView. Each row shows a fixed/optional
 * section header, the item name with a selection icon, the unit price, a quantity editor (or a
 * plain number when read-only), the amount to pay and a collapsible list of chosen materials. Row
 * actions take one of two paths. Some change the shared items list in place, post EventBus events
 * and redraw every row. Others pass the position to an OnServiceItemListener so the host can
 * respond. expandedPositions records which rows show their material list, and the editable flag
 * given at construction decides whether the editing controls appear.
 */
package com.seldador.fix_master.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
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
import com.seldador.fix_master.view.MyListView;
import com.seldador.fix_master.view.QuantityView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewServiceAdapter extends RecyclerListAdapter<PriceListDataBean.ServiceItemBean> {

    private boolean editable = true;
    /**
     * Set in onCreateViewHolder as 2dp in pixels; it is 0 until the first holder is created and is
     * used by applyIcon as the gap between the icon and the title text.
     */
    private int iconPadding;
    /**
     * Keyed by adapter position. Only whether a key is present matters; the stored value is just
     * the position again.
     */
    private SparseArray<Integer> expandedPositions;
    private OnServiceItemListener listener;

    public NewServiceAdapter(List<PriceListDataBean.ServiceItemBean> items, boolean editable) {
        super(items);
        this.editable = editable;
        expandedPositions = new SparseArray<>();
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * 更新工料
     */
    public void updateMaterials(int pos, List<PriceListDataBean.MaterialBean> list) {
        if (pos >= 0 && pos <= getItemCount()) {
            // resetMaterial on the bean is given the new materials. The whole list is then redrawn
            // because the row's material list and its count label both depend on them.
            items.get(pos).resetMaterial(list);
            notifyDataSetChanged();
        }
    }

    public void setOnItemActionListener(OnServiceItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflater comes from RecyclerListAdapter. It is created on the first call together with
        // iconPadding; for example, 2dp gives 4px at a display density of 2.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
            iconPadding = CommonUtils.dpToPixels(parent.getContext(), 2);
        }
        return new Holder(inflater.inflate(R.layout.item_new_service, parent, false));
    }

    /**
     * Called from the row's quantity listener. For items with necessary == 1, the choice follows
     * the quantity: any value above 0 marks the item chosen and 0 unmarks it. Other items keep
     * their isChoose. RefreshEvent is posted before every row is redrawn.
     */
    public void updateArea(int pos, int count) {
        items.get(pos).area = count;
        if (items.get(pos).necessary == 1) {
            if (items.get(pos).area > 0) {
                items.get(pos).isChoose = true;
            } else {
                items.get(pos).isChoose = false;
            }
        }

        // A quantity of 0 drops the chosen materials. The null check is there because
        // mChooseMaterials may never have been set.
        if (items.get(pos).area == 0 && items.get(pos).mChooseMaterials != null) {
            items.get(pos).mChooseMaterials.clear();
        }

        EventBus.getDefault().post(new Events.RefreshEvent());
        notifyDataSetChanged();
    }

    /**
     * Only rows with at least one chosen material can toggle; otherwise nothing changes and
     * nothing is redrawn. Example: row 3 with two materials. The first call adds key 3, so bind
     * shows the list with "收起". A second call removes the key, so the label reads "x2" again.
     */
    public void toggleExpanded(int pos) {
         if (getItem(pos) != null &&
             !CommonUtils.isListEmpty(getItem(pos).mChooseMaterials)) {
            if (expandedPositions.get(pos) != null) {
                expandedPositions.remove(pos);
            } else {
                expandedPositions.put(pos, pos);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    public interface OnServiceItemListener {

        void onAddMaterialClick(int pos);

        void onQuantityClick(int pos);
    }

    public class Holder extends BaseViewHolder<PriceListDataBean.ServiceItemBean> {

        @Bind(R.id.type)
        TextView type;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.add_material)
        View add_material;
        @Bind(R.id.add_material_divider)
        View add_material_divider;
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
        @Bind(R.id.listview)
        MyListView mListView;
        @Bind(R.id.tv_choose_count)
        TextView chooseCount;

        public Holder(View itemView) {
            super(itemView);
        }

        /**
         * Builds HTML in which the price and unit are shown in green, followed by two spaces and
         * the content. Example: price 30.0, unit "米", content "含辅料" gives a green "30.0元/米"
         * followed by "  含辅料". The content is not escaped, so any markup in it is parsed.
         */
        private Spanned buildPriceText(double price, String unit, String content) {
            StringBuilder builder = new StringBuilder();
            builder.append("<")
                    .append("font color='#1abd88'>")
                    .append(price)
                    .append("元")
                    .append("/")
                    .append(unit)
                    .append("</font>")
                    .append("  ")
                    .append(content);
            return Html.fromHtml(builder.toString());
        }

        /**
         * type 0 removes the left icon and its padding. type 1 shows the chosen drawable, and any
         * other value shows the unchosen one, separated from the text by iconPadding.
         */
        private void applyIcon(TextView tv, int type) {
            if (type == 0) {
                tv.setCompoundDrawablePadding(0);
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                tv.setCompoundDrawablePadding(iconPadding);
                Drawable drawable = (type == 1) ? tv.getResources().getDrawable(R.drawable.ic_choose_skill_ed) :
                        tv.getResources().getDrawable(R.drawable.ic_choose_skill);
                tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }

        @Override
        public void bind(final int pos, @NonNull final PriceListDataBean.ServiceItemBean bean) {
            // A header appears on the first row and wherever necessary differs from the previous
            // row, so rows that share a necessary value must be adjacent to form one section.
            if (pos == 0 || getItem(pos - 1).necessary != bean.necessary) {
                type.setVisibility(View.VISIBLE);
                if (bean.necessary == 0) {
                    type.setText("固定项");
                    applyIcon(title, 0);
                } else {
                    if (bean.isChoose) {
                        applyIcon(title, 1);
                    } else {
                        applyIcon(title, 2);
                    }
                    type.setText("可选项");
                }
            } else {
                // Both the text and the visibility are reset because a recycled holder may have
                // shown a header before.
                type.setText("");
                type.setVisibility(View.GONE);
            }
            title.setText(bean.name);

            if (editable) {
                add_material.setVisibility(View.VISIBLE);
                add_material_divider.setVisibility(View.VISIBLE);
                // Each listener captures this bind's pos, so it is replaced on every bind to match
                // the row the holder now shows.
                add_material.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddMaterialClick(pos);
                        }
                    }
                });

                if (bean.area > 0) {
                    title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the title of an item with a quantity deselects it by zeroing
                            // the quantity and the choice. The chosen materials are left in place
                            // here, which differs from updateArea.
                            getItems().get(pos).area = 0;
                            getItems().get(pos).isChoose = false;
                            // StateEvent carries the position and the choice state, which is now
                            // false.
                            EventBus.getDefault().post(new Events.StateEvent(pos, getItem(pos).isChoose));
                            EventBus.getDefault().post(new Events.OrderServiceEvent());
                            EventBus.getDefault().post(new Events.RefreshEvent());
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // A recycled holder must not keep the tap of the row it showed before.
                    title.setOnClickListener(null);
                }
                area.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
                    @Override
                    public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {
                        Logger.logDebug("position:" + pos + ", newQuantity:" + newQuantity);
                        updateArea(pos, newQuantity);
                    }

                    @Override
                    public void onLimitReached() {
                    }
                });
                area.setQuantityClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onQuantityClick(pos);
                        }
                    }
                });
                area.setQuantity(bean.area);
                area.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the views' space, so read-only rows keep the
                // same layout while areaText shows the quantity.
                add_material.setVisibility(View.INVISIBLE);
                add_material_divider.setVisibility(View.INVISIBLE);
                area.setVisibility(View.INVISIBLE);
                areaText.setVisibility(View.VISIBLE);
                areaText.setText("" + bean.area);
            }

            // This runs after the header branch, so this icon choice is the one that remains, and
            // it applies to rows without a header too.
            if (bean.isOption()) {
                if (bean.isChoose) {
                    applyIcon(title, 1);
                } else {
                    applyIcon(title, 2);
                }
            } else {
                applyIcon(title, 0);
            }
            content.setText(buildPriceText(bean.price, bean.unit, bean.remark));

            // A zero or negative amount leaves the text empty; otherwise the amount is turned into
            // a string and formatted by CommonUtils.formatPrice.
            if (bean.getPayMoney() > 0) {
                pay.setText(CommonUtils.formatPrice(bean.getPayMoney() + ""));
            } else {
                pay.setText("");
            }

            // The colour is set on every bind so a recycled holder cannot keep a different colour.
            tip.setTextColor(tip.getResources().getColor(R.color.font_light));
            tip.setText("数量(" + bean.unit + ")");

            if (CommonUtils.getListSize(bean.mChooseMaterials) > 0) {
                // A new MaterialAdapter is created on each bind with the row's position and the
                // editable flag. When collapsed, the label shows the count, for example "x3" for
                // three materials; when expanded, it shows "收起".
                MaterialAdapter adapter = new MaterialAdapter(bean.mChooseMaterials, pos, editable);
                mListView.setAdapter(adapter);
                mListView.setVisibility(View.GONE);
                chooseCount.setVisibility(View.VISIBLE);
                if (expandedPositions.get(pos) != null) {
                    mListView.setVisibility(View.VISIBLE);
                    chooseCount.setText("收起");
                } else {
                    mListView.setVisibility(View.GONE);
                    chooseCount.setText("x" + CommonUtils.getListSize(bean.mChooseMaterials));
                }
            } else {
                mListView.setVisibility(View.GONE);
                chooseCount.setVisibility(View.GONE);
            }
        }
    }
}
