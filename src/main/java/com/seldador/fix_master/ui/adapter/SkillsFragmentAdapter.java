/*
 * Supplies a FragmentStatePagerAdapter with prebuilt SkillsItemFragment pages and their titles,
 * paired by index across the two lists given to the constructor.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.seldador.fix_master.ui.user.SkillsItemFragment;
import com.seldador.fix_master.utils.CommonUtils;

import java.util.List;

public class SkillsFragmentAdapter extends FragmentStatePagerAdapter {


    private List<SkillsItemFragment> fragments;
    private List<String> titles;

    public SkillsFragmentAdapter(FragmentManager fm, List<SkillsItemFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to getCount()-1 return null instead of throwing.
        if(position >= 0 && position < getCount()) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone. titles needs at least that many entries,
        // since getPageTitle reads it by the same position.
        return CommonUtils.getListSize(fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
