/*
 * Base activity for screens that handles layout binding, the "ad_free" in-app purchase, the
 * ad-consent flow, server ad loading and a few shared UI helpers. While a screen is started, a
 * connectivity receiver connects a BillingClient, but only if neither REMOVE_ADS_KEY nor
 * ADS_CONSENT_SET_KEY is set; it then reads owned purchases, and if no "ad_free" purchase is found
 * it asks the consent SDK for a status. That status either marks a non-EEA user or fetches consent
 * text from a server and shows a dialog. Each outcome is written as AppPref flags, and the
 * subclass is then told through getConsentCallback().refresh(). A static list of started screen
 * class names and a delayed Runnable keep BaseApplication.enabled matched to whether any screen is
 * started.
 */
package com.sg.brarevex.screens

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageInfo
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import app.ads.Finishable
import app.ads.Refreshable
import app.util.AdHelper
import app.util.AppPaths
import app.util.LocaleHelper
import app.util.StorageUtils2
import app.util.TempFileHelper
import app.util.log.Logger
import butterknife.ButterKnife
import butterknife.Unbinder
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.GsonBuilder
import com.sg.brarevex.R
import com.sg.brarevex.application.BaseApplication
import com.sg.brarevex.datawraper.model.Account
import com.sg.brarevex.datawraper.model.AdData
import com.sg.brarevex.datawraper.model.AdDataResponse
import com.sg.brarevex.datawraper.model.AdsOfThisCategory
import com.sg.brarevex.datawraper.model.AppListModel
import com.sg.brarevex.datawraper.model.Consent
import com.sg.brarevex.datawraper.model.ConsentResponse
import com.sg.brarevex.datawraper.retrofit.ApiInterface
import com.sg.brarevex.datawraper.retrofit.RetrofitProvider
import com.sg.brarevex.datawraper.serverad.OnAdLoaded
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.notification.service.KillNotificationsService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * Implements PurchasesUpdatedListener so that this instance can be passed to setListener in every
 * BillingClient builder below; purchase results from launchBillingFlow come back to
 * onPurchasesUpdated.
 */
abstract class BaseActivity : AppCompatActivity(), PurchasesUpdatedListener {

    /**
     * Holds a single toast so that each new toast cancels the previous one instead of queueing
     * behind it.
     */
    private var toast: Toast? = null
    /**
     * Set by ButterKnife in onCreate and released in onDestroy; it stays null when getLayoutResId
     * returns null.
     */
    @JvmField
    var unbinder: Unbinder? = null
    /**
     * Set to true when a consent fetch starts. It is cleared on fetch failure, on an empty
     * response, or when the dialog is dismissed. While true, an UNKNOWN consent status does not
     * start a second fetch and dialog.
     */
    private var consentRequestPending = false
    /**
     * Its callbacks are empty; it only exists so bindService and unbindService get the same
     * object. It stays null when onCreate returns early, so onDestroy then skips unbinding.
     */
    private var serviceConnection: ServiceConnection? = null
    /**
     * Returning null makes onCreate stop after super: no content view, no view binding and no
     * service bind.
     */
    protected abstract fun getLayoutResId(): Int?
    private var billingClient: BillingClient? = null

    // Updates the application flag depending on whether any screen is currently started
    private var foregroundCheck = Runnable {
        // Example: with two screens started, size is 2 and the flag becomes false; once both have
        // stopped and the delayed check runs with size 0, the flag becomes true.
        if (activeScreens.size == 0) {
            BaseApplication.enabled = true
        } else {
            if (BaseApplication.enabled) {
                BaseApplication.enabled = false
            }
        }
    }

    /**
     * Registered in onStart and unregistered in onStop. Both actions are sticky broadcasts, so
     * registering usually delivers a call right away, which starts the purchase and consent check
     * on each screen start.
     */
    private var connectivityReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Once ads are removed or consent has been recorded, broadcasts do nothing here, so
            // the billing and consent chain runs only until one of those flags is set.
            if (!AppPref.getInstance(this@BaseActivity).getValue("REMOVE_ADS_KEY", false) &&
                !AppPref.getInstance(this@BaseActivity).getValue("ADS_CONSENT_SET_KEY", false)
            ) {
                if (billingClient == null) {
                    val b = BillingClient.newBuilder(this@BaseActivity)
                    b.setListener(this@BaseActivity)
                    b.enablePendingPurchases()
                    billingClient = b.build()
                }
                // A client that is already connected returns without re-querying; purchases are
                // checked here only from the setup callback of a new connection.
                if (billingClient!!.isReady) return
                billingClient!!.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // A failed setup or a disconnect does nothing; the next broadcast
                            // retries while the two flags are still false.
                            checkOwnedPurchases()
                        }
                    }

                    override fun onBillingServiceDisconnected() {}
                })
            }
        }
    }

    /**
     * Reads the purchases the billing client already holds through the synchronous queryPurchases
     * call. An "ad_free" entry ends the chain as ad-free; every other outcome falls through to the
     * consent update at the end.
     */
    private fun checkOwnedPurchases() {
        if (billingClient != null && billingClient!!.isReady) {
            val result = billingClient!!.queryPurchases(BillingClient.SkuType.INAPP)
            val owned = result.purchasesList
            if (owned != null) {
                for (p in owned) {
                    // Matches on sku only. The first match sets ad-free flags, clears the
                    // messaging token, refreshes the subclass and returns without a consent
                    // update.
                    if ("ad_free" == p.sku) {
                        AppPref.getInstance(this).setValue("ADS_CONSENT_SET_KEY", false)
                        AppPref.getInstance(this).setValue("REMOVE_ADS_KEY", true)
                        clearTokenIfAdFree()
                        if (getConsentCallback() != null) getConsentCallback()!!.refresh()
                        return
                    }
                }
            } else {
                // A null purchase list still refreshes the subclass, and then also continues to
                // the consent update below.
                if (getConsentCallback() != null) getConsentCallback()!!.refresh()
            }
            // Reached when the list is null or holds no "ad_free" purchase.
            requestConsentInfoUpdate2()
        }
    }

    /**
     * Runs after processPurchases acknowledges a new purchase. On OK it writes the same ad-free
     * flags as the already-acknowledged branch and also clears IS_PURCHASE_PENDING; on any other
     * code nothing is stored.
     */
    private val purchaseAckListener: AcknowledgePurchaseResponseListener = object : AcknowledgePurchaseResponseListener {
        override fun onAcknowledgePurchaseResponse(result: BillingResult) {
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                AppPref.getInstance(this@BaseActivity).setValue("EEA_USER", false)
                AppPref.getInstance(this@BaseActivity).setValue("ADS_CONSENT_SET_KEY", false)
                AppPref.getInstance(this@BaseActivity).setValue("REMOVE_ADS_KEY", true)
                AppPref.getInstance(this@BaseActivity).setValue("IS_PURCHASE_PENDING", false)
                clearTokenIfAdFree()
                if (getConsentCallback() != null) getConsentCallback()!!.refresh()
            }
        }
    }

    /**
     * Called by the billing library after a purchase flow. ITEM_ALREADY_OWNED re-reads the held
     * purchases so that an earlier purchase restores the ad-free state; cancellations and other
     * codes are ignored.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            val queryResult = billingClient!!.queryPurchases(BillingClient.SkuType.INAPP)
            queryResult.purchasesList?.let { processPurchases(it) }
        }
    }

    /**
     * Only "ad_free" entries are handled. PURCHASED and not yet acknowledged sends an
     * acknowledgement, and the flags are written in purchaseAckListener. PURCHASED and
     * acknowledged writes the flags at once. PENDING only marks IS_PURCHASE_PENDING.
     */
    private fun processPurchases(purchases: List<Purchase>) {
        for (purchase in purchases) {
            if ("ad_free" == purchase.sku) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // Play Billing refunds purchases that are not acknowledged within three days,
                    // so new purchases must pass through here.
                    if (!purchase.isAcknowledged) {
                        val ackBuilder = AcknowledgePurchaseParams.newBuilder()
                        ackBuilder.setPurchaseToken(purchase.purchaseToken)
                        billingClient!!.acknowledgePurchase(ackBuilder.build(), purchaseAckListener)
                    } else {
                        AppPref.getInstance(this).setValue("EEA_USER", false)
                        AppPref.getInstance(this).setValue("ADS_CONSENT_SET_KEY", false)
                        AppPref.getInstance(this).setValue("REMOVE_ADS_KEY", true)
                        clearTokenIfAdFree()
                        if (getConsentCallback() != null) getConsentCallback()!!.refresh()
                    }
                } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    AppPref.getInstance(this).setValue("IS_PURCHASE_PENDING", true)
                } else if (purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    // Example: an "ad_free" entry in UNSPECIFIED_STATE records consent as set and
                    // ads as kept. The connectivity receiver's check then stops starting billing.
                    AppPref.getInstance(this).setValue("ADS_CONSENT_SET_KEY", true)
                    AppPref.getInstance(this).setValue("REMOVE_ADS_KEY", false)
                    AppPref.getInstance(this).setValue("IS_PURCHASE_PENDING", false)
                }
            }
        }
    }

    /**
     * Retries itself through the connection callback. A first call on a new client starts the
     * connection, setup OK calls this again, that call finds the client ready and queries the sku,
     * and the response launches the purchase flow.
     */
    fun fetchAdFreeSkuDetails() {
        if (billingClient == null) {
            val b = BillingClient.newBuilder(this)
            b.setListener(this)
            b.enablePendingPurchases()
            billingClient = b.build()
        }
        if (billingClient != null && billingClient!!.isReady) {
            val skuList = ArrayList<String>()
            skuList.add("ad_free")
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            billingClient!!.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    billingResult: BillingResult,
                    skuDetailsList: List<SkuDetails>?
                ) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (skuDetailsList != null) {
                            for (skuDetails in skuDetailsList) {
                                val sku = skuDetails.sku
                                skuDetails.price
                                // The request lists only "ad_free", so each matching detail
                                // launches the purchase screen; other codes or a null list
                                // silently do nothing.
                                if ("ad_free" == sku) {
                                    launchBillingFlow(skuDetails)
                                }
                            }
                        }
                    }
                }
            })
        } else {
            billingClient!!.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        fetchAdFreeSkuDetails()
                    }
                }

                override fun onBillingServiceDisconnected() {}
            })
        }
    }

    /**
     * Shows the store purchase sheet over this activity; the result arrives in onPurchasesUpdated.
     */
    private fun launchBillingFlow(skuDetails: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder()
        flowParams.setSkuDetails(skuDetails)
        billingClient!!.launchBillingFlow(this, flowParams.build())
    }

    /**
     * With a view on Lollipop or later, it starts a shared-element transition and ignores animate,
     * showAd and the animation ids. Otherwise it starts plainly, optionally overrides the
     * animation and optionally shows an ad. Any exception, such as a missing target activity, is
     * only printed.
     */
    fun startActivityWithTransition(
        intent: Intent?,
        view: View? = null,
        sharedElementName: String? = "",
        animate: Boolean = false,
        finishActivity: Boolean = false,
        showAd: Boolean = false,
        enterAnim: Int = 0,
        exitAnim: Int = 0
    ) {
        try {
            if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, sharedElementName!!)
                startActivity(intent, options.toBundle())
                if (finishActivity) finish()
            } else {
                startActivity(intent)
                // overridePendingTransition has to come right after startActivity to apply to that
                // transition.
                if (animate) overridePendingTransition(enterAnim, exitAnim)
                if (showAd) AdHelper.showAd(this)
                // finish runs after the launch so the new screen is started from this one before
                // it closes.
                if (finishActivity) finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Always builds a fresh client, replacing any existing one. On OK setup it applies held
     * purchases through processPurchases; unlike checkOwnedPurchases, it never starts a consent
     * update.
     */
    fun initBillingClient() {
        val builder = BillingClient.newBuilder(this)
        builder.setListener(this)
        builder.enablePendingPurchases()
        billingClient = builder.build()
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val result = billingClient!!.queryPurchases(BillingClient.SkuType.INAPP)
                    result.purchasesList?.let { processPurchases(it) }
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * Plain start with no shared element, animation or ad; the flag only controls whether this
     * screen finishes.
     */
    fun startActivityAndMaybeFinish(intent: Intent?, finish: Boolean) {
        startActivityWithTransition(intent, null, "", false, finish, false, 0, 0)
    }

    /**
     * One receiver listens to both network and Wi-Fi state changes; it must be unregistered before
     * the next registration, which onStop does.
     */
    private fun registerConnectivityReceiver() {
        registerReceiver(connectivityReceiver, IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        })
    }

    /**
     * May return null; every refresh call in this class checks for null first.
     */
    protected abstract fun getConsentCallback(): Refreshable?

    private fun setPersonalizedConsent(callback: Refreshable?) {
        val consentInformation: ConsentInformation = ConsentInformation.getInstance(this)
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED)
        AppPref.getInstance(this).setValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)
        // The label matches the dialog's continue button, whose text comes from account.button1.
        postConsentSelection("button1")
        AppPref.getInstance(this).setValue("ADS_CONSENT_SET_KEY", true)
        callback?.refresh()
    }

    /**
     * Only reached from the dialog's in-app button; the consent flags stay unchanged, so a later
     * broadcast can show the dialog again unless the purchase sets REMOVE_ADS_KEY.
     */
    private fun showRemoveAdsPurchase() {
        fetchAdFreeSkuDetails()
    }

    /**
     * Only called from the consent dialog, whose setup already dereferenced the same consent, so
     * it is non-null here.
     */
    private fun openPrivacyPolicy(consent: Consent?) {
        val acc = consent!!.data.account
        val url = acc.urlPp
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(i)
    }

    /**
     * Mirrors setPersonalizedConsent, but reports "button2" first and sets
     * SHOW_NON_PERSONALIZE_ADS_KEY to true.
     */
    private fun setNonPersonalizedConsent(callback: Refreshable?) {
        postConsentSelection("button2")
        val consentInformation: ConsentInformation = ConsentInformation.getInstance(this)
        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED)
        AppPref.getInstance(this).setValue("ADS_CONSENT_SET_KEY", true)
        AppPref.getInstance(this).setValue("SHOW_NON_PERSONALIZE_ADS_KEY", true)
        callback?.refresh()
    }

    /**
     * Deletes the Firebase Messaging token only when ads are removed; every caller sets
     * REMOVE_ADS_KEY to true just before calling this.
     */
    private fun clearTokenIfAdFree() {
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            FirebaseMessaging.getInstance().deleteToken()
        }
    }

    /**
     * Called only for requests located in the EEA or at an unknown location, so it marks the user
     * as EEA first. A PERSONALIZED or NON_PERSONALIZED status is applied without a dialog; UNKNOWN
     * fetches consent text and shows the dialog.
     */
    private fun handleConsentStatus(status: ConsentStatus) {
        AppPref.getInstance(this).setValue("EEA_USER", true)
        if (status == ConsentStatus.PERSONALIZED) {
            val consentInformation: ConsentInformation = ConsentInformation.getInstance(this)
            consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED)
            AppPref.getInstance(this).setValue("ADS_CONSENT_SET_KEY", true)
            if (getConsentCallback() != null) getConsentCallback()!!.refresh()
        } else if (status == ConsentStatus.NON_PERSONALIZED) {
            val consentInformation: ConsentInformation = ConsentInformation.getInstance(this)
            consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED)
            AppPref.getInstance(this).setValue("ADS_CONSENT_SET_KEY", true)
            AppPref.getInstance(this).setValue("SHOW_NON_PERSONALIZE_ADS_KEY", true)
            if (getConsentCallback() != null) getConsentCallback()!!.refresh()
        } else if (status == ConsentStatus.UNKNOWN) {
            // Prevents a second dialog when further broadcasts arrive while a fetch or dialog is
            // still active.
            if (consentRequestPending) return
            fetchConsentAndShowDialog(getConsentCallback())
        }
    }

    /**
     * Outside the EEA, consent counts as set without a dialog, which also stops the connectivity
     * receiver from restarting the chain.
     */
    private fun applyNonEeaConsent() {
        AppPref.getInstance(this).setValue("EEA_USER", false)
        AppPref.getInstance(this).setValue("ADS_CONSENT_SET_KEY", true)
        if (getConsentCallback() != null) getConsentCallback()!!.refresh()
    }

    /**
     * The consent SDK is asked only when IS_FROM_PLAY_STORE is true; otherwise the user is treated
     * as non-EEA. On failure it only refreshes, so ADS_CONSENT_SET_KEY stays false and the next
     * broadcast tries again.
     */
    fun requestConsentInfoUpdate2() {
        if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
            val publisherIds = arrayOf("YOUR_PUBLISHER_ID")
            val consentInformation: ConsentInformation = ConsentInformation.getInstance(this)
            consentInformation.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
                override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                    val consentInfo: ConsentInformation = ConsentInformation.getInstance(this@BaseActivity)
                    // The SDK's location result alone decides which branch runs; the consentStatus
                    // passed in is used only on the EEA path.
                    if (consentInfo.isRequestLocationInEeaOrUnknown) {
                        handleConsentStatus(consentStatus)
                    } else {
                        applyNonEeaConsent()
                    }
                }

                override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                    if (getConsentCallback() != null) getConsentCallback()!!.refresh()
                }
            })
        } else {
            applyNonEeaConsent()
        }
    }

    /**
     * Kept here for subclasses, to use with the request code below.
     */
    protected val storagePermissions: Array<String> =
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    protected val permissionRequestCode: Int = 1200


    /**
     * Opens the system all-files-access screen for this package; the outcome arrives in
     * onActivityResult with requestCode.
     */
    protected fun requestAllFilesAccess(requestCode: Int) {
        val intent = Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
        intent.data = Uri.fromParts("package", packageName, null)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Offline, nothing is requested and the listener is never called, so callers must not wait for
     * an answer. Otherwise the listener receives true only when the first ad category holds at
     * least one ad and the response has been cached to the temp data file.
     */
    fun loadServerAds(listener: OnAdLoaded?) {
        if (StorageUtils2.isInternetConnected(this)) {
            val service = RetrofitProvider.createAdService(ApiInterface::class.java)
            val call = service.getServerAdsUsingAppKey("YOUR_APP_KEY")
            call.enqueue(object : Callback<AdDataResponse> {
                override fun onResponse(call: Call<AdDataResponse>, response: Response<AdDataResponse>) {
                    if (response.body() != null) {
                        try {
                            val bodyResponse = response.body()
                            // An error flag or missing data reports false without touching the
                            // cached file.
                            if (bodyResponse == null || bodyResponse.isError || bodyResponse.data == null) {
                                listener?.adLoad(false)
                                return
                            }
                            // An empty data list throws here; the catch below only prints the
                            // error, and the listener then gets no answer.
                            val adData: AdData = bodyResponse.data[0]
                            val itemList: List<AdsOfThisCategory> = adData.adsOfThisCategory
                            // Records whether the server sent a changeStatus value, true when
                            // present and false otherwise.
                            if (bodyResponse.changeStatus != null) {
                                AppPref.getInstance(this@BaseActivity).setValue("isStatusChanged", true)
                            } else {
                                AppPref.getInstance(this@BaseActivity).setValue("isStatusChanged", false)
                            }
                            // Example: a first category with three ads deletes the old data file,
                            // writes the whole response as JSON and reports true; with zero ads
                            // the old file stays and false is reported.
                            if (itemList.size > 0) {
                                TempFileHelper.deleteDataFile(this@BaseActivity)
                                val gson = GsonBuilder().create()
                                val json = gson.toJson(bodyResponse)
                                TempFileHelper.writeDataFile(this@BaseActivity, json)
                                listener?.adLoad(true)
                            } else {
                                listener?.adLoad(false)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        listener?.adLoad(false)
                    }
                }

                // Network or parsing failures report false and log the message.
                override fun onFailure(call: Call<AdDataResponse>, t: Throwable) {
                    listener?.adLoad(false)
                    Logger.log("error", "" + t.message)
                }
            })
        }
    }

    /**
     * Sets the pending flag before the request, which carries the app name and account name. The
     * body is stored in AppPaths.consent even when it is null. A null body or data clears the
     * pending flag; otherwise the dialog opens non-cancelable, and closing it clears the flag.
     */
    fun fetchConsentAndShowDialog(callback: Refreshable?) {
        consentRequestPending = true
        val data = HashMap<String, Any>()
        val appName = getString(R.string.app_name)
        data["appName"] = appName
        data["accountName"] = "ExampleStudio"
        val service = RetrofitProvider.createConsentService(ApiInterface::class.java)
        service.getConsent(data).enqueue(object : Callback<Consent?> {
            override fun onFailure(call: Call<Consent?>, t: Throwable) {
                setConsentRequestPending(false)
            }

            override fun onResponse(call: Call<Consent?>, response: Response<Consent?>) {
                AppPaths.consent = response.body()
                if (response.body()?.data == null) {
                    setConsentRequestPending(false)
                    return
                }
                showConsentDialog(false, callback, response.body())
            }
        })
    }

    /**
     * Unlike fetchConsentAndShowDialog, it sets no pending flag and shows no dialog. Any response,
     * even one with a null body, is stored and reported through onConsentLoaded; a failure only
     * calls onConsentFailed, which does nothing, so privacy receives no call then.
     */
    fun fetchConsentForPrivacy(privacy: Finishable) {
        val data = HashMap<String, Any>()
        val appName = getString(R.string.app_name)
        data["appName"] = appName
        data["accountName"] = "ExampleStudio"
        val service = RetrofitProvider.createConsentService(ApiInterface::class.java)
        service.getConsent(data).enqueue(object : Callback<Consent?> {
            override fun onFailure(call: Call<Consent?>, t: Throwable) {
                onConsentFailed(false)
            }

            override fun onResponse(call: Call<Consent?>, response: Response<Consent?>) {
                AppPaths.consent = response.body()
                privacy.onConsentLoaded()
                onConsentFailed(false)
            }
        })
    }

    /**
     * Fire-and-forget report of the chosen button with the package name; both callbacks are empty,
     * so failures have no effect on local state.
     */
    fun postConsentSelection(buttonClick: String) {
        val data = HashMap<String, Any>()
        data["button"] = buttonClick
        val packageName = this.packageName
        data["packageName"] = packageName
        data["accountName"] = "ExampleStudio"
        val service = RetrofitProvider.createConsentService(ApiInterface::class.java)
        service.postSelection(data).enqueue(object : Callback<ConsentResponse?> {
            override fun onFailure(call: Call<ConsentResponse?>, t: Throwable) {}
            override fun onResponse(call: Call<ConsentResponse?>, response: Response<ConsentResponse?>) {}
        })
    }

    /**
     * Has no body and is not open, so subclasses cannot override it.
     */
    fun onConsentFailed(failed: Boolean) {}

    /**
     * Called from network and dialog callbacks to release the guard checked in
     * handleConsentStatus.
     */
    fun setConsentRequestPending(pending: Boolean) {
        this.consentRequestPending = pending
    }

    /**
     * Lays content out behind a transparent status bar, then pads the root view's top by the
     * status bar height so nothing sits under it. Any exception leaves the window unchanged;
     * subclasses may override.
     */
    protected open fun setupEdgeToEdge(rootView: View) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val decorView: View = window.decorView
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)
                rootView.setPadding(0, StorageUtils2.getStatusBarHeight(this), 0, 0)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Does nothing when isShow is false; otherwise it cancels the last toast first, so only the
     * newest message is visible.
     */
    fun showToastWithGravity(msg: String?, isShow: Boolean, duration: Int, gravity: Int) {
        if (isShow) {
            toast?.cancel()
            toast = Toast.makeText(this, msg, duration)
            toast?.setGravity(gravity, 0, 0)
            toast?.show()
        }
    }

    /**
     * Shows a short toast centred on screen.
     */
    fun showToast(msg: String?, isShow: Boolean) {
        showToastWithGravity(msg, isShow, Toast.LENGTH_SHORT, Gravity.CENTER)
    }

    /**
     * Builds the consent dialog from consent.data.account, so a null consent throws at the first
     * dereference. Continue records personalized consent, the second button records
     * non-personalized consent, and the in-app button starts the ad-free purchase. Closing the
     * dialog in any of these ways clears the pending flag.
     */
    fun showConsentDialog(isCancelable: Boolean, callback: Refreshable?, consent: Consent?) {
        val dialog = Dialog(this, R.style.TransparentBackground)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_user_consent)
        dialog.setCancelable(isCancelable)
        val tvTitle: TextView = dialog.findViewById(R.id.tvTitle)
        val tvCare: TextView = dialog.findViewById(R.id.tvCare)
        val tvNonPersonalize: TextView = dialog.findViewById(R.id.tvNonPersonalize)
        val tvAskToContinue: TextView = dialog.findViewById(R.id.tvAskToContinue)
        val tvDesc: TextView = dialog.findViewById(R.id.tvDesc)
        val tvLearnMore: TextView = dialog.findViewById(R.id.tvLearnMore)
        val tvPrivacyTitle: TextView = dialog.findViewById(R.id.tvPrivacyTitle)
        val tvContinue: TextView = dialog.findViewById(R.id.tvContinue)
        val tvInApp: TextView = dialog.findViewById(R.id.tvInApp)
        val cvNonPersonalize: CardView = dialog.findViewById(R.id.cvNonPersonalize)
        val cvInApp: CardView = dialog.findViewById(R.id.cvInApp)
        tvLearnMore.paintFlags = tvLearnMore.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        val acc: Account = consent!!.data.account
        // An empty button3 hides the purchase card, and an empty button2 hides the
        // non-personalized card, so only the continue button may remain.
        if (TextUtils.isEmpty(acc.button3)) {
            cvInApp.visibility = View.GONE
        }
        if (TextUtils.isEmpty(acc.button2)) {
            cvNonPersonalize.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(acc.button3)) tvInApp.text = acc.button3
        tvTitle.text = acc.title
        tvCare.text = acc.careData
        tvAskToContinue.text = acc.askContinueData
        tvDesc.text = acc.description
        if (!TextUtils.isEmpty(acc.button2)) tvNonPersonalize.text = acc.button2
        // learnMore must contain at least one '#'; for example, "Privacy#Read more" gives the
        // title "Privacy" and the link text "Read more".
        if (!TextUtils.isEmpty(acc.learnMore)) {
            // Text before '#' is the title, text after it is the link label
            tvPrivacyTitle.text = acc.learnMore.split("#").toTypedArray()[0]
            tvLearnMore.text = acc.learnMore.split("#").toTypedArray()[1]
        }
        tvContinue.text = acc.button1
        tvContinue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // cancel() dismisses the dialog, which triggers the dismiss listener set below and
                // clears the pending flag.
                dialog.cancel()
                setPersonalizedConsent(callback)
            }
        })
        tvNonPersonalize.setOnClickListener {
            setNonPersonalizedConsent(callback)
            dialog.cancel()
        }
        tvInApp.setOnClickListener {
            dialog.cancel()
            showRemoveAdsPurchase()
        }
        tvLearnMore.setOnClickListener { openPrivacyPolicy(consent) }
        // If the activity is finishing, the dialog is never shown and the dismiss listener never
        // runs, so consentRequestPending stays true for this instance.
        if (!isFinishing) dialog.show()
        // Attached after show, but on the main thread no dismissal can run before this line
        // completes.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialogInterface: DialogInterface) {
                setConsentRequestPending(false)
            }
        })
    }

    /**
     * Wraps the context with the saved locale so that every string this screen loads, including
     * app_name sent in consent requests, uses that language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.getContextWithSavedLocale(newBase))
    }

    /**
     * Cancels the toast currently shown, if there is one; later calls to showToastWithGravity
     * still work.
     */
    fun dismissToast() {
        if (toast != null) toast!!.cancel()
    }

    /**
     * setContentView has to come before ButterKnife.bind, because binding looks up views in the
     * inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getLayoutResId() == null) return
        setContentView(getLayoutResId()!!)
        unbinder = ButterKnife.bind(this)
        // While a screen is bound to it, KillNotificationsService clears the scan notification
        // (id 3) when it is (re)created; onDestroy unbinds.
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
            override fun onServiceDisconnected(name: ComponentName?) {}
        }
        // BIND_AUTO_CREATE creates the service if it is not running; the matching unbind is in
        // onDestroy.
        bindService(Intent(this, KillNotificationsService::class.java), serviceConnection!!, Context.BIND_AUTO_CREATE)
    }

    /**
     * Releases view bindings, cancels notification 3 and unbinds the service before the framework
     * destroys the activity.
     */
    override fun onDestroy() {
        if (unbinder != null) unbinder!!.unbind()
        StorageUtils2.cancelNotification(this, 3)
        if (serviceConnection != null) unbindService(serviceConnection!!)
        super.onDestroy()
    }

    /**
     * Paired with onStop: the receiver and the active-screen entry exist only while this screen is
     * started.
     */
    override fun onStart() {
        super.onStart()
        registerConnectivityReceiver()
        addToActiveScreens()
    }

    override fun onStop() {
        super.onStop()
        // Must match the registration in onStart; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(connectivityReceiver)
        removeFromActiveScreens()
        StorageUtils2.cancelNotification(this, 3)
    }


    /**
     * Each start and stop resets a one-second timer, so the check runs once, one second after the
     * last change. Example: screen A stops and screen B starts within that second; the check then
     * sees B listed and the flag never flips to true in between.
     */
    private fun addToActiveScreens() {
        activeScreens.add(javaClass.name)
        handler.removeCallbacks(foregroundCheck)
        handler.postDelayed(foregroundCheck, 1000)
    }

    private fun removeFromActiveScreens() {
        // remove deletes one occurrence of the name, so two started instances of the same class
        // keep one entry after the first one stops.
        activeScreens.remove(javaClass.name)
        handler.removeCallbacks(foregroundCheck)
        handler.postDelayed(foregroundCheck, 1000)
    }

    companion object {
        /**
         * Shared by all instances, it lists the class names of screens that are currently started;
         * foregroundCheck reads only its size.
         */
        val activeScreens = ArrayList<String>()

        /**
         * A Handler created without a Looper uses the looper of the thread that first initializes
         * this companion.
         */
        private val handler = Handler()
    }

    /**
     * Builds one AppListModel for each package. A null versionName becomes the localized
     * unknown-version text, and the source path, install time and update time are copied as they
     * are. An empty input gives an empty list.
     */
    open fun buildAppList(context: Context, tempApps: List<PackageInfo>): ArrayList<AppListModel> {
        val list = ArrayList<AppListModel>()
        for (pi in tempApps) {
            val appName = pi.applicationInfo.loadLabel(context.packageManager).toString()
            val applicationInfo = pi.applicationInfo
            val packageName = applicationInfo.packageName
            val version_name = pi.versionName
            val app_source_dir = applicationInfo.publicSourceDir
            val firstInstallTime = pi.firstInstallTime
            val lastUpdateTime = pi.lastUpdateTime
            File(pi.applicationInfo.sourceDir).length()
            val model = AppListModel()
            model.appName = appName
            model.packageName = packageName
            if (version_name == null) {
                model.appVersion = context.getString(R.string.error_unknown_version)
            } else {
                model.appVersion = version_name
            }
            model.appSourceDir = app_source_dir
            model.appInstallDate = firstInstallTime
            model.appUpdateDate = lastUpdateTime
            list.add(model)
        }

        // Sorts the new list in place with the comparator that AppListModel provides, before
        // returning it.
        Collections.sort(list, AppListModel.sortByAppName)
        return list
    }

}
