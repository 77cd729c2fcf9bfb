/*
 * Shows two caller-created fragments as pager tabs, the schedule fragment at position 0 and the
 * auto transfer fragment at position 1. Their titles are read from string resources through the
 * stored context.
 */
package com.sg.brarevex.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.apkfiles.AutoTransferFragment;
import app.apkfiles.ScheduleFragment;

import com.sg.brarevex.R;

public class TransferPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    ScheduleFragment scheduleFragment;
    AutoTransferFragment autoFragment;
    public TransferPagerAdapter(Context context, FragmentManager manager, ScheduleFragment fragment, AutoTransferFragment autoTransferFragment) {
        super(manager);
        this.context = context;
        scheduleFragment = fragment;
        autoFragment = autoTransferFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 gets the auto transfer title, which matches how getItem splits
        // positions.
        return (position == 0) ? context.getString(R.string.schedule_transfer):context.getString(R.string.auto_transfer);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // No fragments are created here, so the pager shows exactly the instances passed to the
        // constructor.
        return (position == 0) ? scheduleFragment : autoFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
