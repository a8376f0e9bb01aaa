/*
 * RecyclerView holder base that binds ButterKnife fields in its constructor and keeps the item
 * view as root, which RecyclerListAdapter uses for row clicks before it calls bind.
 */
package com.seldador.fix_master.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected View root;

    public BaseViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(int position, T item);
}
