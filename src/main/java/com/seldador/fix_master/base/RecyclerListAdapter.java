/*
 * RecyclerView adapter base over a list of items; subclasses create BaseViewHolder instances, and
 * binding sets the row click listener and then calls the holder's bind. Each mutating method wraps
 * its list change and notifyDataSetChanged between setIntercept(true) and setIntercept(false) on
 * the state listener, if one is set. The list passed to the constructor is the one changed in
 * place.
 */
package com.seldador.fix_master.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.TouchInterceptListener;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items;
    protected LayoutInflater inflater;
    protected ItemClickListener itemClickListener;
    private TouchInterceptListener stateListener;

    public RecyclerListAdapter(List<T> items) {
        this.items = items;
    }

    public void setStateListener(TouchInterceptListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders of other types are neither bound nor made clickable here.
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            // The position is captured at bind time; every change calls notifyDataSetChanged, so
            // rows are rebound and their captured positions stay current. The listener is read at
            // click time, so one set later still takes effect.
            baseHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) itemClickListener.onItemClick(position);
                }
            });
            baseHolder.bind(position, getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        // Out-of-range positions and a null list give null; with three items, getItem(3) and
        // getItem(-1) both return null.
        return (position < 0 || position >= CommonUtils.getListSize(items) || items == null) ? null : items.get(position);
    }

    /**
     * 替换所有
     *
     * @param newItems new items
     */
    public void replaceAll(List<T> newItems) {
        notifyLoading(true);
        // The existing list is emptied in place, and the view is told, before the new items are
        // added.
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }

        // When isListEmpty reports newItems empty, the adapter stays empty after the clear.
        if (!CommonUtils.isListEmpty(newItems)) {
            if (items == null) items = new ArrayList<>();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
        notifyLoading(false);
    }

    /**
     * 添加新数据
     *
     * @param newItem 新数据
     */
    public void addItem(@NonNull T newItem) {
        if (items == null) items = new ArrayList<>();
        notifyLoading(true);
        items.add(newItem);
        notifyDataSetChanged();
        notifyLoading(false);
    }

    /**
     * 添加所有
     *
     * @param newItems new items
     */
    public void addAll(@NonNull List<T> newItems) {
        if (items == null) items = new ArrayList<>();
        notifyLoading(true);
        items.addAll(newItems);
        notifyDataSetChanged();
        notifyLoading(false);
    }

    /**
     * 删除指定位置
     *
     * @param position 位置
     */
    public void removeAt(int position) {
        if (items == null || position < 0 || position >= items.size()) return;
        notifyLoading(true);
        items.remove(position);
        notifyDataSetChanged();
        notifyLoading(false);
    }

    /**
     * 删除相应的元素
     *
     * @param item 元素
     */
    public void removeItem(@NonNull T item) {
        // Matching uses equals; remove drops the first equal element.
        if (items == null || !items.contains(item)) return;
        int index = items.indexOf(item);
        if (index < 0) return;
        notifyLoading(true);
        items.remove(item);
        notifyDataSetChanged();
        notifyLoading(false);
    }

    /**
     * 设置指定位置
     *
     * @param position 位置
     * @param newItem  新数据
     */
    public void setItem(int position, @NonNull T newItem) {
        // position must be within 0 to size-1, because List.set throws otherwise.
        if (items == null) return;
        notifyLoading(true);
        items.set(position, newItem);
        notifyDataSetChanged();
        notifyLoading(false);
    }

    private void notifyLoading(boolean isLoading) {
        if (stateListener != null) stateListener.setIntercept(isLoading);
    }
}
