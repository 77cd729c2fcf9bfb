package com.sg.brarevex.screens

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import app.ads.Finishable
import app.ads.Refreshable
import app.util.AppPaths
import com.sg.brarevex.R

/**
 * Shows the privacy policy whose address the consent server gives: fetchConsentForPrivacy asks
 * the server, keeps its answer in AppPaths.consent and calls onConsentLoaded, which loads the
 * address.
 */
class PrivacyPolicyScreen : BaseActivity(), Finishable {
    // Set by PrivacyPolicyScreen_ViewBinding when BaseActivity.onCreate binds the layout.
    @JvmField var tvToolbarTitle: AppCompatTextView? = null
    @JvmField var tbMain: Toolbar? = null
    @JvmField var wvAll: WebView? = null
    @JvmField var llHeaderMain: LinearLayout? = null

    override fun getLayoutResId(): Int? = R.layout.activity_privacy_policy

    override fun getConsentCallback(): Refreshable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupEdgeToEdge(findViewById(R.id.llPrivacyMain))
        tvToolbarTitle?.text = getString(R.string.privacy_policy)
        findViewById<View>(R.id.ivBack).setOnClickListener { onBackPressed() }
        wvAll?.webViewClient = WebViewClient()
        fetchConsentForPrivacy(this)
    }

    override fun onConsentLoaded() {
        val url = AppPaths.consent?.data?.account?.urlPp
        if (!url.isNullOrEmpty()) {
            wvAll?.loadUrl(url)
        } else {
            showToast(getString(R.string.privacy_policy_not_available), true)
        }
    }
}
