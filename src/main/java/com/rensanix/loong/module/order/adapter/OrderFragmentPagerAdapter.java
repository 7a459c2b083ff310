/*
 * Supplies a fragment pager with pages from a fixed fragment list and tab labels from a parallel
 * title list. The pager reads the page count from the fragment list, then asks for the fragment
 * and the title at each index.
 */
package com.rensanix.loong.module.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private ArrayList<String> titles;

    public OrderFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragments; otherwise asking for a later
        // page's title throws IndexOutOfBoundsException.
        return titles.get(position);
    }
}
