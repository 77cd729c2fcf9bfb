/*
 * Reads a saved JSON data file into an AdDataResponse when the screen is created and shows a
 * notice built from its changeStatus part: a logo loaded with Glide, a description, and a button
 * whose text may also carry a name. Tapping the navigate view, through either the listener set in
 * setupViews or onViewClicked, opens playStoreUrl with ACTION_VIEW, and an empty or missing URL
 * does nothing. Back closes the app's task stack instead of returning to an earlier screen.
 */
package com.sg.brarevex.screens

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ViewIds
import app.ads.Refreshable
import app.util.TempFileHelper
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.model.AdDataResponse

class DemoActivity : BaseActivity() {
    /**
     * Null until setupViews runs, and it stays null when the file holds nothing Gson can parse.
     */
    private var adData: AdDataResponse? = null

    override fun getLayoutResId() = R.layout.activity_demo

    // Set by DemoActivity_ViewBinding when BaseActivity.onCreate binds the layout.
    @JvmField var ivLogo: AppCompatImageView? = null
    @JvmField var tvName: AppCompatTextView? = null
    @JvmField var tvDescription: AppCompatTextView? = null
    @JvmField var tvNavigate: AppCompatTextView? = null

    override fun getConsentCallback(): Refreshable? {
        return null
    }

    fun getAdData(): AdDataResponse? = adData

    private fun setupViews() {
        // The listener reads adData when tapped, so it sees the value parsed below even though it
        // is registered first.
        findViewById<TextView>(ViewIds.tvNavigate).setOnClickListener {
            openUrl(getAdData()?.changeStatus?.playStoreUrl ?: "")
        }

        val json = TempFileHelper.readDataFile(this)
        adData = Gson().fromJson(json, AdDataResponse::class.java)

        // Without a saved data file (or without its status part) the notice stays empty.
        val adData = adData?.changeStatus ?: return
        // A Glide failure is caught so the texts below are still filled in.
        try {
            Glide.with(this).load(adData.appLogo).into(findViewById<AppCompatImageView>(ViewIds.ivLogo))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<TextView>(ViewIds.tvDescription).text = adData.description
        // Button text may hold "name##label"; otherwise it is the label alone
        val parametersList = adData.buttonText.split("##")
        // For example, "Acme##Update" shows "Acme" as the name and "Update" on the button, while
        // "Update" alone or "a##b##c" leaves the name untouched and puts the whole text on the
        // button.
        if (parametersList.size == 2) {
            val parameters = adData.buttonText.split("##")
            findViewById<TextView>(ViewIds.tvName).text = parameters[0]
            findViewById<TextView>(ViewIds.tvNavigate).text = parameters[1]
        } else {
            findViewById<TextView>(ViewIds.tvNavigate).text = adData.buttonText
        }
    }

    override fun onBackPressed() {
        // finishAffinity finishes this activity and those below it in the task that share its
        // affinity.
        finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    /** Click method of DemoActivity_ViewBinding; setupViews sets the same action on tvNavigate. */
    fun onViewClicked(view: View) {
        openUrl(getAdData()?.changeStatus?.playStoreUrl ?: "")
    }

    private fun openUrl(url: String) {
        // This skips the empty string the callers pass when no URL exists, and a failed launch is
        // dropped silently.
        if (!TextUtils.isEmpty(url)) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (_: Exception) {}
        }
    }
}
