/*
 * Supplies a view pager with fragments and tab titles from two lists given at construction;
 * position i shows fragments.get(i) with titles.get(i) as its title, so both lists must stay
 * index-aligned.
 */
package com.rensanix.loong.module.mine.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MinePagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;
    private List<String> titles;

    public MinePagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    /**
     * Returns 0 for a null or empty fragment list, else its size; the title list is not consulted,
     * so it needs at least as many entries as there are fragments.
     */
    @Override
    public int getCount() {
        if (fragments == null || fragments.size() == 0) {
            return 0;
        } else {
            return fragments.size();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
