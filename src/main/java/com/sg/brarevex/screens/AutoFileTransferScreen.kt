/*
 * Hosts the auto file transfer settings: a tabbed pager holding a ScheduleFragment and an
 * AutoTransferFragment, created in setupTabs and kept in lateinit fields that onActivityResult,
 * onBackPressed and onPause rely on. onCreate sets appPref before initViews, which reads the saved
 * tree URI, records in the "sdcardPath" preference whether an SD root reports a positive total
 * size, and ensures the auto-move folder exists. startFileTransfer chooses between an
 * ongoing-transfer dialog, an SD access request and MoveSelectionScreen (request code 2000 for a
 * source, 1000 for a destination). Successful picks refresh both fragments, and leaving the screen
 * validates the setup before restarting or resuming the file listener service.
 */
package com.sg.brarevex.screens

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.ViewIds
import app.ads.Refreshable
import app.apkfiles.AutoTransferFragment
import app.apkfiles.ScheduleFragment
import app.nav.FileMover
import app.storage.util.getSDCardPath
import app.util.AdHelper
import app.util.AppPaths
import app.util.Dialogs
import app.util.TempFileHelper
import app.util.StorageUtils2
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.google.android.material.tabs.TabLayout
import com.rm.rmswitch.RMSwitch
import com.sg.brarevex.R
import com.sg.brarevex.adapter.TransferPagerAdapter
import com.sg.brarevex.application.BaseApplication
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.fileTransferService.FileListenerService

class AutoFileTransferScreen : BaseActivity(), Refreshable {

    /**
     * Set only in setupTabs; any use before initViews has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pagerAdapter: TransferPagerAdapter
    private lateinit var scheduleFragment: ScheduleFragment
    private lateinit var transferController: AutoTransferFragment

    /**
     * SD root from getSDCardPath. It is written to the "sdcardPath" preference only when the
     * storage reports a positive size.
     */
    private var sdcardRoot: String = ""
    /**
     * Cached copy of the "treeUri" preference, refreshed in onActivityResult for request code 700;
     * an empty string means no tree access has been stored.
     */
    private var treeUri: String? = null
    /**
     * Assigned at the start of onCreate, before initViews reads treeUri through it.
     */
    private lateinit var appPref: AppPref

    override fun getLayoutResId(): Int = R.layout.screen_auto_file_transfer

    private fun setupTabs() {
        val tabLayout = findViewById<TabLayout>(ViewIds.tabLayout)
        val viewPager = findViewById<ViewPager>(ViewIds.viewPager)
        tabLayout.setupWithViewPager(viewPager)

        scheduleFragment = ScheduleFragment()
        transferController = AutoTransferFragment()
        // The screen keeps its own references to both fragments so that later callbacks can call
        // into them directly.
        pagerAdapter = TransferPagerAdapter(this, supportFragmentManager, scheduleFragment, transferController)
        viewPager.adapter = pagerAdapter

        viewPager.addOnPageChangeListener(PageChangeListener())
    }

    private fun initViews() {
        findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).visibility = View.GONE

        val rlMain = findViewById<RelativeLayout>(ViewIds.rlMain)
        setupEdgeToEdge(rlMain)

        setupTabs()
        // The banner waits for the "autotransferScreen" flag, which is set only when the
        // onboarding sequence ends. On a first visit, the ad appears through refresh() after the
        // tap targets close.
        if (AppPref.getInstance(this).getValue("autotransferScreen", false)) {
            loadAds()
        }

        treeUri = appPref.getValue("treeUri", "")
        sdcardRoot = getSDCardPath(AppPref.getInstance(this))
        var total: Double
        // A path that getStorageTotalBytes rejects with IllegalArgumentException is treated as
        // having zero size.
        try {
            total = StorageUtils2.getStorageTotalBytes(sdcardRoot)
        } catch (e: IllegalArgumentException) {
            total = 0.0
            e.printStackTrace()
        }

        // An empty "sdcardPath" is what startFileTransfer and the checkAndSelect methods read as
        // having no SD card.
        if (total > 0) AppPref.getInstance(this).setValue("sdcardPath", sdcardRoot)
        else AppPref.getInstance(this).setValue("sdcardPath", "")

        TempFileHelper.ensureDirectory(AppPaths.autoMoveDir)

        findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener { onBackPressed() }
    }

    /**
     * Opens the selection screen for a source or destination path.
     */
    private fun launchSelectionScreen(isAutoTransfer: Boolean, action: Int, key: String, destKey: String, requestCode: Int) {
        // The request code tells onActivityResult which kind of pick returned; "autoTransfer" is
        // always true from this screen.
        val intent = Intent(this, MoveSelectionScreen::class.java)
        intent.putExtra("autoTransfer", true)
        intent.putExtra("transferType", isAutoTransfer)
        intent.putExtra("selectionId", action)
        intent.putExtra("selectionPathType", key)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Loads the banner ad when the layout has an ad container.
     */
    private fun loadAds() {
        // The null check lets layouts without an ad container skip the banner.
        if (findViewById<RelativeLayout>(ViewIds.rlAdLayout) != null) {
            AdHelper.loadBanner(findViewById(ViewIds.rlAdLayout), this)
        }
    }

    private fun showStoragePrompt() {
        // Shows the ongoing-transfer dialog with a listener that does nothing on click.
        with(Dialogs) { showDialogForOnGoingAutoTransfer(NoOpClickListener) }
    }

    private fun restartFileService() {
        // Nothing happens unless "isTransfer" or "scheduleTransfer" is on. The restart broadcast
        // is sent first; then a running service resumes its pending transfers through its static
        // instance (skipped when that is null), otherwise the service is started.
        if (AppPref.getInstance(this).getValue("isTransfer", false) || (AppPref.getInstance(this).getValue("scheduleTransfer", false))) {
            sendBroadcast(Intent("com.sg.brarevex_restart"))
            if (StorageUtils2.isServiceRunning(FileListenerService::class.java, this)) {
                val instance = FileListenerService.getInstance()
                instance?.resumePendingTransfers()
            } else {
                // The service receives the tree URI read through the application context and this
                // class's simple name.
                StorageUtils2.startFileListenerService(
                    this,
                    AppPref.getInstance(BaseApplication.getInstance().applicationContext).getValue("treeUri", ""),
                    AutoFileTransferScreen::class.java.getSimpleName(),
                    null,
                    1,
                    "",
                    false
                )
            }
        }
    }

    /**
     * When an SD path is known and tree-URI access is in use, a missing tree URI asks for SD
     * access instead of opening the picker. A granted URI is saved in onActivityResult under
     * request code 700.
     */
    private fun checkAndSelectSource(isAutoTransfer: Boolean, action: Int, key: String) {
        val sdCardPath = AppPref.getInstance(this).getValue("sdcardPath", "")
        if (!TextUtils.isEmpty(sdCardPath)) {
            if (StorageUtils2.usesTreeUriAccess()) {
                // The three outcomes are: no SD path, or no tree-URI access model, opens the
                // picker directly; an SD path with tree-URI access and an empty treeUri asks for
                // SD access instead.
                if (treeUri.equals("", true).not()) {
                    launchSelectionScreen(isAutoTransfer, action, key, "sourcePath", 2000)
                } else {
                    FileMover().requestSdCardAccess(this)
                }
            } else {
                launchSelectionScreen(isAutoTransfer, action, key, "sourcePath", 2000)
            }
        } else {
            launchSelectionScreen(isAutoTransfer, action, key, "sourcePath", 2000)
        }
    }

    /**
     * Same three-way choice as checkAndSelectSource, but the picker is opened for the destination
     * with request code 1000.
     */
    private fun checkAndSelectDestination(isAutoTransfer: Boolean, action: Int, key: String) {
        val sdCardPath = AppPref.getInstance(this).getValue("sdcardPath", "")
        if (!TextUtils.isEmpty(sdCardPath)) {
            if (StorageUtils2.usesTreeUriAccess()) {
                if (treeUri.equals("", true).not()) {
                    launchSelectionScreen(isAutoTransfer, action, key, "destinationPath", 1000)
                } else {
                    FileMover().requestSdCardAccess(this)
                }
            } else {
                launchSelectionScreen(isAutoTransfer, action, key, "destinationPath", 1000)
            }
        } else {
            launchSelectionScreen(isAutoTransfer, action, key, "destinationPath", 1000)
        }
    }

    fun startFileTransfer(isAutoTransfer: Boolean, action: Int, selectionTransferType: String) {
        // The checks are made in order: a manual transfer (isAutoTransfer false) is blocked while
        // auto transfer is not idle; otherwise an empty "sdcardPath" goes to source selection, and
        // a set one goes to destination selection. For example, isAutoTransfer true with
        // "sdcardPath" empty calls checkAndSelectSource, which opens the picker with code 2000.
        if (isAutoTransfer.not() && StorageUtils2.isAutoTransferIdle().not()) {
            showStoragePrompt()
        } else if (TextUtils.isEmpty(AppPref.getInstance(this).getValue("sdcardPath", ""))) {
            checkAndSelectSource(isAutoTransfer, action, selectionTransferType)
        } else {
            requestDestinationSelection(isAutoTransfer, action, selectionTransferType)
        }
    }

    override fun setupEdgeToEdge(rootView: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 30 the window stops fitting system windows; older versions set decor flags
            // instead. On both paths the status bar is then made transparent.
            if (Build.VERSION.SDK_INT >= 30) window.setDecorFitsSystemWindows(false)
            else window.decorView.systemUiVisibility = 1280
            window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)
        }
    }

    override fun getConsentCallback(): Refreshable = this

    private fun requestDestinationSelection(isAutoTransfer: Boolean, action: Int, key: String) {
        checkAndSelectDestination(isAutoTransfer, action, key)
    }

    override fun refresh() {
        // Uses the same onboarding gate as initViews, so consent refreshes load no banner before
        // the tap targets have been shown.
        if (AppPref.getInstance(this).getValue("autotransferScreen", false)) {
            loadAds()
        }
    }

    /**
     * Handles onboarding by presenting sequential Tap Targets for transfer scheduling and auto transfer.
     */
    fun showOnboarding() {
        // Once the flag is set, the onboarding never runs again.
        if (AppPref.getInstance(this).getValue("autotransferScreen", false)) {
            return
        } else {
            // The targets point at tab 0 and tab 1 with ids 1 and 2; getTabAt!! requires both tabs
            // to exist already, which is true once setupTabs has run.
            val targetSequence = TapTargetSequence(this).targets(
                TapTarget.forView(
                    findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(0)!!.view,
                    getString(R.string.schedule_transfer),
                    getString(R.string.schedule_transfer_intro)
                )
                    .dimColor(R.color.blacktransperent)
                    .outerCircleColor(R.color.black)
                    .outerCircleAlpha(0.8f)
                    .targetCircleColor(android.R.color.white)
                    .transparentTarget(true)
                    .textColor(android.R.color.white)
                    .id(1),

                TapTarget.forView(
                    findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(1)!!.view,
                    getString(R.string.auto_transfer),
                    getString(R.string.auto_transfer_feature_intro)
                )
                    .dimColor(R.color.blacktransperent)
                    .outerCircleColor(R.color.black)
                    .outerCircleAlpha(0.8f)
                    .targetCircleColor(android.R.color.white)
                    .transparentTarget(true)
                    .textColor(android.R.color.white)
                    .id(2)
            ).listener(object : TapTargetSequence.Listener {
                override fun onSequenceCanceled(lastTarget: TapTarget) {
                    // Both cancelling and finishing mark onboarding as done and call refresh(),
                    // which now loads the banner.
                    AppPref.getInstance(this@AutoFileTransferScreen).setValue("autotransferScreen", true)
                    refresh()
                }

                override fun onSequenceFinish() {
                    AppPref.getInstance(this@AutoFileTransferScreen).setValue("autotransferScreen", true)
                    refresh()
                }

                override fun onSequenceStep(lastTarget: TapTarget, targetClicked: Boolean) {
                    // After the first target, the pager switches to page 1 so that the second
                    // tab's content is showing for the next target.
                    if (lastTarget.id() == 1) {
                        findViewById<ViewPager>(ViewIds.viewPager).setCurrentItem(1)
                    }
                }
            })
            targetSequence.start()
        }
    }

    fun stopServiceIfNotEnabled(transferType: String) {
        // The service is stopped unless the named preference is on; the schedule cleanup in
        // onBackPressed passes "isTransfer".
        if (appPref.getValue(transferType, false).not())
            stopService(Intent(this, FileListenerService::class.java))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Stores the returned tree URI
        if (data != null && requestCode == 700) {
            // Both the preference and the field are updated, so the checkAndSelect methods see the
            // new URI at once.
            val treeUri = data.data
            appPref.setValue("treeUri", treeUri.toString())
            this.treeUri = treeUri.toString()
        }

        // Only successful source or destination picks reload the fragments; a cancelled pick
        // leaves them as they are.
        if ((requestCode == 2000 || requestCode == 1000) && resultCode == RESULT_OK) {
            scheduleFragment.restoreTransferPaths()
            transferController.reloadAutoTransferModels()
            transferController.refreshTransferRows()
        }
    }

    override fun onBackPressed() {
        // Every way out gives RESULT_OK. It is set first, as finish() hands on the result set by
        // then.
        setResult(RESULT_OK)
        // The schedule fragment's view can be null, for example before it is created; in that case
        // the screen restarts the service and leaves.
        val scheduleSwitch = scheduleFragment.view?.findViewById<RMSwitch>(ViewIds.swScheduleTransfer)
        if (scheduleSwitch != null) {
            // With the schedule off and no checked rows, there is nothing to validate, so the
            // screen leaves at once.
            if (!scheduleSwitch.isChecked() && transferController.getCheckBoxCount() <= 0) {
                restartFileService()
                super.onBackPressed()
                return
            }
            if (scheduleSwitch.isChecked()) {
                val from = appPref.getValue("scheduleTransferFrom", "")
                val to = appPref.getValue("scheduleTransferTo", "")
                // A schedule without both paths is switched off instead of leaving
                if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
                    showToast(getString(R.string.source_destination_error), true)
                    // The preference, the switch and the schedule panel are all reset together.
                    // The validateTransferRows result is ignored here, and the screen stays open.
                    appPref.setValue("scheduleTransfer", false)
                    scheduleSwitch.setChecked(false)
                    scheduleFragment.requireView().findViewById<LinearLayout>(ViewIds.llSchedule).visibility = View.GONE
                    stopServiceIfNotEnabled("isTransfer")
                    transferController.validateTransferRows()
                    return
                }
            }
            // If the rows fail validation the screen stays open, with RESULT_OK already set.
            if (transferController.validateTransferRows()) {
                // Leaving needs validateTransferRows to return true; the service is restarted
                // before the activity closes.
                restartFileService()
                super.onBackPressed()
            }
        } else {
            restartFileService()
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appPref = AppPref.getInstance(this.applicationContext)
        // llMove is hidden and the title is set before initViews runs.
        findViewById<LinearLayout>(ViewIds.llMove).visibility = View.GONE
        findViewById<AppCompatTextView>(ViewIds.tvTitle).setText(getString(R.string.file_auto_transfer))
        initViews()
    }

    override fun onPause() {
        // Runs each time the screen pauses, before super.onPause.
        transferController.restartAutoTransfer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Used as the dialog's click listener, so that click has no effect.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View) {
        }
    }

    /**
     * Attached to the pager in setupTabs; every callback is empty, so page changes trigger no
     * extra work.
     */
    class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
        }
    }
}
