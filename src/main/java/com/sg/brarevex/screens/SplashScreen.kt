package com.sg.brarevex.screens

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import app.ads.Refreshable
import app.util.StorageUtils2
import com.sg.brarevex.BuildConfig
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.storage.AppPref

/**
 * The launcher screen, also opened by every notification. It shows the app version, notes
 * whether the app came from a store, and then opens the home screen: MainScreen for ad-free
 * users, StartActivity for the others (as DuplicateImageListActivity picks it).
 */
class SplashScreen : BaseActivity() {
    // Set by SplashScreen_ViewBinding when BaseActivity.onCreate binds the layout.
    @JvmField var tvAppVersion: TextView? = null

    private val handler = Handler(Looper.getMainLooper())
    private val openHome = Runnable { openHomeScreen() }

    override fun getLayoutResId(): Int? = R.layout.activity_splash_screen

    override fun getConsentCallback(): Refreshable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tvAppVersion?.text = getString(R.string.app_version_format, BuildConfig.VERSION_NAME)
        AppPref.getInstance(this).setValue("IS_FROM_PLAY_STORE", StorageUtils2.isInstalledFromStore(this))
        handler.postDelayed(openHome, SPLASH_DELAY_MS)
    }

    override fun onDestroy() {
        handler.removeCallbacks(openHome)
        super.onDestroy()
    }

    private fun openHomeScreen() {
        if (isFinishing) return
        val home = if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            MainScreen::class.java
        } else {
            StartActivity::class.java
        }
        startActivityAndMaybeFinish(Intent(this, home), true)
    }

    companion object {
        const val SPLASH_DELAY_MS = 1500L
    }
}
