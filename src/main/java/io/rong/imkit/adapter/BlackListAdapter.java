/*
 * Shows blocked users as one-line text rows built in code, one row per UserInfo in the list given
 * to the constructor. The adapter keeps that list by reference, so removeItem changes the caller's
 * list and then tells the ListView to redraw.
 */
package io.rong.imkit.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 黑名单列表, 每行显示用户名(无用户名时显示用户ID)
 */
public class BlackListAdapter extends BaseAdapter {
    private List<UserInfo> mUserInfos;

    public BlackListAdapter(List<UserInfo> userInfos) {
        mUserInfos = userInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks getView for no rows.
        return mUserInfos == null ? 0 : mUserInfos.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return mUserInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift after removeItem.
        return position;
    }

    public void removeItem(UserInfo userInfo) {
        // List.remove uses equals and drops only the first matching entry; the redraw follows.
        mUserInfos.remove(userInfo);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(parent.getContext());
            // Row height is 56 dp in pixels, e.g. 112 px at density 2.0. Each side gets a third of
            // it as padding, 37 px there after integer division.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                    parent.getResources().getDisplayMetrics());
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setPadding(height / 3, 0, height / 3, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(16);
        }
        UserInfo userInfo = getItem(position);
        // A null name falls back to the user id.
        textView.setText(userInfo.getName() != null ? userInfo.getName() : userInfo.getUserId());
        return textView;
    }
}
