/*
 * Reads the ad data file that TempFileHelper returns and parses it with Gson. It fills four fixed
 * slots from the first category's ads. The list it shows is kept in a field, so a click on a slot
 * finds the same ad through that slot's index in adViews. Back buttons, the policy row and store
 * links all go through onViewClicked.
 */
package com.sg.brarevex.screens

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.Refreshable
import app.util.TempFileHelper
import app.util.Dialogs
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.model.AdDataResponse
import com.sg.brarevex.datawraper.model.AdsOfThisCategory

/**
 * Asks the ad-free user to confirm leaving (MainScreen's back). It also links the privacy policy
 * and shows up to four of the apps from the server ad data that BaseActivity.loadServerAds saved.
 */
class ExitScreen : BaseActivity() {
    /**
     * The order matters: slot i shows ads[i], and onViewClicked maps a tapped view back to i with
     * indexOf.
     */
    private val adViews = intArrayOf(R.id.llAds1, R.id.llAds2, R.id.llAds3, R.id.llAds4)
    private var ads: List<AdsOfThisCategory> = emptyList()

    override fun getLayoutResId(): Int? = R.layout.activity_exit_screen

    override fun getConsentCallback(): Refreshable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showServerAds()
    }

    private fun showServerAds() {
        // A missing or malformed file gives null here, so every slot and the whole ad block are
        // hidden.
        val adData = try {
            Gson().fromJson(TempFileHelper.readDataFile(this), AdDataResponse::class.java)
        } catch (e: Exception) {
            null
        }
        // Only the first category is used and null entries are dropped. With two ads, slots 3 and
        // 4 hide; a fifth ad or more is never shown.
        ads = adData?.data?.firstOrNull()?.adsOfThisCategory?.filterNotNull() ?: emptyList()
        for (i in adViews.indices) {
            val item = findViewById<LinearLayout>(adViews[i])
            val ad = ads.getOrNull(i)
            if (ad == null) {
                item.visibility = View.GONE
                continue
            }
            item.visibility = View.VISIBLE
            // Each slot must hold the logo as child 0 and the name as child 1, or these casts
            // throw.
            val logo = item.getChildAt(0) as ImageView
            val name = item.getChildAt(1) as TextView
            name.text = ad.appName
            Glide.with(this).load(ad.appLogo).placeholder(R.drawable.ic_placeholder).into(logo)
        }
        findViewById<View>(R.id.llServerAds).visibility = if (ads.isEmpty()) View.GONE else View.VISIBLE
    }

    /** Click method of ExitScreen_ViewBinding. */
    fun onViewClicked(view: View) {
        when (view.id) {
            // finishAffinity closes every activity of this task; No closes only this screen.
            R.id.btnYes -> finishAffinity()
            R.id.btnNo -> finish()
            R.id.rlPolicy -> startActivity(Intent(this, PrivacyPolicyScreen::class.java))
            R.id.llAds1, R.id.llAds2, R.id.llAds3, R.id.llAds4 -> {
                // A slot without an ad returns here, so no dialog opens.
                val ad = ads.getOrNull(adViews.indexOf(view.id)) ?: return
                Dialogs.showNavigatePlaystoreDialog(this, ad, View.OnClickListener { openStorePage(ad) })
            }
        }
    }

    private fun openStorePage(ad: AdsOfThisCategory) {
        val url = ad.playStoreUrl
        if (url.isNullOrEmpty()) return
        try {
            // If no app can open the link, the exception is only logged.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
