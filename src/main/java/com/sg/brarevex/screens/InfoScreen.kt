/*
 * Shows a pager of info images with a dot indicator under a fixed header title, plus banner and
 * full-screen ads. onCreate runs initViews, which applies edge-to-edge layout, sets the title,
 * builds the pager and loads ads, and refresh reloads the ads.
 */
package com.sg.brarevex.screens

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import com.chahinem.pageindicator.PageIndicator
import com.sg.brarevex.R
import com.sg.brarevex.adapter.InfoPagerAdapter
import app.ads.Refreshable
import app.util.AdHelper
import app.util.FileUtils

class InfoScreen : BaseActivity(), Refreshable {
    private lateinit var pages: List<Int>

    private fun initViews() {
        val view = findViewById<ConstraintLayout>(R.id.rlMain)
        setupEdgeToEdge(view)
        setHeaderTitle()
        setupPager()
        loadAds()
    }

    private fun loadAds() {
        AdHelper.loadBanner(findViewById<RelativeLayout>(R.id.rlAdLayout), this)
        AdHelper.loadFullScreenAd(this)
    }

    private fun setHeaderTitle() {
        findViewById<AppCompatTextView?>(R.id.tvHeaderTitle)?.text = getString(R.string.info)
    }

    private fun setupPager() {
        // With an empty image list, no adapter is set and the indicator stays unattached.
        pages = FileUtils().getInfoImages(this)
        if (pages.isNotEmpty()) {
            val adapter = InfoPagerAdapter(this, pages)
            findViewById<ViewPager?>(R.id.vpInfo)?.adapter = adapter
            // The indicator is attached to the same ViewPager that just got the adapter; nullable
            // lookups skip either view if it is not in the layout.
            findViewById<PageIndicator?>(R.id.dotIndicator)?.attachTo(findViewById<ViewPager>(R.id.vpInfo))
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_info_screen
    }

    override fun getConsentCallback(): Refreshable {
        return this
    }

    override fun refresh() {
        this.loadAds()
    }

    @OnClick(R.id.llBack)
    fun onBackClick() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.initViews()
    }
}
