/*
 * Ordered items for one row's menu: addMenuItem appends, and getMenuItems hands back the live
 * list.
 */
package io.rong.imkit.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单, 菜单项从左到右排列
 */
public class SwipeMenu {
    private List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
