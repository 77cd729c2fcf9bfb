package com.sg.brarevex.screens.duplicateimagelisting.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.w;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are backed by two parallel lists; a page's index in fragments matches its title's index in
 * titles.
 */
public class TabPagerAdapter extends w {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager mFragmentManager, Activity mActivity) {
        super(mFragmentManager);
    }

    // Number of pages
    @Override
    public int d() {
        // The page count follows fragments only.
        return fragments.size();
    }

    // Title of the page at the given position
    @Override
    public CharSequence f(int pos) {
        return titles.get(pos);
    }

    // Fragment shown at the given position
    @Override
    public Fragment t(int pos) {
        return fragments.get(pos);
    }

    /**
     * Adds to both lists together, so a fragment and its title always share an index.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}
