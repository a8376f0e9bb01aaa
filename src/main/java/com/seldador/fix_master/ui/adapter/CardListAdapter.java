/*
 * Lists bank cards, showing each card's logo, bank name, account type and masked account number,
 * and forwards two kinds of taps by position: a tap on the group area goes to an
 * OnGroupClickListener and a tap on the menu view goes to a PositionListener. Both listeners are
 * optional and read at click time, so they can be set before or after rows are bound, and an unset
 * one makes its taps do nothing.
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

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.CardListBean;
import com.seldador.fix_master.listener.PositionListener;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.StringMasker;

import java.util.List;

public class CardListAdapter extends RecyclerListAdapter<CardListBean.CardBean> {
    /**
     * Told the position of a row whose menu view is tapped.
     */
    private PositionListener menuListener;
    /**
     * Told the position of a row whose group area is tapped.
     */
    private OnGroupClickListener groupListener;

    public CardListAdapter(List<CardListBean.CardBean> list) {
        super(list);
    }

    public void setMenuListener(PositionListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setGroupListener(OnGroupClickListener groupListener) {
        this.groupListener = groupListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View view = inflater.inflate(R.layout.item_card, parent, false);
        return new Holder(view);
    }

    /**
     * Callback for taps on a card row's group area, given the position captured when that row was
     * last bound.
     */
    public interface OnGroupClickListener {
        void onGroupClick(int position);
    }

    public class Holder extends BaseViewHolder<CardListBean.CardBean> {
        @Bind(R.id.group) View group;
        @Bind(R.id.logo) ImageView logo;
        @Bind(R.id.bank) TextView bank;
        @Bind(R.id.type) TextView type;
        @Bind(R.id.number) TextView number;
        @Bind(R.id.menu) View menu;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final int position, @NonNull CardListBean.CardBean data) {
            // A fresh listener replaces the old one on each bind, so a recycled row reports the
            // position of its current item.
            group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (groupListener != null) {
                        groupListener.onGroupClick(position);
                    }
                }
            });
            ImageLoader.loadPlaceholder(logo, data.url, 0);
            bank.setText(data.bankName);
            type.setText(data.accountType);
            // Only the masked form from StringMasker.maskNumber reaches the row; the raw account
            // text is not set on any view.
            number.setText(StringMasker.maskNumber(data.account));
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (menuListener != null) {
                        menuListener.onPosition(position);
                    }
                }
            });
        }
    }
}
