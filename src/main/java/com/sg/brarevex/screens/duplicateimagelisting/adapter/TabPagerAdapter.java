/*
 * Supplies a view pager with fragments and their tab titles from two lists that addFragment keeps
 * in step, so index i of each list belongs to the same page. getCount, getItem, getFragment and
 * getPageTitle all read these lists by position.
 */
package com.sg.brarevex.screens.duplicateimagelisting.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    /**
     * The activity argument is neither stored nor used.
     */
    public TabPagerAdapter(FragmentManager mFragmentManager, Activity mActivity) {
        super(mFragmentManager);
    }

    // Number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }

    // Title of the page at the given position
    @Override
    public CharSequence getPageTitle(int pos) {
        return titles.get(pos);
    }

    // Fragment shown at the given position
    @Override
    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }

    /**
     * Same lookup as getItem; a position outside 0 to getCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    public Fragment getFragment(int pos) {
        return fragments.get(pos);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
