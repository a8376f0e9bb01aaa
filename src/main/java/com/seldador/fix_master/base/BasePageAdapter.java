/*
 * PagerAdapter base that turns a list into pages: each page is inflated from getLayoutId, filled
 * by bindPage with its item and position, and added to the container. The page view itself is
 * returned as the pager's key object, which is why isViewFromObject compares by identity and
 * destroyItem removes the page by casting the key back to View.
 */
package com.seldador.fix_master.base;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BasePageAdapter<T> extends PagerAdapter {
    private LayoutInflater inflater;
    protected List<T> items;

    public BasePageAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public abstract int getLayoutId();

    public abstract void bindPage(View page, T item, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    public View createPage(ViewGroup container, int position) {
        // The inflater is taken from the first container's context and kept for later pages.
        if (inflater == null) inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(getLayoutId(), container, false);
        bindPage(view, getItem(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
