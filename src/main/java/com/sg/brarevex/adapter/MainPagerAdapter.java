/*
 * Supplies the fragments for a tabbed pager. Each tab fragment is created on first request with
 * the mode given to the constructor and kept in a field, so later requests for that position
 * return the same instance. The page count comes from the constructor rather than from the number
 * of tab fields.
 */
package com.sg.brarevex.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.apkfiles.AllImagesFragment;
import app.apkfiles.ApkListFragment;
import app.apkfiles.AudioFragment;
import app.apkfiles.DocumentFragment;
import app.apkfiles.VideoFragment;

/**
 * Tabs in order are images, video, audio, documents and apps. count must stay at most 5, since any
 * position outside 0 to 4 returns null.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * mode is handed to every tab's newInstance, and count is what getCount reports to the pager.
     */
    private int mode,count;

    private AllImagesFragment firstTab;
    private VideoFragment secondTab;
    private AudioFragment thirdTab;
    private DocumentFragment fourthTab;
    private ApkListFragment fifthTab;

    public MainPagerAdapter(FragmentManager fm, int count, int currentMode, Context context) {
        super(fm);
        this.count=count;
        this.mode = currentMode;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        // tabs are created lazily and reused
        switch (position){
            // Example: a first getItem(0) builds an AllImagesFragment and stores it in firstTab,
            // and a second getItem(0) finds firstTab set and returns that stored fragment.
            case 0:
                if(firstTab==null)
                    firstTab = AllImagesFragment.newInstance(mode);
                return firstTab;
            case 1:
                if(secondTab==null)
                    secondTab = VideoFragment.newInstance(mode);
                return secondTab;
            case 2:
                if(thirdTab==null)
                    thirdTab = AudioFragment.newInstance(mode);
                return thirdTab;
            case 3:
                if(fourthTab==null)
                    fourthTab = DocumentFragment.newInstance(mode);
                return fourthTab;
            case 4:
                if(fifthTab==null)
                    fifthTab = ApkListFragment.newInstance(mode);
                return fifthTab;

        }
        return null;
    }



}
