package com.sg.brarevex.screens

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import app.ads.Refreshable
import app.apkfiles.AppListFragment
import app.util.AdHelper
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sg.brarevex.R
import com.sg.brarevex.adapter.AppTabsAdapter

/**
 * Lists the apps in three AppListFragment tabs: movable apps on the phone, apps on the SD card and
 * apps that can't be moved. A long press selects apps; the move action opens the system's app
 * details of the selected app, where the user moves it. Help opens AppMoveInfoScreen.
 */
class MoveAppActivity : BaseActivity(), Refreshable, View.OnClickListener {

    private lateinit var internalFragment: AppListFragment
    private lateinit var sdCardFragment: AppListFragment
    private lateinit var internalOnlyFragment: AppListFragment
    private var selectionShown = false

    override fun getLayoutResId(): Int = R.layout.activity_move_app

    override fun getConsentCallback(): Refreshable = this

    override fun refresh() {
        AdHelper.loadBanner(findViewById<RelativeLayout>(R.id.rlAdLayout), this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupEdgeToEdge(findViewById<LinearLayout>(R.id.llMain))
        // After a configuration change the pager gets back its own tabs (tagged "f" and the
        // position), so those are the ones held here.
        internalFragment = supportFragmentManager.findFragmentByTag("f0") as AppListFragment? ?: AppListFragment.newInstance("internal")
        sdCardFragment = supportFragmentManager.findFragmentByTag("f1") as AppListFragment? ?: AppListFragment.newInstance("sd")
        internalOnlyFragment = supportFragmentManager.findFragmentByTag("f2") as AppListFragment? ?: AppListFragment.newInstance("internalOnly")
        val viewPager = findViewById<ViewPager2>(R.id.vpMoveApp)
        viewPager.adapter = AppTabsAdapter(lifecycle, supportFragmentManager, internalFragment, sdCardFragment, internalOnlyFragment)
        val titles = intArrayOf(R.string.internal, R.string.sd_card, R.string.not_movable)
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), viewPager) { tab, position ->
            tab.setText(titles[position])
        }.attach()
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // A selection belongs to one tab, so it is dropped when another tab shows.
                if (selectionShown) clearAllSelections()
            }
        })
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivHelp).setOnClickListener(this)
        findViewById<View>(R.id.llMoveApp).setOnClickListener(this)
        findViewById<AppCompatCheckBox>(R.id.cbSelectAll).setOnClickListener(this)
        showDefaultHeader()
        refresh()
    }

    private fun currentFragment(): AppListFragment {
        return when (findViewById<ViewPager2>(R.id.vpMoveApp).currentItem) {
            0 -> internalFragment
            1 -> sdCardFragment
            else -> internalOnlyFragment
        }
    }

    private fun clearAllSelections() {
        for (fragment in listOf(internalFragment, sdCardFragment, internalOnlyFragment)) {
            if (fragment.isAdded && fragment.view != null) fragment.selectAll(false)
        }
        showDefaultHeader()
    }

    fun setHeaderTitle(title: String) {
        findViewById<AppCompatTextView>(R.id.tvHeaderTitle).text = title
    }

    fun setSelectAll(isSelected: Boolean) {
        findViewById<AppCompatCheckBox>(R.id.cbSelectAll).isChecked = isSelected
    }

    /** Selection mode: select-all and the move action replace the help button. */
    fun showMoveOptions() {
        selectionShown = true
        findViewById<AppCompatCheckBox>(R.id.cbSelectAll).visibility = View.VISIBLE
        findViewById<View>(R.id.llMoveApp).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivHelp).visibility = View.GONE
    }

    fun showDefaultHeader() {
        selectionShown = false
        setHeaderTitle(getString(R.string.move_apps))
        findViewById<AppCompatCheckBox>(R.id.cbSelectAll).isChecked = false
        findViewById<AppCompatCheckBox>(R.id.cbSelectAll).visibility = View.GONE
        findViewById<View>(R.id.llMoveApp).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.ivHelp).visibility = View.VISIBLE
    }

    /** Opens the system's app details of the first selected app; there the user moves it. */
    private fun moveSelectedApp() {
        val selected = currentFragment().getSelectedApps().firstOrNull() ?: return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", selected.packageName, null)
        startActivity(intent)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> onBackPressed()
            R.id.ivHelp -> startActivity(
                Intent(this, AppMoveInfoScreen::class.java)
                    .putExtra("fromScreen", MoveAppActivity::class.java.simpleName)
            )
            R.id.llMoveApp -> moveSelectedApp()
            R.id.cbSelectAll -> currentFragment().selectAll(findViewById<AppCompatCheckBox>(R.id.cbSelectAll).isChecked)
        }
    }

    override fun onBackPressed() {
        if (selectionShown) {
            clearAllSelections()
        } else {
            super.onBackPressed()
        }
    }
}
