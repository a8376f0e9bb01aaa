/*
 * Shows order rows in a RecyclerView, each with the customer's avatar and name, time, fee,
 * service, distance and address, an optional remark, a coloured state and a row of action buttons.
 * onCreateViewHolder inflates the row and Holder.bind fills it from one order. Tapping the row
 * opens the order detail screen, while the action buttons and the menu report the row position to
 * the two listeners given to setListeners. Whether a row can be swiped and which buttons show
 * depend on the order's foremanState, as judged by OrderStateUtils.
 */
package com.seldador.fix_master.ui.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.makeramen.roundedimageview.RoundedImageView;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.MyOrderListBean;
import com.seldador.fix_master.listener.PairListener;
import com.seldador.fix_master.listener.PositionListener;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.OrderStateUtils;
import com.seldador.fix_master.utils.TextHelper;

import java.util.List;

public class HomeListAdapter extends RecyclerListAdapter<MyOrderListBean.OrderBean> {

    /**
     * Receives a button code and the row position: 1 for pay, 2 for contact, 3 for im and 4 for
     * price_list.
     */
    private PairListener clickListener;
    /**
     * Receives the row position when the menu view is tapped.
     */
    private PositionListener menuListener;

    public HomeListAdapter(List<MyOrderListBean.OrderBean> data) {
        super(data);
    }


    /**
     * Either listener may be null or set late; each click handler reads the field only when
     * tapped, so a listener set after binding still gets later clicks.
     */
    public void setListeners(PairListener clickListener, PositionListener menuListener) {
        this.clickListener = clickListener;
        this.menuListener = menuListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inherited inflater is made from the first parent's context and reused for every
        // later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new Holder(inflater.inflate(R.layout.item_home_list, parent, false));
    }

    public class Holder extends BaseViewHolder<MyOrderListBean.OrderBean> {
        @Bind(R.id.swipe_layout)
        SwipeMenuLayout mSwipeMenuLayout;
        @Bind(R.id.group)
        View group;
        @Bind(R.id.avater)
        RoundedImageView avater;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.no_master)
        TextView no_master;
        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.pay_money)
        TextView payMoney;
        @Bind(R.id.state)
        TextView state;
        @Bind(R.id.type)
        TextView type;
        @Bind(R.id.address)
        TextView address;
        @Bind(R.id.remark)
        TextView remark;
        @Bind(R.id.group_action)
        View group_action;
        @Bind(R.id.pay)
        TextView pay;
        @Bind(R.id.price_list)
        TextView price_list;
        @Bind(R.id.contact)
        TextView contact;
        @Bind(R.id.im)
        TextView im;
        @Bind(R.id.menu)
        View menu;
        @Bind(R.id.divider1)
        View divider1;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final int position, @NonNull final MyOrderListBean.OrderBean item) {
            // Replaced on every bind, so a tap opens the detail screen for the order now shown,
            // with its state and id as the screen's arguments.
            group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.startActivityWithLogin(root.getContext(), OrderDetailActivity.class, OrderDetailActivity.buildArguments(item.foremanState, item.id));
                }
            });
            // Swiping is enabled only for states that isViewableState accepts; it is set on every
            // bind because the holder may be reused for an order in another state.
            mSwipeMenuLayout.setSwipeEnable(OrderStateUtils.isViewableState(item.foremanState));
            // The whole action row is hidden for STATE_EMPTY and shown again otherwise, so a
            // reused holder never keeps the visibility of its previous order.
            if (item.foremanState == OrderStateUtils.STATE_EMPTY) {
                group_action.setVisibility(View.GONE);
            } else {
                group_action.setVisibility(View.VISIBLE);
            }
            OrderStateUtils.bindActionButtons(group_action, im, contact, price_list, pay, item.foremanState, item.isExistUpdate);

            ImageLoader.loadAvatar(avater, item.userPic, 0);
            name.setText(item.userName);
            time.setText(item.repairTime);
            state.setText(item.foremanStateStr);
            // Color.parseColor throws IllegalArgumentException if getStateColor returns text that
            // is not a colour string.
            state.setTextColor(Color.parseColor(OrderStateUtils.getStateColor(item.foremanState)));
            // A fee of zero or less leaves the amount blank; the blank is written explicitly so a
            // reused row does not keep the previous order's fee.
            if (item.masterFee > 0) {
                payMoney.setText(CommonUtils.formatPrice(String.valueOf(item.masterFee)));
            } else {
                payMoney.setText("");
            }
            type.setText(buildLabel("服务", item.name));
            // The formatted distance is bracketed in front of the address, so the line reads as
            // the label, then [distance] and the address.
            address.setText(buildLabel("位置", "[" + TextHelper.formatDistance(item.distance) + "]"
                    + item.address));
            // A null or empty remark hides the remark line altogether instead of showing an empty
            // label.
            if (TextUtils.isEmpty(item.remark)) {
                remark.setVisibility(View.GONE);
            } else {
                remark.setVisibility(View.VISIBLE);
                remark.setText(buildLabel("备注", item.remark));
            }

            // Each button captures the position given to this bind, so its listener receives the
            // position the row had when it was last bound.
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onPair(1, position);
                    }
                }
            });
            contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onPair(2, position);
                    }
                }
            });
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onPair(3, position);
                    }
                }
            });
            price_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onPair(4, position);
                    }
                }
            });
            // The menu reports only the position and carries no button code.
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onPosition(position);
                    }
                }
            });

        }

        /**
         * Shows a grey dot and label, then two non-breaking spaces and the content, e.g.
         * buildLabel("服务", x) reads "· 服务  x". The content is escaped, so it shows as typed.
         */
        private Spanned buildLabel(String label, String content) {
            // content passes through String.valueOf, so a null field shows as the text null
            // instead of failing; label is inserted into the markup unescaped, so callers pass
            // fixed plain words.
            return Html.fromHtml("<font color='#969696'>·&nbsp;" + label + "</font>&nbsp;&nbsp;" + TextUtils.htmlEncode(String.valueOf(content)));
        }

    }
}
