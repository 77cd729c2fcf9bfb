/*
 * Home screen built on BaseActivity with injected views. onCreate asks for a consent update and
 * loads the ads through refresh, which is also the consent callback. Tile taps go to
 * onViewClicked. The paid tiles store the target screen in pendingScreen and then pass through
 * openWithStorageAccess. That method opens the screen at once when access exists, or asks for it;
 * both result callbacks call it again. onResume shows the pending-purchase dialog again on every
 * return while that flag is set.
 */
package com.sg.brarevex.screens

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads.IdListener
import app.ads.Refreshable
import app.util.AdHelper
import app.util.Dialogs
import app.util.PermissionHelper
import app.util.StorageUtils2
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.storage.AppPref

/**
 * Home screen of users without ad-free: tiles for the ad-free offer, rating, the phone storage
 * dashboard (MainScreen), duplicate files and large files. Duplicate and large files keep
 * MainScreen's purchase gate: without ad-free they offer the purchase instead.
 */
class StartActivity : BaseActivity(), Refreshable, IdListener {
    // Set by StartActivity_ViewBinding when BaseActivity.onCreate binds the layout.
    @JvmField var ivAddFree: AppCompatImageView? = null
    @JvmField var tvtittle: AppCompatTextView? = null
    @JvmField var ivRateApp: AppCompatImageView? = null
    @JvmField var rlToolBar: RelativeLayout? = null
    @JvmField var rlAds: RelativeLayout? = null
    @JvmField var tvInfoText: AppCompatTextView? = null
    @JvmField var ivDuplicate: AppCompatImageView? = null
    @JvmField var tvDuplicate: AppCompatTextView? = null
    @JvmField var clDuplicateFiles: ConstraintLayout? = null
    @JvmField var ivPhone: AppCompatImageView? = null
    @JvmField var tvPhone: AppCompatTextView? = null
    @JvmField var ivLargeFiles: AppCompatImageView? = null
    @JvmField var tvLargeFiles: AppCompatTextView? = null
    @JvmField var flNativeAd: FrameLayout? = null
    @JvmField var clPhone: ConstraintLayout? = null
    @JvmField var clLargeFile: ConstraintLayout? = null

    /** The tile waiting for storage access, opened once access is there. */
    private var pendingScreen: Class<*>? = null

    override fun getLayoutResId(): Int? = R.layout.activity_start

    override fun getConsentCallback(): Refreshable? = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupEdgeToEdge(findViewById(R.id.llStartMain))
        // Requests a consent update through BaseActivity; refresh then loads ads with whatever
        // consent is known so far.
        requestConsentInfoUpdate2()
        refresh()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a pending purchase is shown again each time the user comes
        // back until the flag clears.
        if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
            Dialogs.showBuyAdFreePendingDialog(this)
        }
    }

    /** Loads the banner and the native ad (AdHelper skips both without consent or with ad-free). */
    override fun refresh() {
        AdHelper.loadSmallBanner(rlAds, this)
        AdHelper.loadNativeAd(flNativeAd, true, this, this)
    }

    /**
     * The native ad's id changes need no reaction here.
     */
    override fun onIdChanged(id: Int) {}

    /** Click method of StartActivity_ViewBinding. */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivAddFree -> requestAdFree()
            R.id.ivRateApp -> Dialogs.showRateAppDialog(this, View.OnClickListener { StorageUtils2.openPlayStore(this) })
            // The phone tile has no purchase gate or access check here.
            R.id.clPhone -> startActivityAndMaybeFinish(Intent(this, MainScreen::class.java), false)
            R.id.clDuplicateFiles -> openPaidScreen(FindDuplicateFilesActivity::class.java)
            R.id.clLargeFile -> openPaidScreen(LargeFileScreen::class.java)
        }
    }

    /**
     * Ad-free users get the screen once storage access is there; the others get the buy offer
     * instead.
     */
    private fun openPaidScreen(screen: Class<*>) {
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            pendingScreen = screen
            openWithStorageAccess()
        } else {
            requestAdFree()
        }
    }

    private fun requestAdFree() {
        if (StorageUtils2.isInternetConnected(this)) {
            Dialogs.showBuyAdFreeDialog(this, View.OnClickListener { fetchAdFreeSkuDetails() })
        } else {
            Dialogs.showInternetConnectionDialog(this)
        }
    }

    private fun hasStorageAccess(): Boolean {
        // API 30 and up needs all-files access; lower versions check the runtime storage
        // permissions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            PermissionHelper.hasPermissions(this, storagePermissions)
        }
    }

    /** As MainScreen: all-files access on API 30+, the storage permissions below it. */
    private fun openWithStorageAccess() {
        if (hasStorageAccess()) {
            // Opens the remembered tile; a null pendingScreen opens nothing.
            pendingScreen?.let { startActivityAndMaybeFinish(Intent(this, it), false) }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The second listener is empty, so declining only closes the dialog and the tile stays
            // unopened.
            PermissionHelper.showAllFilesAccessDialog(this,
                View.OnClickListener { requestAllFilesAccess(permissionRequestCode) }, View.OnClickListener { })
        } else {
            PermissionHelper.requestPermissions(this, storagePermissions, permissionRequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both result paths check access again instead of reading the result code, so a grant from
        // the settings screen or from the permission dialog opens the tile, while a denial does
        // nothing.
        if (requestCode == permissionRequestCode && hasStorageAccess()) openWithStorageAccess()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode && hasStorageAccess()) openWithStorageAccess()
    }
}
