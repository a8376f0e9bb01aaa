/*
 * Supplies a list of fragments and their tab titles to a pager through FragmentPagerAdapter,
 * matching the two lists by position.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.utils.CommonUtils;

import java.util.List;

public class CommentsPageAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<BaseFragment> fragments;

    public CommentsPageAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the fragments list; titles needs at least as many entries, since
        // getPageTitle indexes it by the same position.
        return CommonUtils.getListSize(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
