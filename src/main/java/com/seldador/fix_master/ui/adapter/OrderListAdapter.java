/*
 * With a count of zero the ListView never calls getItem or getView, so their null and pass-through
 * results are never used, while the header views added to the ListView are still drawn.
 */
package com.seldador.fix_master.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The order detail list has no rows of its own: everything it shows is in its header views. The
 * adapter only lets the ListView show those headers.
 */
public class OrderListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
