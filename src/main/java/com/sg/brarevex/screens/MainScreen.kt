/*
 * Drives the home screen of a storage app. On creation it schedules a reminder job, checks for an
 * app update, starts ad consent, measures internal and SD card usage into progress wheels, and
 * runs a one-time tap-target tour. A tap on a card stores a destination key in pendingScreenKey
 * and calls handleStoragePermission. Access can then arrive in one of three ways: it is already
 * granted, it comes back through onRequestPermissionsResult, or it comes back through
 * onActivityResult (the settings round trip or the tree URI picker with code 700). Once access is
 * in place, startTransfer prepares folders and navigateToSelectedScreen opens the screen for that
 * key. State is shared through fields such as sdCardRootPath and pendingScreenKey, and through
 * AppPref keys such as "sequence", "sdcardPath", "REMOVE_ADS_KEY" and "ADS_CONSENT_SET_KEY".
 */
package com.sg.brarevex.screens

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import app.ViewIds
import app.ads.IdListener
import app.ads.Refreshable
import app.nav.FileMover
import app.storage.util.getSDCardPath
import app.util.AdHelper
import app.util.AnalyticsLogger
import app.util.AppPaths
import app.util.StorageUtils2.formatFileSize
import app.util.StorageUtils2.getAvailableBytes
import app.util.StorageUtils2.getMinutesUntilWindow
import app.util.StorageUtils2.getNavigationBarHeight
import app.util.StorageUtils2.getStatusBarHeight
import app.util.StorageUtils2.getStorageTotalBytes
import app.util.StorageUtils2.isInternetConnected
import app.util.StorageUtils2.openAppSettings
import app.util.StorageUtils2.openPlayStore
import app.util.StorageUtils2.roundUpToSizeBucket
import app.util.StorageUtils2.startFileTransferService
import app.util.StorageUtils2.usesTreeUriAccess
import app.util.Dialogs
import app.util.FileUtils
import app.util.PermissionHelper
import app.util.StorageSpace
import app.util.TempFileHelper
import app.util.log.Logger
import app.version.VersionChecker
import app.version.VersionResultListener

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.google.firebase.FirebaseApp
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.serverad.OnAdLoaded
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.notification.workmanager.NotificationWorkStart
import com.sg.brarevex.utils.view.ProgressWheel

import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * The activity returns itself from getConsentCallback, so refresh is the Refreshable hook. The
 * tap-target tour also calls refresh when it ends. adLoad and onIdChanged are the callbacks for
 * the ad interfaces.
 */
class MainScreen : BaseActivity(), Refreshable, OnAdLoaded, View.OnClickListener, IdListener {
	override fun getConsentCallback(): Refreshable = this

	override fun getLayoutResId(): Int? = R.layout.screen_main

	// Set by MainScreen_ViewBinding when BaseActivity.onCreate binds the layout.
	@JvmField var llInternalStorage: LinearLayout? = null
	@JvmField var cvExternalStorage: CardView? = null
	@JvmField var cvAutoTransfer: CardView? = null
	@JvmField var pwInternal: ProgressWheel? = null
	@JvmField var tvInternalSize: TextView? = null
	@JvmField var pwSd: ProgressWheel? = null
	@JvmField var tvSd: TextView? = null
	@JvmField var svMain: ScrollView? = null
	@JvmField var ivAdFree: ImageView? = null
	@JvmField var ivAppCenter: ImageView? = null
	@JvmField var ivSetting: ImageView? = null
	@JvmField var tvAutoTransferTitle: TextView? = null
	@JvmField var rlMain: RelativeLayout? = null
	@JvmField var tvMsgOne: TextView? = null
	@JvmField var llSdCard: LinearLayout? = null
	@JvmField var ivInfo: ImageView? = null
	@JvmField var llFileManager: LinearLayout? = null
	@JvmField var llSDCardNotDetected: LinearLayout? = null
	@JvmField var rlAds: RelativeLayout? = null
	@JvmField var rlToolBar: RelativeLayout? = null
	@JvmField var tvInterNalStorageSubHeading: AppCompatTextView? = null
	@JvmField var cvPhoneManager: CardView? = null
	@JvmField var cvInternalStorage: CardView? = null
	@JvmField var ivAuto: AppCompatImageView? = null
	@JvmField var ivPhone: AppCompatImageView? = null
	@JvmField var llInternalHint: LinearLayout? = null
	@JvmField var llSdHint: LinearLayout? = null

	/**
	 * Created in onCreate and used only by requestSdCardAccess, so it must not be touched before
	 * onCreate has run.
	 */
	private lateinit var permissionHelper: FileMover
	/**
	 * Assigned in onCreate before setupScreen, because every setup step reads or writes
	 * preferences through it.
	 */
	private lateinit var appPref: AppPref

	/**
	 * Both flags are reloaded from the "isTransfer" and "scheduleTransfer" preferences on each
	 * updateSdCardVisibility call.
	 */
	private var transferEnabled = false
	private var scheduleTransferEnabled = false
	/**
	 * Set to true by requestSdCardAccess and cleared by markSdPathSet, so the first navigation
	 * after a card-access request skips the interstitial.
	 */
	private var sdPathRequested = false

	private lateinit var activityContext: Context
	private var tapTargetSequence: TapTargetSequence? = null

	/**
	 * These fields are filled by the two update*Usage methods and are only meaningful after
	 * setupScreen has called them.
	 */
	private var sdCardFreeSpace = 0.0
	private var sdCardTotalSize = 0.0
	private var internalFreeSpace = 0.0
	private var internalTotalSize = 0.0
	/**
	 * Holds the detected card root. updateSdCardUsage clears it when the size figures are
	 * unusable. An empty value makes updateSdCardVisibility hide the card views, and makes
	 * buildTapTargets leave out the SD target.
	 */
	private var sdCardRootPath = ""

	/**
	 * Written by each open* method just before handleStoragePermission and read by
	 * navigateToSelectedScreen. A key that matches no branch there opens nothing.
	 */
	private var pendingScreenKey: String = ""

	/**
	 * Shows the storage permission dialog
	 */
	private fun showPermissionDialog(permissionRequestCode: Int, notice: String, noticeTwo: String) {
		// Any open permission dialog is dismissed first, so repeated denials never stack two
		// dialogs.
		PermissionHelper.dismissDialog()
		PermissionHelper.showPermissionDialog(
			this,
			notice,
			noticeTwo,
			object : View.OnClickListener {
				override fun onClick(view: View?) {
					// When shouldShowRationale returns false, the user is sent to app settings
					// with the same request code. Otherwise the runtime request is repeated, and
					// its answer comes back to onRequestPermissionsResult.
					if (!PermissionHelper.shouldShowRationale(
							this@MainScreen, storagePermissions!!
						)
					) {
						openAppSettings(
							this@MainScreen, permissionRequestCode
						)
					} else {
						PermissionHelper.requestPermissions(
							this@MainScreen, storagePermissions!!, permissionRequestCode
						)
					}
				}
			},
			View.OnClickListener { }
		)
	}

	/**
	 * Shows the all-files access dialog
	 */
	private fun showSettingsPermissionDialog(permissionRequestCode: Int) {
		// Reached from onActivityResult when the user came back from settings on API 30+ still
		// without all-files access. It offers the same request again, and the second button does
		// nothing.
		PermissionHelper.dismissDialog()
		PermissionHelper.showAllFilesAccessDialog(
			this,
			object : View.OnClickListener {
				override fun onClick(view: View?) {
					// Request all file access permission
					requestAllFilesAccess(permissionRequestCode)
				}
			},
			View.OnClickListener { }
		)
	}

	/**
	 * setupScreen runs from onCreate; each activity creation replaces the pending one-time request
	 * with one delayed by getMinutesUntilWindow minutes, so one reminder stays scheduled.
	 */
	private fun scheduleNotificationWork() {
		val notificationTime = getMinutesUntilWindow()
		val updateWorkRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(NotificationWorkStart::class.java)
			.setInitialDelay(notificationTime, TimeUnit.MINUTES).build()
		WorkManager.getInstance(applicationContext).enqueueUniqueWork("NotificationWorkStart", ExistingWorkPolicy.REPLACE, updateWorkRequest)
	}

	private fun setupScreen() {
		val rlTray = findViewById<RelativeLayout>(ViewIds.rlMainScreen)
		setupEdgeToEdge(rlTray)
		scheduleNotificationWork()
		checkAppUpdate()
		setupAds()
		// updateSdCardUsage must run before the internal-path check and the analytics check below,
		// because it writes the "sdcardPath" preference they both read.
		updateInternalStorageUsage()
		updateSdCardUsage()

		// This runs after updateSdCardUsage has stored the fresh "sdcardPath". A saved internal
		// path that can no longer be listed is replaced by the AutoBrareVexCard folder on that
		// card.
		val currentInternalPath = appPref.getValue("internalPath", "")

		if (!TextUtils.isEmpty(currentInternalPath)) {
			val filesUtil = FileUtils()
			if (!filesUtil.isListable(File(currentInternalPath))) {
				Logger.log("pathExist", "Not Exist")
				val sdCardFolder = appPref.getValue("sdcardPath", "") + File.separator + "AutoBrareVexCard"
				appPref.setValue("internalPath", sdCardFolder)
			}
		}

		FirebaseApp.initializeApp(applicationContext)
		if (TextUtils.isEmpty(AppPref.getInstance(this).getValue("sdcardPath", ""))) {
			AnalyticsLogger.logSdCardNotFound(this, true)
		}

		// The tour runs only while "sequence" is unset. Click listeners are attached last, but
		// onClick ignores taps until the tour has set "sequence".
		startTapTargetSequence()
		showAds()
		checkPurchasePending()
		setClickListeners()
	}

	@SuppressLint("SetTextI18n")
	private fun updateInternalStorageUsage() {
		try {
			// The total comes from getStorageTotalBytes on the primary external storage directory.
			// When that throws IllegalArgumentException the total becomes 0, occupied space then
			// works out to zero or less, and the view update is skipped.
			var total = 0.0

			total = try {
				getStorageTotalBytes(Environment.getExternalStorageDirectory().path)
			} catch (e: IllegalArgumentException) {
				e.printStackTrace()
				0.0
			}

			internalFreeSpace =
				getAvailableBytes(Environment.getExternalStorageDirectory().path).toDouble()
			// The rounded total is scaled by 1024 and then compared with the free figure.
			// formatFileSize renders both values, so the text and the wheel use the same scale.
			internalTotalSize = roundUpToSizeBucket(total) * 1024
			val internalOccupiedSpace = internalTotalSize - internalFreeSpace
			AnalyticsLogger.logInternalStorageStatus(
				this,
				formatFileSize(internalOccupiedSpace),
				formatFileSize(internalTotalSize),
				"MainScreen"
			)
			// The percentage is truncated by toInt. For example, 48 occupied out of 64 total gives
			// 0.75 × 100 = 75 on the wheel, and the text reads "occupied / total".
			if (internalOccupiedSpace > 0) {
				try {
					findViewById<ProgressWheel>(ViewIds.pwInternal)?.setPercentage(
						((internalOccupiedSpace / internalTotalSize) * 100).toInt()
					)
					findViewById<AppCompatTextView>(ViewIds.tvInternalSize)?.text =
						formatFileSize(internalOccupiedSpace) + " / " + formatFileSize(internalTotalSize)
				} catch (e: NumberFormatException) {
					e.printStackTrace()
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	@SuppressLint("SetTextI18n")
	private fun updateSdCardUsage() {
		// Detect the SD card path; on failure the previous value is kept
		try {
			// If detection throws, sdCardRootPath keeps its previous value. On the first run that
			// is the initial empty value.
			val rawPath = getSDCardPath(AppPref.getInstance(this))
			sdCardRootPath = rawPath
		} catch (e: Exception) {
		}

		// Occupied (used) space of the SD card
		var occupied = 0.0
		// When the path does not exist, nothing is measured, and the unchanged path is still
		// written to "sdcardPath" at the end.
		if (File(sdCardRootPath).exists()) {
			// On API 30+ the figures come from StorageSpace's queries. Each one overwrites only when
			// its query succeeds, otherwise the previous field value (or 0.0 for occupied) is kept.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
				// On this branch the card path is only checked for existence. The StorageSpace
				// queries are called without the path, and each pair's second value decides
				// whether its first value is used.
				val total = StorageSpace.queryTotalSpace().takeIf { it.second }?.first
				if (total != null) {
					sdCardTotalSize = roundUpToSizeBucket(total.toDouble()) * 1024
				}

				val used = StorageSpace.queryUsedSpace().takeIf { it.second }?.first
				if (used != null) {
					occupied = used.toDouble()
				}

				val free = StorageSpace.queryAvailableSpace().takeIf { it.second }?.first
				if (free != null) {
					sdCardFreeSpace = free.toDouble()
				}
			} else {
				// Below API 30 the figures come straight from the card path, and occupied space is
				// the rounded total minus free space, the same way as for internal storage.
				val total = getStorageTotalBytes(sdCardRootPath)
				sdCardFreeSpace = getAvailableBytes(sdCardRootPath).toDouble()
				sdCardTotalSize = roundUpToSizeBucket(total) * 1024
				occupied = sdCardTotalSize - sdCardFreeSpace
			}

			AnalyticsLogger.logExternalStorageStatus(
				this,
				sdCardRootPath,
				formatFileSize(occupied),
				formatFileSize(sdCardTotalSize),
				"MainScreen",
				"Root Path"
			)

			try {
				// Guard against dividing by zero or negative values which would
				// produce Infinity/NaN and break the progress view or formatting.
				if (sdCardTotalSize > 0 && occupied >= 0) {
					val percent = ((occupied / sdCardTotalSize) * 100).toInt()
					findViewById<ProgressWheel?>(ViewIds.pwSd)?.setPercentage(percent)
					findViewById<AppCompatTextView>(ViewIds.tvSd)?.text =
						formatFileSize(occupied) + "/" + formatFileSize(sdCardTotalSize)
				} else {
					// Clearing the path here marks the card as unusable for
					// updateSdCardVisibility, buildTapTargets and the "sdcardPath" preference
					// written below.
					sdCardRootPath = ""
					findViewById<CardView>(ViewIds.cvExternalStorage).visibility = View.GONE
					findViewById<LinearLayout>(ViewIds.llSdCard).visibility = View.GONE
				}
			} catch (e: NumberFormatException) {
				e.printStackTrace()
				findViewById<AppCompatTextView>(ViewIds.tvSd)!!.visibility = View.GONE
			}
		}
		// The preference is written on every call, including failures, so "sdcardPath" always
		// mirrors sdCardRootPath after this method.
		appPref.setValue("sdcardPath", sdCardRootPath)
	}

	private fun checkAppUpdate() {
		val checker = VersionChecker(this)
		var packageInfo: PackageInfo? = null

		// If the package lookup fails, packageInfo stays null and is still handed to
		// VersionChecker.
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0)
		} catch (e: PackageManager.NameNotFoundException) {
			e.printStackTrace()
		}
		checker.checkVersion(packageInfo, object : VersionResultListener {
			override fun onResult(
				packageInfo: PackageInfo?,
				message: String?,
				currentVersion: String?,
				isUpdateAvailable: Boolean
			) {
				// Only an available update shows the dialog. Its button opens the Play Store page
				// and then finishes this activity.
				if (isUpdateAvailable) {
					Dialogs.showAppUpdateDialog(this@MainScreen, message!!, object : View.OnClickListener {
						override fun onClick(view: View?) {
							openPlayStore(this@MainScreen)
							finish()
						}
					})
				}
			}
		})
	}

	private fun setupAds() {
		initAdsConsent()
	}

	/**
	 * Returns true when no card path is known, which means the not-detected card is shown. It also
	 * starts the transfer service with "automaticallyTransfer" whenever either transfer preference
	 * is set. Because onResume calls this method too, the service start is repeated on every
	 * resume while a flag is on.
	 */
	private fun updateSdCardVisibility(): Boolean {
		var showErrorMsg = false
		transferEnabled = appPref.getValue("isTransfer", false)
		scheduleTransferEnabled = appPref.getValue("scheduleTransfer", false)

		if ((transferEnabled
					|| scheduleTransferEnabled)
		) {
			startFileTransferService(
				this,
				"automaticallyTransfer",
				null,
				"",
				1,
				""
			)
		}

		if (!TextUtils.isEmpty(sdCardRootPath)) {
			findViewById<AppCompatTextView>(ViewIds.tvAutoTransferTitle)!!.text =
				getString(R.string.auto_transfer)
			findViewById<AppCompatTextView>(ViewIds.tvMsgOne).text =
				getString(R.string.phone_storage_intro)

			findViewById<CardView>(ViewIds.cvExternalStorage).visibility = View.VISIBLE
			findViewById<ProgressWheel>(ViewIds.pwSd).visibility = View.VISIBLE
			findViewById<LinearLayout>(ViewIds.llSdCard).visibility = View.VISIBLE
			findViewById<CardView>(ViewIds.cvAutoTransfer).visibility =
				View.VISIBLE
			findViewById<CardView>(ViewIds.cvSDCardNotDetected).visibility = View.GONE
		} else {

			findViewById<AppCompatTextView>(ViewIds.tvAutoTransferTitle)!!.text =
				getString(R.string.auto_transfer)
			findViewById<AppCompatTextView>(ViewIds.tvMsgOne).text =
				getString(R.string.phone_storage_home_screen_msg)

			findViewById<CardView>(ViewIds.cvExternalStorage).visibility =
				View.GONE

			findViewById<LinearLayout>(ViewIds.llSdCard).visibility =
				View.GONE

			findViewById<CardView>(ViewIds.cvSDCardNotDetected).visibility =
				View.VISIBLE
			showErrorMsg = true
		}
		return showErrorMsg
	}

	private fun handleStoragePermission() {
		// On API 30 and later, access means all-files access. The settings screen is opened with
		// permissionRequestCode, so onActivityResult can pick up the user's return.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// Android 11 and above
			if (Environment.isExternalStorageManager()) {
				startTransfer()
			} else {
				// Show dialog to request all-files access
				PermissionHelper.showAllFilesAccessDialog(
					this,
					object : View.OnClickListener {
						override fun onClick(view: View?) {
							requestAllFilesAccess(permissionRequestCode)
						}
					},
					View.OnClickListener { }
				)
			}
		} else {
			// Android 10 and below
			if (storagePermissions!!.isNotEmpty()) {
				if (PermissionHelper.hasPermissions(this, storagePermissions!!)) {
					startTransfer()
				} else {
					PermissionHelper.dismissDialog()
					PermissionHelper.requestPermissions(this, storagePermissions!!, permissionRequestCode)
				}
			}
		}
	}

	/**
	 * Tree-URI mode goes through startTransferWithTree; otherwise the AutoBrareVexCard folder on
	 * the card path is created before navigating.
	 */
	private fun startTransfer() {
		val sdCardSafUri = appPref.getValue("treeUri", "")
		if (usesTreeUriAccess()) {
			startTransferWithTree(sdCardSafUri)
		} else {
			// Ensure sdcard destination directory exists
			TempFileHelper.ensureDirectory(sdCardRootPath + File.separator + "AutoBrareVexCard")
			this.navigateToSelectedScreen()
		}

		// This runs after either branch, including the tree branch that asks for card access
		// instead of navigating.
		TempFileHelper.ensureDirectory(AppPaths.autoMoveDir)
	}

	private fun setupBannerAd() {
		// Banner ads load only after the tour has finished. The listener removes itself on its
		// first callback, so it measures the laid-out heights once for each setupBannerAd call.
		if (AppPref.getInstance(this).getValue("sequence", false)) {
			findViewById<RelativeLayout>(ViewIds.rlMain).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
					override fun onGlobalLayout() {
						findViewById<RelativeLayout>(ViewIds.rlMain).viewTreeObserver.removeOnGlobalLayoutListener(this)
						val rootView = AppPaths.phaseOne

						val topMargin =
							findViewById<RelativeLayout>(ViewIds.rlToolBar).height
						val bottomMargin =
							findViewById<RelativeLayout>(ViewIds.rlMain).height
						// Space left for a rectangle banner below the content
						val remainingHeight = rootView - (topMargin + bottomMargin + getStatusBarHeight(
								this@MainScreen
						) + (getNavigationBarHeight(this@MainScreen) + resources.getDimensionPixelSize(R.dimen.largestPadding)))
						if (remainingHeight > resources.getDimensionPixelSize(R.dimen.rectangleBannerHeight)) {
							AdHelper.loadBanner(
								findViewById<RelativeLayout>(ViewIds.rlAds),
								this@MainScreen,
								this@MainScreen
							)
						} else {
							AdHelper.loadSmallBanner(
								findViewById<RelativeLayout>(ViewIds.rlAds),
								this@MainScreen
							)
						}
					}
				})
		}
	}

	/**
	 * Builds the tour steps in a fixed order with ids 1 to 6. Buyers of ad removal skip id 2, and
	 * id 4 needs a non-empty sdCardRootPath, so this must run after updateSdCardUsage. For
	 * example, a buyer with no card gets targets 1, 3, 5 and 6.
	 */
	private fun buildTapTargets(): MutableList<TapTarget> {
		val targets: MutableList<TapTarget> = ArrayList()

		targets.add(
			TapTarget.forView(
				findViewById(ViewIds.ivSetting), getString(R.string.settings), getString(R.string.setting_intro)
			)
				.dimColor(R.color.blacktransperent)
				.outerCircleColor(R.color.black)
				.outerCircleAlpha(0.80f)
				.targetCircleColor(android.R.color.white)
				.transparentTarget(false)
				.textColor(android.R.color.white)
				.id(1)
		)

		if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
			targets.add(
				TapTarget.forView(
					findViewById(ViewIds.ivAdFree), getString(R.string.buy_pro_version), getString(R.string.buy_ads_intro)
				)
					.dimColor(R.color.blacktransperent)
					.outerCircleColor(R.color.black)
					.outerCircleAlpha(0.80f)
					.targetCircleColor(android.R.color.white)
					.transparentTarget(false)
					.textColor(android.R.color.white)
					.id(2)
			)
		}
		targets.add(
			TapTarget.forView(
				findViewById(ViewIds.pwInternal),
				getString(R.string.internal_storage),
				getString(R.string.phone_storage_intro)
			)
				.dimColor(R.color.blacktransperent)
				.outerCircleColor(R.color.black)
				.targetCircleColor(android.R.color.white)
				.outerCircleAlpha(0.80f)
				.transparentTarget(true)
				.textColor(android.R.color.white)
				.id(3)
		)

		if (!TextUtils.isEmpty(sdCardRootPath)) {
			targets.add(
				TapTarget.forView(
					findViewById(ViewIds.pwSd),
					getString(R.string.sd_card_storage),
					getString(R.string.sd_card_storage_intro)
				).dimColor(R.color.blacktransperent).outerCircleAlpha(0.80f).outerCircleColor(R.color.black).targetCircleColor(
					android.R.color.white
				).transparentTarget(true).textColor(android.R.color.white).id(4)
			)
		}

		targets.add(
			TapTarget.forView(
				findViewById(ViewIds.cvAutoTransfer),
				getString(R.string.auto_transfer),
				getString(R.string.auto_transfer_intro)
			)
				.dimColor(R.color.blacktransperent)
				.outerCircleColor(R.color.black)
				.targetCircleColor(android.R.color.white)
				.transparentTarget(true)
				.outerCircleAlpha(0.80f)
				.textColor(android.R.color.white)
				.id(5)
		)

		targets.add(
			TapTarget.forView(
				findViewById(ViewIds.cvPhoneManager), getString(R.string.phone_manager), getString(R.string.phone_manager_intro)
			)
				.dimColor(R.color.blacktransperent)
				.outerCircleColor(R.color.black)
				.targetCircleColor(android.R.color.white)
				.outerCircleAlpha(0.80f)
				.transparentTarget(true)
				.textColor(android.R.color.white)
				.id(6)
		)
		return targets
	}

	private fun updateMoveAppVisibility() {
		val sdCardPath = getSDCardPath(AppPref.getInstance(this))
		// The move-app card is visible only when a card path is detected and the API level is at
		// least LOLLIPOP and below Q. The path is detected again here instead of using
		// sdCardRootPath.
		if (sdCardPath.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			findViewById<CardView>(ViewIds.cvMoveApp).visibility = View.VISIBLE
		} else {
			findViewById<CardView>(ViewIds.cvMoveApp).visibility = View.GONE
		}
	}

	private fun markSdPathSet() {
		// The first navigation only sets "firstTimeSetSDCardPath". Later navigations show an
		// interstitial, unless sdPathRequested is set; in that case the flag is cleared and no ad
		// is shown.
		if (AppPref.getInstance(this).getValue("firstTimeSetSDCardPath", false) && !sdPathRequested) {
			AdHelper.showInterstitial(this)
		} else {
			sdPathRequested = false
			AppPref.getInstance(this).setValue("firstTimeSetSDCardPath", true)
		}
	}

	private fun openInfoScreen() {
		// The screen starts first, then the interstitial is requested. This activity is not
		// finished.
		startActivityAndMaybeFinish(Intent(this, InfoScreen::class.java), false)
		AdHelper.showInterstitial(this)
	}

	private fun openSettingScreen() {
		startActivityAndMaybeFinish(Intent(this, SettingScreen::class.java), false)
		AdHelper.showInterstitial(this)
	}

	private fun openAutoTransfer() {
		pendingScreenKey = "autotransferScreen"
		handleStoragePermission()
	}

	private fun openLargeFiles() {
		// The ad-free icon leads here. Only users with "REMOVE_ADS_KEY" reach the large-files
		// flow; everyone else is offered the ad-free purchase.
		if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
			pendingScreenKey = "largeFiles"
			handleStoragePermission()
		} else {
			requestAdFree()
		}
	}

	private fun openDuplicateFiles() {
		pendingScreenKey = "duplicateFiles"
		handleStoragePermission()
	}

	private fun openExternalStorage() {
		pendingScreenKey = "external"
		handleStoragePermission()
	}

	private fun openFileManager() {
		pendingScreenKey = "fileManager"
		handleStoragePermission()
	}

	private fun requestAdFree() {
		// The purchase dialog appears only with a connection. Confirming it calls
		// fetchAdFreeSkuDetails; without a connection only the internet dialog is shown.
		if (isInternetConnected(this)) {
			Dialogs.showBuyAdFreeDialog(this, object : View.OnClickListener {
				override fun onClick(view: View?) {
					fetchAdFreeSkuDetails()
				}
			})
		} else {
			// No internet connection
			Dialogs.showInternetConnectionDialog(this)
		}
	}

	private fun openInternalStorage() {
		pendingScreenKey = "internal"
		handleStoragePermission()
	}

	private fun openMoveApp() {
		// This opens MoveAppActivity directly, with no storage permission step. The log key is
		// StartActivity's simple name.
		val logKey = StartActivity::class.java.simpleName
		AnalyticsLogger.logMoveAppClicked(this, logKey)
		startActivityAndMaybeFinish(Intent(this, MoveAppActivity::class.java), false)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onActivityResult(requestCode, resultCode, intent)

		// This branch handles the return from the settings screen opened with
		// permissionRequestCode. If access is still missing, the matching dialog is shown again
		// and the loop repeats.
		if (requestCode == permissionRequestCode) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				// Android 11 and above: Handle all-files access
				if (Environment.isExternalStorageManager()) {
					startTransfer()
				} else {
					showSettingsPermissionDialog(requestCode)
				}
			} else {
				// Android 10 and below
				if (PermissionHelper.hasPermissions(this, storagePermissions!!)) {
					startTransfer()
				} else {
					val permissionNoticeB = getString(R.string.storage_permission_msg)
					showPermissionDialog(requestCode, permissionNoticeB, "")
				}
			}
		}

		// Code 700 carries the picked tree URI. Its string form is stored as "treeUri", and in
		// tree mode the read and write grant is made persistable before the transfer continues.
		if (requestCode == 700 && intent != null) {
			val treeUri = intent.data

			appPref.setValue("treeUri", treeUri.toString())
			if (usesTreeUriAccess()) {
				if (treeUri != null) {
					val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					contentResolver.takePersistableUriPermission(treeUri, takeFlags)
					startTransfer()
				}
			} else {
				startTransfer()
			}
		}
	}

	override fun onBackPressed() {
		// Users with ad removal go to ExitScreen without this activity finishing. Others take the
		// default back action and then get an interstitial.
		if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
			startActivity(Intent(this@MainScreen, ExitScreen::class.java))
		} else {
			super.onBackPressed()
			AdHelper.showInterstitial(this)
		}
	}

	override fun onClick(view: View?) {
		// Taps are dropped until the tour has finished or been cancelled, so users cannot leave
		// the screen during the tour.
		if (!AppPref.getInstance(this).getValue("sequence", false)) {
			return
		}

		when (view?.id) {
			R.id.llInternalStorage -> openInternalStorage()
			R.id.llSdCard, R.id.cvExternalStorage -> openExternalStorage()
			R.id.ivAdFree -> openLargeFiles()
			R.id.cvAutoTransfer -> openAutoTransfer()
			R.id.ivAppCenter -> Dialogs.showRateAppDialog(this, object : View.OnClickListener {
				override fun onClick(view: View?) {
					openPlayStore(this@MainScreen)
				}
			})

			R.id.ivSetting -> openSettingScreen()
			R.id.ivInfo -> openInfoScreen()
			R.id.llFileManager -> openFileManager()
			R.id.cvMoveApp -> openMoveApp()
			R.id.cvDuplicateFiles -> openDuplicateFiles()
		}
	}

	private fun startTransferWithTree(sdCardSafUri: String) {
		// With a stored tree URI, its permission is persisted and navigation goes ahead. Without
		// one, a detected card triggers requestSdCardAccess. When no card is found, navigation
		// still goes ahead.
		if (!sdCardSafUri.equals("", ignoreCase = true)) {
			TempFileHelper.persistUriPermission(this, Uri.parse(appPref.getValue("treeUri", "")))
			this.navigateToSelectedScreen()
		} else if (!updateSdCardVisibility()) {
			requestSdCardAccess()
		} else {
			this.navigateToSelectedScreen()
		}
	}

	private fun startTapTargetSequence() {
		// Both finishing and cancelling the tour set "sequence" and call refresh, which loads ads
		// and enables clicks. Once "sequence" is set, this method does nothing.
		if (!AppPref.getInstance(this).getValue("sequence", false)) {
			tapTargetSequence = TapTargetSequence(this).targets(buildTapTargets())
				.listener(object : TapTargetSequence.Listener {
					override fun onSequenceStep(lastTarget: TapTarget, targetClicked: Boolean) {
					}

					override fun onSequenceFinish() {
						AppPref.getInstance(this@MainScreen).setValue("sequence", true)
						refresh()
					}

					override fun onSequenceCanceled(lastTarget: TapTarget) {
						AppPref.getInstance(this@MainScreen).setValue("sequence", true)
						refresh()
					}
				})
			tapTargetSequence?.start()
		}
	}

	private fun showAds() {
		AdHelper.loadServerAds(this)
	}

	private fun initAdsConsent() {
		requestConsentInfoUpdate2()
	}

	private fun setClickListeners() {
		// Every view uses this activity as its single listener, and onClick routes each tap by
		// view id. A view added here needs a matching branch there.
		findViewById<LinearLayout>(ViewIds.llInternalStorage).setOnClickListener(this)
		findViewById<LinearLayout>(ViewIds.llSdCard).setOnClickListener(this)
		findViewById<AppCompatImageView>(ViewIds.ivAdFree).setOnClickListener(this)
		findViewById<CardView>(ViewIds.cvAutoTransfer).setOnClickListener(this)
		findViewById<AppCompatImageView>(ViewIds.ivAppCenter).setOnClickListener(this)
		findViewById<AppCompatImageView>(ViewIds.ivSetting).setOnClickListener(this)
		findViewById<AppCompatImageView>(ViewIds.ivInfo).setOnClickListener(this)
		findViewById<LinearLayout>(ViewIds.llFileManager).setOnClickListener(this)
		findViewById<CardView>(ViewIds.cvMoveApp).setOnClickListener (this)
		findViewById<CardView>(ViewIds.cvDuplicateFiles).setOnClickListener (this)
	}

	/**
	 * The autoMoveDir folder is ensured before any screen opens. Auto transfer is started for a
	 * result with request code 900, while the other screens use startActivityAndMaybeFinish
	 * without finishing this one.
	 */
	private fun navigateToSelectedScreen() {
		TempFileHelper.ensureDirectory(AppPaths.autoMoveDir)
		when (pendingScreenKey) {
			"external" -> {
				val intent = Intent(this, StorageActivity::class.java)
				// "external" and "internal" open the same StorageActivity and differ only in
				// screenType, 1 for the card and 0 for internal storage.
				intent.putExtra("screenType", 1)
				startActivityAndMaybeFinish(intent, false)
				markSdPathSet()
			}

			"fileManager" -> {
				// The analytics event is logged only when no SD card path is stored.
				if (TextUtils.isEmpty(AppPref.getInstance(this).getValue("sdcardPath", ""))) {
					AnalyticsLogger.logFileManagerUsed(this, true)
				}
				val intentManager = Intent(this, FileManagerScreen::class.java)
				intentManager.putExtra("FileManagerType", "fileManager")
				startActivityAndMaybeFinish(intentManager, false)
				markSdPathSet()
			}

			"autotransferScreen" -> {
				// Each branch calls markSdPathSet after launching, so interstitial and first-run
				// handling are the same for every destination.
				startActivityForResult(Intent(this, AutoFileTransferScreen::class.java), 900)
				markSdPathSet()
			}

			"duplicateFiles"-> {
				val intent = Intent(this, FindDuplicateFilesActivity::class.java)
				startActivityAndMaybeFinish(intent, false)
				markSdPathSet()
			}

			"internal" -> {
				val intent = Intent(this, StorageActivity::class.java)
				intent.putExtra("screenType", 0)
				startActivityAndMaybeFinish(intent, false)
				markSdPathSet()
			}

			"largeFiles" -> {
				val intent = Intent(this, LargeFileScreen::class.java)
				startActivityAndMaybeFinish(intent, false)
				markSdPathSet()
			}
		}
	}

	private fun centerMainLayout() {
		// The cast means rlMain's parent must be a FrameLayout. Any other parent makes this throw
		// a ClassCastException.
		val lp = findViewById<RelativeLayout>(ViewIds.rlMain)!!.layoutParams as FrameLayout.LayoutParams
		lp.gravity = Gravity.CENTER
		findViewById<RelativeLayout>(ViewIds.rlMain)!!.layoutParams = lp
	}

	private fun checkPurchasePending() {
		if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
			Dialogs.showBuyAdFreePendingDialog(this)
		}
	}

	override fun refresh() {
		// Without ad consent, the ad container is hidden instead of loaded.
		if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
			AdHelper.loadServerAds(this)
			setupBannerAd()
		} else {
			if (findViewById<RelativeLayout>(ViewIds.rlAds) != null) {
				findViewById<RelativeLayout>(ViewIds.rlAds).visibility = View.GONE
			}
		}

		// Buyers get the duplicate icon tinted white on the ad-free button, and the move-app and
		// duplicate cards. Unlike onResume, nothing is hidden for non-buyers and the layout is not
		// centred.
		if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
			if (findViewById<AppCompatImageView>(ViewIds.ivAdFree) != null) {
				findViewById<AppCompatImageView>(ViewIds.ivAdFree).setImageResource(
					R.drawable.ic_doc_duplicate
				)
				findViewById<AppCompatImageView>(ViewIds.ivAdFree).setColorFilter(
					ContextCompat.getColor(
						this, R.color.white
					), PorterDuff.Mode.SRC_IN
				)
			}
			updateMoveAppVisibility()
			findViewById<CardView>(ViewIds.cvDuplicateFiles).visibility = View.VISIBLE
		}
		// A pending purchase shows its dialog and hides both paid cards, overriding the visibility
		// set above.
		if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
			Dialogs.showBuyAdFreePendingDialog(this)
			findViewById<CardView>(ViewIds.cvMoveApp).visibility = View.GONE
			findViewById<CardView>(ViewIds.cvDuplicateFiles).visibility = View.GONE
		}
	}

	/** Click method of MainScreen_ViewBinding: the same handling as onClick. */
	fun itemClick(view: View) = onClick(view)

	override fun onIdChanged(id: Int) {}

	override fun adLoad(adLoaded: Boolean) {
		// The adLoaded flag is ignored. If "isStatusChanged" is set, DemoActivity opens and this
		// activity finishes.
		if (AppPref.getInstance(this).getValue("isStatusChanged", false)) {
			startActivity(Intent(this, DemoActivity::class.java))
			finish()
		}
	}

	override fun onResume() {
		// All view updates here run before super.onResume, and they repeat on every return to the
		// screen.
		if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
			AdHelper.loadServerAds(this)
			setupBannerAd()
		} else {
			findViewById<RelativeLayout>(ViewIds.rlAds)!!.visibility = View.GONE
		}

		if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
			findViewById<AppCompatImageView>(ViewIds.ivAdFree)!!.setImageResource(R.drawable.ic_doc_duplicate)
			findViewById<AppCompatImageView>(ViewIds.ivAdFree)!!.setColorFilter(
				ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN
			)
			centerMainLayout()
			updateMoveAppVisibility()
			findViewById<CardView>(ViewIds.cvDuplicateFiles).visibility = View.VISIBLE
		} else {
			findViewById<CardView>(ViewIds.cvDuplicateFiles).visibility = View.GONE
			findViewById<CardView>(ViewIds.cvMoveApp).visibility = View.GONE
			// Non-buyers see the ad-free button only when "IS_FROM_PLAY_STORE" is set.
			if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
				findViewById<AppCompatImageView>(ViewIds.ivAdFree).visibility = View.VISIBLE
			} else {
				findViewById<AppCompatImageView>(ViewIds.ivAdFree).visibility = View.GONE
			}
		}
		// Reapplies card visibility from sdCardRootPath, and starts the transfer service again
		// while a transfer flag is on.
		updateSdCardVisibility()
		super.onResume()
	}

	fun requestSdCardAccess() {
		// The flag is set before the request, so the next markSdPathSet clears it instead of
		// showing an interstitial.
		sdPathRequested = true
		permissionHelper.requestSdCardAccess(this)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The fields must be assigned before setupScreen, because setupScreen reads appPref at
		// once.
		activityContext = this
		permissionHelper = FileMover()
		appPref = AppPref.getInstance(activityContext)
		setupScreen()
	}

	override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
		return super.onOptionsItemSelected(menuItem)
	}

	override fun onRequestPermissionsResult(
		requestCode: Int, permissions: Array<String>, grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)

		if (requestCode == permissionRequestCode) {
			val allowed: MutableList<String> = ArrayList()

			// Granted names are gathered per index, but the decision below checks the permissions
			// again with hasPermissions.
			for (i in grantResults.indices) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					allowed.add(permissions[i])
				}
			}

			// If all permissions are held, the transfer continues. Otherwise the dialog explains
			// the request with two messages, and its button either opens settings or repeats the
			// request.
			if (PermissionHelper.hasPermissions(this, storagePermissions!!)) {
				startTransfer()
			} else {
				val permissionNoticeB = getString(R.string.storage_permission_msg_for_move_files)
				val permissionNoticeTwoB = getString(R.string.allow_read_phone_state_permission_text_2)
				showPermissionDialog(requestCode, permissionNoticeB, permissionNoticeTwoB)
			}
		}
	}
}
