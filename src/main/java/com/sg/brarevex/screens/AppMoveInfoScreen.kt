/*
 * Shows a pager of images from FileUtils.getMoveAppImages with a dot indicator, under a header
 * with back and done controls. onCreate runs initViews, which sets up, in order, edge-to-edge
 * layout, title, click handlers, the pager, ads and the done button's visibility. The done button
 * finishes with RESULT_OK, while back goes through onBackPressed. refresh, which also serves as
 * the consent callback, reloads both ads.
 */
package com.sg.brarevex.screens

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.ViewIds
import app.ads.Refreshable
import app.util.AdHelper
import app.util.FileUtils
import com.chahinem.pageindicator.PageIndicator
import com.sg.brarevex.R
import com.sg.brarevex.adapter.InfoPagerAdapter

class AppMoveInfoScreen : BaseActivity(), Refreshable, View.OnClickListener {
    private var infoPagerAdapter: InfoPagerAdapter? = null
    /**
     * Stays null until setupInfoPager fills it, and the page listener reads its size to find the
     * last index.
     */
    private var infoPages: MutableList<Int>? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_info_screen
    }

    private fun initViews() {
        val rlMain = findViewById<ConstraintLayout>(ViewIds.rlMain)
        setupEdgeToEdge(rlMain)
        setHeaderTitle()
        setClickListeners()
        setupInfoPager()
        loadAds()
        showDoneButtonIfNeeded()
    }

    private fun showDoneButtonIfNeeded() {
        // Case-sensitive match (ignoreCase false); when opened from any other screen, tvDone keeps
        // the visibility set in its layout.
        if (getIntent().hasExtra("fromScreen") && getIntent().getStringExtra(
                "fromScreen").equals(
                MoveAppActivity::class.java.getSimpleName(),
                false)
        ) {
            findViewById<AppCompatTextView>(ViewIds.tvDone).visibility = View.VISIBLE
        }
    }

    private fun finishWithResult() {
        // The result is set before finish() so that it is delivered to the caller.
        setResult(RESULT_OK)
        finish()
    }

    public override fun refresh() {
        loadAds()
    }

    private fun loadAds() {
        AdHelper.loadBanner(findViewById<RelativeLayout?>(ViewIds.rlAdLayout), this)
        AdHelper.loadInterstitial(this)
    }

    private fun setClickListeners() {
        // ivBack gets its own listener here, so only tvDone's clicks reach this activity's
        // onClick.
        findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        findViewById<View>(ViewIds.tvDone).setOnClickListener(this)
    }

    private fun setHeaderTitle() {
        findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).setText(getString(R.string.move_app_info_title))
    }

    private fun setupInfoPager() {
        this.infoPages = FileUtils().getMoveAppImages(this).toMutableList()
        // With no images the pager gets no adapter and the indicator is not attached, but the page
        // listener below is still added.
        if (!this.infoPages!!.isEmpty()) {
            this.infoPagerAdapter = InfoPagerAdapter(this, this.infoPages!!, true)
            findViewById<ViewPager>(ViewIds.vpInfo).setAdapter(this.infoPagerAdapter)
            findViewById<PageIndicator>(ViewIds.dotIndicator).attachTo(findViewById<ViewPager>(ViewIds.vpInfo))
        }
        findViewById<ViewPager>(ViewIds.vpInfo).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            public override fun onPageScrollStateChanged(i: Int) {
            }

            public override fun onPageScrolled(i: Int, v: Float, i1: Int) {
            }

            public override fun onPageSelected(position: Int) {
                // Only the last page offers "done"; every other page offers "skip"
                if (position == 0) {
                    findViewById<AppCompatTextView>(ViewIds.tvDone).setText(R.string.skip)
                } else if (position == infoPages!!.size - 1) {
                    findViewById<AppCompatTextView>(ViewIds.tvDone).setText(R.string.done)
                } else {
                    findViewById<AppCompatTextView>(ViewIds.tvDone).setText(R.string.skip)
                }
            }
        })
    }

    override fun getConsentCallback(): Refreshable {
        return this
    }

    public override fun onClick(view: View) {
        // Dispatches by view id; ids other than ivBack and tvDone are ignored.
        when (view.getId()) {
            R.id.ivBack -> onBackPressed()
            R.id.tvDone -> finishWithResult()
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }
}
