/*
 * Shows a license page in a WebView, loaded from the first file in the "license" asset folder,
 * with the search view hidden and a fixed header title. onCreate calls initViews, which sets up
 * edge-to-edge layout and the header and then calls loadLicenseFile.
 */
package com.sg.brarevex.screens

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.OnClick
import com.sg.brarevex.R
import java.io.IOException
import app.ads.Refreshable

class LicenseDetailScreen : BaseActivity() {
    private var assetFolder: String = "license"
    private var pathSeparator: String = "/"

    override fun getLayoutResId(): Int? {
        return R.layout.screen_webview_all
    }

    /**
     * Returns no Refreshable, so this screen offers no consent refresh callback and loads no ads.
     */
    override fun getConsentCallback(): Refreshable? {
        return null
    }

    private fun initViews() {
        val view = findViewById<ConstraintLayout>(R.id.clMain)
        setupEdgeToEdge(view)
        findViewById<SearchView?>(R.id.svSearch)?.visibility = View.GONE
        findViewById<AppCompatTextView?>(R.id.tvHeaderTitle)?.text =
            getString(R.string.license_detail)
        loadLicenseFile()
    }

    @OnClick(R.id.llBack)
    fun itemClick() {
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item triggers back navigation, and the superclass result is still returned.
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadLicenseFile() {
        findViewById<WebView>(R.id.wvAll).apply {
            clearCache(true)
            settings.setBuiltInZoomControls(true)
            // WebView takes this value as a percentage, and the page then uses overview mode and a
            // wide viewport.
            setInitialScale(2)
            settings.setLoadWithOverviewMode(true)
            settings.setUseWideViewPort(true)
        }

        try {
            val licenseAssets = assets.list(assetFolder)!!
            if (!TextUtils.isEmpty(licenseAssets[0])) {
                findViewById<WebView>(R.id.wvAll)
                    .loadUrl(
                        "file:///android_asset" +
                            pathSeparator +
                            assetFolder +
                            pathSeparator +
                            licenseAssets[0]
                    )
            }
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }
}
