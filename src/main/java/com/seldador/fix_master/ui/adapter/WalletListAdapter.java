/*
 * Shows wallet money records in a RecyclerView, or a single placeholder row after
 * setShowEmpty(true). getItemViewType gives every position the same type, chosen by emptyMode, and
 * onCreateViewHolder turns it into an EmptyHolder or a Holder. Holder.bind signs and colors each
 * amount by record kind.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.WalletInfoBean;

import java.util.ArrayList;
import java.util.List;

public class WalletListAdapter extends RecyclerListAdapter<WalletInfoBean.MoneyBean> {

    /**
     * Changed only through setShowEmpty; while true, every position reports type 1.
     */
    private boolean emptyMode = false;

    public WalletListAdapter(List<WalletInfoBean.MoneyBean> list) {
        super(list);
    }

    // 1: empty placeholder, 2: wallet record
    @Override
    public int getItemViewType(int position) {
        // The type depends only on the mode, not on the position, so one list never mixes the
        // placeholder with records.
        if (emptyMode) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == 1) {
            return new EmptyHolder(inflater.inflate(R.layout.abc_empty_view, parent, false));
        }
        return new Holder(inflater.inflate(R.layout.item_wallet, parent, false));
    }

    // In empty mode a single placeholder item is shown
    public void setShowEmpty(boolean emptyMode) {
        this.emptyMode = emptyMode;
        if (emptyMode) {
            // The items are replaced by one blank MoneyBean, giving the adapter exactly one
            // position for the placeholder. With false only the flag changes; items and the rows
            // on screen stay until the caller replaces and refreshes them.
            items = new ArrayList<>();
            items.add(new WalletInfoBean.MoneyBean());
            notifyDataSetChanged();
        }
    }

    public class Holder extends BaseViewHolder<WalletInfoBean.MoneyBean> {

        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.money)
        TextView money;
        @Bind(R.id.content)
        TextView content;
        @Bind(R.id.state)
        TextView state;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, @NonNull WalletInfoBean.MoneyBean bean) {
            time.setText(bean.createTime);
            // Three cases: added money gets a plus sign in colorAccent, a refund is shown without
            // a sign in font_dark, and any other record gets a minus sign in tip_red. Money 50
            // added shows +50.
            if (bean.isAddMoney()) {
                money.setText("+" + bean.money);
                money.setTextColor(money.getResources().getColor(R.color.colorAccent));
            } else if(bean.isRefundMOney()){
                money.setText("" + bean.money);
                money.setTextColor(money.getResources().getColor(R.color.font_dark));
            }else {
                money.setText("-" + bean.money);
                money.setTextColor(money.getResources().getColor(R.color.tip_red));
            }
            content.setText(bean.content);
            state.setText(bean.getStateText());
        }
    }

    public class EmptyHolder extends BaseViewHolder<WalletInfoBean.MoneyBean> {
        @Bind(R.id.tv_empty_hint)
        TextView empty;

        public EmptyHolder(View view) {
            super(view);
        }

        @Override
        public void bind(int position, @NonNull WalletInfoBean.MoneyBean data) {
            // Shows a fixed hint meaning there are no transaction records; the blank MoneyBean is
            // not read.
            empty.setText("您没有交易记录~");
        }
    }
}
