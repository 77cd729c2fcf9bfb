/*
 * Supplies three fixed ViewPager2 pages from fragments passed in: position 0 is appListFragment, 1
 * is sdCardAppListFragment, and 2 falls to the else branch, internalOnlyFragment.
 */
package com.sg.brarevex.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.apkfiles.AppListFragment

class AppTabsAdapter(lifecycle: Lifecycle, fragmentManager: FragmentManager, private var appListFragment: AppListFragment, private var sdCardAppListFragment: AppListFragment, private val internalOnlyFragment: AppListFragment) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * The same instances are returned on each call rather than new fragments.
     */
    override fun createFragment(pos: Int): Fragment {
        when (pos) {
            0 -> return appListFragment
            1 -> return sdCardAppListFragment
            else -> return internalOnlyFragment
        }
    }

    override fun getItemCount(): Int {
        return 3
    }
}
