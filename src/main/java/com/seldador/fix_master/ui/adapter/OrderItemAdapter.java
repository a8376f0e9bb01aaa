/*
 * Supplies a fragment pager with the fragments and tab titles given at construction, keeping
 * references to the same lists. The page count follows the fragment list's size through
 * CommonUtils.getListSize.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seldador.fix_master.utils.CommonUtils;

import java.util.List;

public class OrderItemAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public OrderItemAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles list gives every page an empty title; otherwise a title is looked up by
        // the page's position.
        return titles == null ? "" : titles.get(position);
    }

    @Override
    public int getCount() {
        return CommonUtils.getListSize(fragments);
    }
}
