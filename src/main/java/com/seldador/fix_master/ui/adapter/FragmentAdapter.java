/*
 * Feeds a list of fragments to a ViewPager by position, with the page count taken from the list
 * size via CommonUtils.getListSize.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.seldador.fix_master.base.BaseFragment;
import com.seldador.fix_master.utils.CommonUtils;

import java.util.List;

/**
 * new FragmentAdapter(getSupportFragmentManager(),data)
 */
public class FragmentAdapter  extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    public FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return CommonUtils.getListSize(fragments);
    }

    /** Each fragment gets its own id, so one put in place of another is not taken for it. */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no page keeps its place after
        // notifyDataSetChanged, so every current page is removed and fetched again through getItem
        // and getItemId.
        return PagerAdapter.POSITION_NONE;
    }
}
