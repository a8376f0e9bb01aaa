/*
 * Builds a TabLayout row of three tabs. Each tab is a centered 14sp TextView with a left icon and
 * a fixed caption, tagged 1, 2 and 3. bind ignores the order and appends the three tabs on each
 * call without clearing existing ones. addTabListener lets the caller react to tab selection.
 */
package com.seldador.fix_master.ui.order.section;

import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.seldador.fix_master.R;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.ui.order.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TabSection implements OrderSection {

    private OrderDetailActivity activity;
    private TabLayout tabLayout;
    private List<TextView> tabs;

    public TabSection(OrderDetailActivity activity, View view) {
        this.activity = activity;
        tabLayout = view.findViewById(R.id.tab_layout);
    }

    public void addTabListener(TabLayout.OnTabSelectedListener onTabSelectedListener) {
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    /**
     * The tag lets a selection listener tell the tabs apart. The icon sits left of the text at its
     * intrinsic size, and the text view becomes the tab's custom view.
     */
    private TabLayout.Tab createTab(int icon, String text, Integer tag) {
        if (tabs == null) {
            tabs = new ArrayList<TextView>();
        }
        TabLayout.Tab tab = tabLayout.newTab();
        TextView tabTextView = new TextView(activity);
        tabTextView.setText(text);
        tabTextView.setTextSize(14);
        tabTextView.setGravity(Gravity.CENTER);
        tabTextView.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(icon), null, null, null);
        tab.setCustomView(tabTextView);
        tab.setTag(tag);
        return tab;
    }

    @Override
    public void bind(OrderInfoBean.OrderBean order) {
        tabLayout.addTab(createTab(R.drawable.ic_comment, "99", 1));
        tabLayout.addTab(createTab(R.drawable.ic_money, "99.0", 2));
        tabLayout.addTab(createTab(R.drawable.ic_praise, "120", 3));
    }

    @Override
    public void release() {
        if (activity != null) {
            activity = null;
        }
    }

}
