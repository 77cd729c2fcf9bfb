/*
 * Builds the settings list on BaseActivity, with views injected into the @JvmField fields before
 * onCreate uses them. onCreate fills static texts and wires the backup switch. refresh, which is
 * also the consent callback, sets the rows that depend on preferences and loads the banner. Taps
 * reach itemClick, which hands off to dialogs, other screens or helpers. The update check answers
 * later through a listener that may show the update button.
 */
package com.sg.brarevex.screens

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import app.ads.PathListener
import app.ads.Refreshable
import app.util.AdHelper
import app.util.AnalyticsLogger
import app.util.AppPaths
import app.util.Dialogs
import app.util.LocaleHelper
import app.util.StorageUtils2
import app.version.VersionChecker
import app.version.VersionResultListener
import com.sg.brarevex.BuildConfig
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.storage.AppPref

/**
 * The settings list: consent (EEA users only), buying ad-free, licences, privacy policy, update
 * check, sharing, rating, language, FAQ and the backup switch.
 */
class SettingScreen : BaseActivity(), Refreshable {
    // Set by SettingScreen_ViewBinding when BaseActivity.onCreate binds the layout.
    @JvmField var tvToolbarTitle: AppCompatTextView? = null
    @JvmField var ivEnd: AppCompatImageView? = null
    @JvmField var tbMain: Toolbar? = null
    @JvmField var tvCurrentAppVersion: AppCompatTextView? = null
    @JvmField var btnUpdate: AppCompatButton? = null
    @JvmField var llConsent: LinearLayout? = null
    @JvmField var llInApp: LinearLayout? = null
    @JvmField var svSearch: SearchView? = null
    @JvmField var ivBack: ImageView? = null
    @JvmField var tvHeaderTitle: TextView? = null
    @JvmField var llDelete: LinearLayout? = null
    @JvmField var viewConsent: View? = null
    @JvmField var viewinApp: View? = null
    @JvmField var tvAppVersion: AppCompatTextView? = null
    @JvmField var rlAdLayout: RelativeLayout? = null
    @JvmField var swBackup: SwitchCompat? = null
    @JvmField var tvBackupLocation: AppCompatTextView? = null

    override fun getLayoutResId(): Int? = R.layout.activity_setting_screen

    override fun getConsentCallback(): Refreshable? = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupEdgeToEdge(findViewById(R.id.llSettingMain))
        tvHeaderTitle?.text = getString(R.string.settings)
        // The shared header's search, delete and end icon have no use here and are hidden.
        svSearch?.visibility = View.GONE
        llDelete?.visibility = View.GONE
        ivEnd?.visibility = View.GONE
        tvAppVersion?.text = getString(R.string.app_version_format, BuildConfig.VERSION_NAME)
        tvCurrentAppVersion?.text = getString(R.string.current_version_format, BuildConfig.VERSION_NAME)
        // The update button stays hidden until checkAppUpdate finds a newer version.
        btnUpdate?.visibility = View.GONE
        btnUpdate?.setOnClickListener { Dialogs.showUpdateCheckDialog(this) }
        tvBackupLocation?.text = AppPaths.backupPath
        // The saved state is applied before the listener is attached, so opening the screen
        // neither writes the preference nor logs an analytics event.
        swBackup?.isChecked = AppPref.getInstance(this).getValue("isBackup", false)
        swBackup?.setOnCheckedChangeListener { _, isChecked ->
            AppPref.getInstance(this).setValue("isBackup", isChecked)
            AnalyticsLogger.logEnabledBackup(this, isChecked)
        }
        // refresh runs here once and again whenever the consent callback fires.
        refresh()
    }

    /** Shows the consent row to EEA users, the buy row to users without ad-free, and the banner. */
    override fun refresh() {
        val pref = AppPref.getInstance(this)
        // The consent row and its divider share one visibility and show only when EEA_USER is
        // true.
        val consentVisibility = if (pref.getValue("EEA_USER", false)) View.VISIBLE else View.GONE
        llConsent?.visibility = consentVisibility
        viewConsent?.visibility = consentVisibility
        // This is the inverse rule: once REMOVE_ADS_KEY is true, the buy row and its divider are
        // gone.
        val inAppVisibility = if (pref.getValue("REMOVE_ADS_KEY", false)) View.GONE else View.VISIBLE
        llInApp?.visibility = inAppVisibility
        viewinApp?.visibility = inAppVisibility
        AdHelper.loadBanner(rlAdLayout, this)
    }

    /** Click method of SettingScreen_ViewBinding. */
    fun itemClick(view: View) {
        when (view.id) {
            R.id.ivBack -> onBackPressed()
            // BaseActivity fetches the consent state and shows the consent dialog.
            R.id.llConsent -> fetchConsentAndShowDialog(this)
            R.id.llInApp -> requestAdFree()
            R.id.llLicense -> startActivity(Intent(this, LicenseDetailScreen::class.java))
            R.id.llPrivacy -> startActivity(Intent(this, PrivacyPolicyScreen::class.java))
            R.id.llCheckUpdate -> checkAppUpdate()
            R.id.llShareApp -> StorageUtils2.shareText(this, getString(R.string.share_app_text))
            R.id.llRateApp -> Dialogs.showRateAppDialog(this, View.OnClickListener { StorageUtils2.openPlayStore(this) })
            R.id.llLanguage -> changeLanguage()
            R.id.llFAQ -> startActivity(Intent(this, FAQScreen::class.java))
        }
    }

    private fun requestAdFree() {
        // Buying needs a connection. Only the dialog's confirm button fetches the SKU details;
        // offline, the user sees the connection dialog.
        if (StorageUtils2.isInternetConnected(this)) {
            Dialogs.showBuyAdFreeDialog(this, View.OnClickListener { fetchAdFreeSkuDetails() })
        } else {
            Dialogs.showInternetConnectionDialog(this)
        }
    }

    private fun changeLanguage() {
        Dialogs.showChangeLanguageDialog(this, getString(R.string.select_language), object : PathListener {
            override fun onPathReady(path: String) {
                // The chosen value is applied to the application context and saved as
                // currentLanguage. recreate then rebuilds this screen so its strings load in the
                // new language.
                LocaleHelper.setLocale(applicationContext, path)
                AppPref.getInstance(this@SettingScreen).setValue("currentLanguage", path)
                recreate()
            }
        })
    }

    private fun checkAppUpdate() {
        // If the package lookup fails, null goes to VersionChecker rather than stopping the check.
        val packageInfo: PackageInfo? = try {
            packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        VersionChecker(this).checkVersion(packageInfo, object : VersionResultListener {
            override fun onResult(packageInfo: PackageInfo?, message: String?, currentVersion: String?, isUpdateAvailable: Boolean) {
                // The answer can arrive after the screen is closing, and then nothing is shown.
                if (isFinishing) return
                // There are three outcomes. An update shows the button and the store dialog. No
                // update with a message counts as up to date. No update and an empty message
                // counts as a failed check.
                if (isUpdateAvailable) {
                    btnUpdate?.visibility = View.VISIBLE
                    Dialogs.showAppUpdateDialog(this@SettingScreen, message ?: "", View.OnClickListener {
                        StorageUtils2.openPlayStore(this@SettingScreen)
                    })
                } else if (!message.isNullOrEmpty()) {
                    showToast(getString(R.string.app_is_up_to_date), true)
                } else {
                    showToast(getString(R.string.update_check_failed), true)
                }
            }
        })
    }
}
