package app.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ads.IdListener
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.sg.brarevex.datawraper.serverad.OnAdLoaded
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.screens.BaseActivity

/**
 * Loads and shows the app's ads: banners into a screen's ad container, one shared full-screen ad,
 * native ads, and the app's own server ads. Nothing is shown once the ad-free purchase is made
 * (REMOVE_ADS_KEY) or before the ad consent is set (ADS_CONSENT_SET_KEY); a non-personalized
 * consent (SHOW_NON_PERSONALIZE_ADS_KEY) asks for non-personalized ads. An ad that does not load
 * leaves its container hidden, and the screen goes on without it.
 */
object AdHelper {
    private const val BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID"
    private const val INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    private const val NATIVE_AD_UNIT_ID = "YOUR_NATIVE_AD_UNIT_ID"

    private var interstitialAd: InterstitialAd? = null

    @JvmStatic
    fun canShowAds(context: Context): Boolean {
        val pref = AppPref.getInstance(context)
        return !pref.getValue("REMOVE_ADS_KEY", false) && pref.getValue("ADS_CONSENT_SET_KEY", false)
    }

    private fun buildRequest(context: Context): AdRequest {
        val builder = AdRequest.Builder()
        if (AppPref.getInstance(context).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
            val extras = Bundle()
            extras.putString("npa", "1")
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return builder.build()
    }

    private fun loadBannerOfSize(container: ViewGroup?, activity: Activity?, size: AdSize, listener: IdListener?) {
        if (container == null || activity == null) return
        if (!canShowAds(activity)) {
            container.visibility = View.GONE
            return
        }
        for (i in container.childCount - 1 downTo 0) {
            val child = container.getChildAt(i)
            if (child is AdView) {
                child.destroy()
                container.removeViewAt(i)
            }
        }
        val adView = AdView(activity)
        adView.id = View.generateViewId()
        adView.setAdSize(size)
        adView.setAdUnitId(BANNER_AD_UNIT_ID)
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                container.visibility = View.VISIBLE
                listener?.onIdChanged(adView.id)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                container.removeView(adView)
                container.visibility = View.GONE
            }
        })
        container.addView(adView)
        adView.loadAd(buildRequest(activity))
    }

    /** The large banner; MainScreen passes itself to hear the banner's view id once it loads. */
    @JvmStatic
    @JvmOverloads
    fun loadBanner(container: ViewGroup?, activity: Activity?, listener: IdListener? = null) {
        loadBannerOfSize(container, activity, AdSize.LARGE_BANNER, listener)
    }

    @JvmStatic
    fun loadSmallBanner(container: ViewGroup?, activity: Activity?) {
        loadBannerOfSize(container, activity, AdSize.BANNER, null)
    }

    @JvmStatic
    fun loadBannerAd(container: ViewGroup?, activity: Activity?) = loadBanner(container, activity)

    @JvmStatic
    fun showBannerAd(container: ViewGroup?, activity: Activity?) = loadBanner(container, activity)

    @JvmStatic
    fun loadAdInto(container: ViewGroup?, activity: Activity?) = loadBanner(container, activity)

    /** Loads the shared full-screen ad unless one is already loading or loaded. */
    @JvmStatic
    fun loadFullScreenAd(context: Context?) {
        if (context == null || !canShowAds(context) || interstitialAd != null) return
        val ad = InterstitialAd(context.applicationContext)
        ad.setAdUnitId(INTERSTITIAL_AD_UNIT_ID)
        val appContext = context.applicationContext
        ad.setAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                if (interstitialAd === ad) interstitialAd = null
            }

            override fun onAdClosed() {
                if (interstitialAd === ad) interstitialAd = null
                loadFullScreenAd(appContext)
            }
        })
        interstitialAd = ad
        ad.loadAd(buildRequest(context))
    }

    @JvmStatic
    fun loadInterstitial(context: Context?) = loadFullScreenAd(context)

    @JvmStatic
    fun loadInterstitialAd(context: Context?) = loadFullScreenAd(context)

    @JvmStatic
    fun prepareAds(context: Context?) = loadFullScreenAd(context)

    /** Shows the full-screen ad when one is loaded; otherwise starts loading one for next time. */
    @JvmStatic
    fun showInterstitial(context: Context?) {
        if (context == null || !canShowAds(context)) return
        val ad = interstitialAd
        if (ad != null && ad.isLoaded) {
            ad.show()
        } else {
            loadFullScreenAd(context)
        }
    }

    @JvmStatic
    fun showFullScreenAd(context: Context?) = showInterstitial(context)

    @JvmStatic
    fun showAd(context: Context?) = showInterstitial(context)

    @JvmStatic
    fun showAds(context: Context?) = showInterstitial(context)

    @JvmStatic
    fun onBackNavigation(context: Context?) = showInterstitial(context)

    /**
     * Loads a native ad into the container: its headline, and with showBody its body text too.
     * The listener hears the ad view's id once it is shown.
     */
    @JvmStatic
    fun loadNativeAd(container: FrameLayout?, showBody: Boolean, activity: Activity?, listener: IdListener?) {
        if (container == null || activity == null) return
        if (!canShowAds(activity)) {
            container.visibility = View.GONE
            return
        }
        val loader = AdLoader.Builder(activity, NATIVE_AD_UNIT_ID)
            .forUnifiedNativeAd { nativeAd ->
                if (activity.isFinishing) {
                    nativeAd.destroy()
                } else {
                    val adText = TextView(activity)
                    adText.id = View.generateViewId()
                    adText.text = if (showBody) nativeAd.headline + "\n" + nativeAd.body else nativeAd.headline
                    container.removeAllViews()
                    container.addView(adText)
                    container.visibility = View.VISIBLE
                    listener?.onIdChanged(adText.id)
                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    container.visibility = View.GONE
                }
            })
            .build()
        loader.loadAd(buildRequest(activity))
    }

    /** Fetches the app's own server ads through BaseActivity.loadServerAds. */
    @JvmStatic
    fun loadServerAds(activity: BaseActivity) {
        activity.loadServerAds(activity as? OnAdLoaded)
    }
}
