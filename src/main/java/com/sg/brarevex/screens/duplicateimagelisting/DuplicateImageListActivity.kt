/*
 * Shows the results of a duplicate image scan in two tabs, similar images at pager index 0 and
 * exact duplicates at index 1, and lets the user select, delete or exclude them. The group lists
 * and selectedCount live in shared AppManager state. The select-all checkbox, setGroupChecked and
 * the page-change listener all rewrite that count, and updateSelectedCount copies it into the
 * header. Delete and remove actions ask for confirmation, then pass the current tab's list to an
 * image task dialog whose callbacks change the duplicate and exclude tables, after which both tabs
 * are reloaded from their tables. The fragment references are filled one second after initViews,
 * and several actions dereference them with !!.
 */
package com.sg.brarevex.screens.duplicateimagelisting

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.util.Pair
import androidx.viewpager.widget.ViewPager
import app.ViewIds
import app.ads.ImageDetailsListener
import app.ads.Refreshable
import app.util.AdHelper
import app.util.AppPaths
import app.util.Dialogs
import app.util.StorageUtils2
import butterknife.OnClick
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.model.AppManager
import com.sg.brarevex.datawraper.model.GroupModel
import com.sg.brarevex.datawraper.model.ImageDetails
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.datawraper.storage.TableExactDuplicateImageList
import com.sg.brarevex.datawraper.storage.TableExcludeScanImageList
import com.sg.brarevex.datawraper.storage.TableSimilarDuplicateImageList
import com.sg.brarevex.screens.BaseActivity
import com.sg.brarevex.screens.MainScreen
import com.sg.brarevex.screens.StartActivity
import com.sg.brarevex.screens.duplicateimagelisting.adapter.TabPagerAdapter
import com.sg.brarevex.screens.duplicateimagelisting.fragment.DuplicateImageListFragment
import com.sg.brarevex.screens.duplicateimagelisting.fragment2.DuplicateImageFragment
import com.sg.brarevex.screens.previewImage.PreviewActivity

/**
 * Implements Refreshable so that getConsentCallback can hand this activity out, and refresh reruns
 * the ad setup.
 */
class DuplicateImageListActivity : BaseActivity(), Refreshable {
    /**
     * Stays null until the delayed lookup in initViews or setExactFragment fills it, so every
     * reader must allow for null or run after that point.
     */
    private var exactListFragment: DuplicateImageListFragment? = null
    private var similarListFragment: DuplicateImageFragment? = null

    /**
     * Assigned only in setupPager. Its fragment order (similar first, exact second) fixes the
     * meaning of currentItem 0 and 1 throughout the class.
     */
    var pagerAdapter: TabPagerAdapter? = null
        private set

    /**
     * Each of these getters calls findViewById on every access, so no view is cached and the
     * result can be null before the layout is set.
     */
    private val rlAdLayout: RelativeLayout get() = findViewById(R.id.rlAdLayout)
    private val rlMain: RelativeLayout get() = findViewById(R.id.rlMain)
    private val tabsImageType: TabLayout get() = findViewById(R.id.tabsImageType)
    private val cbSelectAll: CheckBox get() = findViewById(R.id.cbSelectAll)
    private val llCountDuplicates: LinearLayout get() = findViewById(R.id.llCountDuplicates)
    private val ivDeleteDuplicates: View get() = findViewById(R.id.ivDeleteDuplicates)
    private val ivRemoveFromScan: View get() = findViewById(R.id.ivRemoveFromScan)
    private val tvTotalDuplicates: TextView get() = findViewById(R.id.tvTotalDuplicates)
    private val tvSelectedDuplicates: TextView get() = findViewById(R.id.tvSelectedDuplicates)

    override fun getLayoutResId(): Int = R.layout.activity_duplicate_image_list

    override fun getConsentCallback(): Refreshable = this

    /**
     * The banner and ads load only when the stored consent flag is true. Otherwise the ad
     * container is removed from the layout.
     */
    override fun refresh() {
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdHelper.loadBannerAd(rlAdLayout, this)
            AdHelper.showAds(this)
        } else {
            rlAdLayout.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on for as long as this activity is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setupEdgeToEdge(rlMain)
        initViews()
    }


    /**
     * Repeats the consent check from refresh on every resume. Any exception, including one from
     * super.onResume, is swallowed.
     */
    override fun onResume() {
        try {
            super.onResume()
            if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
                AdHelper.loadBannerAd(rlAdLayout, this)
                AdHelper.showAds(this)
            } else {
                rlAdLayout?.visibility = View.GONE
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onRestart() {
        // The same notification id is cancelled here, in onStop and in initViews.
        StorageUtils2.cancelNotification(this, 3)
        super.onRestart()
    }

    /**
     * The order of the addFragment calls sets the page indices: SIMILAR becomes 0 and EXACT
     * becomes 1. The casts in initViews depend on this order.
     */
    private fun setupPager(pager: ViewPager?) {
        pagerAdapter = TabPagerAdapter(supportFragmentManager, this)
        pagerAdapter!!.addFragment(DuplicateImageFragment(), "SIMILAR")
        pagerAdapter!!.addFragment(DuplicateImageListFragment(), "EXACT")
        // The pager argument is forced non-null, so a layout without the pager view throws here.
        pager!!.adapter = pagerAdapter
    }

    fun initViews() {
        StorageUtils2.cancelNotification(this, 3)

        setupPager(findViewById(ViewIds.vpDupImages))
        // Builds the tabs from the pager adapter, which is why setupPager must run first.
        tabsImageType.setupWithViewPager(findViewById(ViewIds.vpDupImages))

        // The pager creates its fragments lazily, so they are picked up after a delay
        Handler().postDelayed({
            // Each cast relies on the index order from setupPager. If the two pages were swapped,
            // these casts would throw.
            similarListFragment = (pagerAdapter!!.getFragment(0) as DuplicateImageFragment)
            exactListFragment = (pagerAdapter!!.getFragment(1) as DuplicateImageListFragment)
        }, 1000)

        findViewById<ViewPager>(ViewIds.vpDupImages).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Prepares the newly shown tab by resetting the similar view or releasing the exact
            // view, and then clears any selection unless a scan is running.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    getSimilarFragment()?.resetView()
                } else {
                    getExactFragment()?.release()
                }
                if (!AppManager.SCANNING_SIMILAR_FLAG && !AppManager.SCANNING_EXACT_FLAG) {
                    // The listener fires only on a real change. Setting true and then false
                    // therefore guarantees at least one false call, which deselects the new page's
                    // groups. If the box was unchecked, the true call first selects everything.
                    cbSelectAll.isChecked = true
                    cbSelectAll.isChecked = false
                    AppManager.selectedCount = 0
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Attached last so that the checkbox toggling done earlier in setup does not trigger the
        // select logic.
        cbSelectAll.setOnCheckedChangeListener(selectAllListener)
    }

    /**
     * Builds the overflow menu. Rescan runs only when neither scan flag is set; otherwise the user
     * is told to wait.
     */
    fun PopUpMenu(view: View?) {
        val popup = PopupMenu(this, view!!)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_rescan -> {
                    if (!AppManager.SCANNING_SIMILAR_FLAG && !AppManager.SCANNING_EXACT_FLAG) {
                        // The header controls are hidden before the results are wiped so that no
                        // stale counts remain visible.
                        hideCountLayout()
                        resetScanResults()
                    } else {
                        showToast(getString(R.string.please_wait_execution_complete), true)
                    }
                }

                R.id.menu_sort -> showSortDialog()
            }
            true
        }
        popup.show()
    }

    /**
     * The listener is detached while the box changes, so its state follows the groups without
     * re-running the select-all logic. It is then reattached.
     */
    fun checkSelectAll() {
        cbSelectAll.setOnCheckedChangeListener(null)
        cbSelectAll.isChecked = true
        cbSelectAll.setOnCheckedChangeListener(selectAllListener)
    }

    /**
     * Same as checkSelectAll, except that the box is cleared without running the deselect path.
     */
    fun uncheckSelectAll() {
        cbSelectAll.setOnCheckedChangeListener(null)
        cbSelectAll.isChecked = false
        cbSelectAll.setOnCheckedChangeListener(selectAllListener)
    }

    fun showCountLayout() {
        llCountDuplicates.visibility = View.VISIBLE
        ivDeleteDuplicates.visibility = View.VISIBLE
        cbSelectAll.visibility = View.VISIBLE
        ivRemoveFromScan.visibility = View.VISIBLE
    }

    fun hideCountLayout() {
        llCountDuplicates.visibility = View.GONE
        ivDeleteDuplicates.visibility = View.GONE
        cbSelectAll.visibility = View.GONE
        ivRemoveFromScan.visibility = View.GONE
    }

    /**
     * Applies only when the visible tab equals tabNo (0 similar, 1 exact), so a background tab
     * cannot overwrite the header. A null or empty group list hides the delete and select
     * controls.
     */
    fun updateTotalCount(countDuplicates: String?, groupModel: List<GroupModel?>?, tabNo: Int) {
        // Returns quietly when the pager view cannot be found.
        if (findViewById<ViewPager?>(ViewIds.vpDupImages) == null) return

        if (findViewById<ViewPager>(ViewIds.vpDupImages).currentItem == tabNo) {
            tvTotalDuplicates.text = countDuplicates

            if (groupModel != null) {
                if (groupModel.size <= 0) {
                    hideCountLayout()
                } else {
                    showCountLayout()
                }
            } else {
                hideCountLayout()
            }
        }
    }

    /**
     * Copies the shared selectedCount into the header without recomputing it.
     */
    fun updateSelectedCount() {
        if (tvSelectedDuplicates == null) return
        tvSelectedDuplicates.text = AppManager.selectedCount.toString()
    }

    /**
     * Drops and recreates both duplicate tables, which leaves them empty.
     */
    private fun resetDuplicateTables() {
        val tableExactList: TableExactDuplicateImageList = TableExactDuplicateImageList(this)
        val tableSimilarDuplicateImageList: TableSimilarDuplicateImageList = TableSimilarDuplicateImageList(this)

        tableExactList.deleteAndCreateTable()
        tableSimilarDuplicateImageList.deleteAndCreateTable()
    }

    /**
     * Clears the stored tables first, then the in-memory lists, then hands the empty lists to both
     * fragments and zeroes every counter. Both fragment fields must already be set, because they
     * are dereferenced with !!.
     */
    private fun resetScanResults() {
        resetDuplicateTables()
        AppManager.setLstGroupOfSimilarDuplicate(ArrayList())
        AppManager.setLstGroupOfExactDuplicate(ArrayList())
        similarListFragment!!.refreshGroups(AppManager.getLstGroupOfSimilarDuplicate())
        exactListFragment!!.showGroupsAndRefresh(AppManager.getLstGroupOfExactDuplicate())
        AppManager.setExactTotalDuplicates(0)
        AppManager.setSimilarTotalDuplicates(0)
        AppManager.selectedCount = 0

        // The header text is set directly, because updateTotalCount would only touch the visible
        // tab.
        tvTotalDuplicates.text = "0"
        tvSelectedDuplicates.text = "0"

        similarListFragment!!.clearImages()
    }

    /**
     * Each call opens a new table object and reads the groups as currently stored.
     */
    private fun loadSimilarGroups(): List<GroupModel> {
        return TableSimilarDuplicateImageList(this).groupListWithImage
    }

    private fun loadExactGroups(): List<GroupModel> {
        return TableExactDuplicateImageList(this).groupListWithImage
    }

    /**
     * Requires at least one selected image; with none, it only shows a toast. After confirmation,
     * the list of the tab shown at that moment is handed to deleteGroups with exclude set to
     * false.
     */
    private fun removeSelectedFromScan() {
        if (AppManager.selectedCount > 0) {
            Dialogs.showDeleteConfirmation(
                this,
                getString(R.string.remove),
                getString(R.string.exclud_msg),
                getString(R.string.remove),
                View.OnClickListener {
                    // The tab is read when the confirm button is pressed, not when the dialog
                    // opens.
                    if (findViewById<ViewPager>(ViewIds.vpDupImages).currentItem == 0) {
                        deleteGroups(
                            AppManager.getLstGroupOfSimilarDuplicate(),
                            false
                        )
                    } else {
                        deleteGroups(
                            AppManager.getLstGroupOfExactDuplicate(),
                            false
                        )
                    }
                },
                View.OnClickListener { }
            )
            // Runs as soon as the dialog is shown, before the user answers.
            updateSelectedCount()
        } else {
            showToast(getString(R.string.select_image_first), true)
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it unchecks every group and image, which
     * also sets selectedCount back to 0, and then clears the similar fragment's images if that
     * fragment is known.
     */
    private fun deselectSimilarGroups() {
        if (AppManager.getLstGroupOfSimilarDuplicate() == null || AppManager.getLstGroupOfSimilarDuplicate().isEmpty()) {
            return
        }

        for (groupModel in AppManager.getLstGroupOfSimilarDuplicate()) {
            groupModel.isGroupSetCheckBox = false
            // setGroupChecked with false resets the shared count to 0 for every group, not just
            // this one.
            setGroupChecked(groupModel, false)
        }

        if (similarListFragment != null) {
            similarListFragment!!.clearImages()
        }
    }

    /**
     * Mirrors deselectSimilarGroups for the exact list, calling clear on the exact fragment
     * instead.
     */
    private fun deselectExactGroups() {
        if (AppManager.getLstGroupOfExactDuplicate() == null || AppManager.getLstGroupOfExactDuplicate().isEmpty()) {
            return
        }

        for (groupModel in AppManager.getLstGroupOfExactDuplicate()) {
            groupModel.isGroupSetCheckBox = false
            setGroupChecked(groupModel, false)
        }

        if (exactListFragment != null) {
            exactListFragment!!.clear()
        }
    }

    /**
     * The exclude flag is passed to the dialog unchanged. Which callbacks fire, and for which
     * images, is decided inside the dialog.
     */
    private fun deleteGroups(groupModels: MutableList<GroupModel>, exclude: Boolean) {
        Dialogs.showImageTaskDialog(this, groupModels, exclude, object : ImageDetailsListener {
            // Images reported as updated are written to the exclude table. Images reported as
            // added are deleted from both tabs' tables.
            override fun onImageUpdated(imageDetails: ImageDetails) {
                excludeImage(imageDetails)
            }

            override fun onImageRemoved(position: Int) {
            }

            override fun onImageAdded(imageDetails: ImageDetails) {
                deleteImage(imageDetails)
            }

            override fun onSelectionChanged(doNothing: Boolean) {
                // Resets the selection once the dialog reports a change. Unchecking the box fires
                // selectAllListener if the box was checked, which deselects the current tab.
                AppManager.selectedCount = 0
                findViewById<CheckBox>(ViewIds.cbSelectAll).isChecked = false

                // Groups of both tabs are reloaded from their tables so the lists and the header
                // count reflect the rows the dialog removed (an image sits in both tabs' tables).
                run {
                    val list: List<GroupModel?> = loadSimilarGroups()
                    AppManager.setLstGroupOfSimilarDuplicate(list)
                    // These calls dereference the fragments with !!, so they throw if the delayed
                    // lookup has not yet run.
                    getSimilarFragment()!!.setGroups(list)
                    getSimilarFragment()!!.displayGroups(list)
                    updateTotalCount(AppManager.getSimilarTotalDuplicates().toString(), AppManager.getLstGroupOfSimilarDuplicate(), 0)
                }
                run {
                    val list: List<GroupModel?> = loadExactGroups()
                    AppManager.setLstGroupOfExactDuplicate(list)
                    getExactFragment()!!.loadGroups(list)
                    getExactFragment()!!.showGroups(list)
                    updateTotalCount(AppManager.getExactTotalDuplicates().toString(), AppManager.getLstGroupOfExactDuplicate(), 1)
                }
            }
        })
    }

    /**
     * Sends the position and group to the preview screen with request code 11. The result arrives
     * in onActivityResult.
     */
    fun openPreview(pair: Pair<Int?, GroupModel?>) {
        val intent = Intent(this, PreviewActivity::class.java)
        intent.putExtra("position", pair.first as Int?)
        intent.putExtra("groupModel", pair.second)
        startActivityForResult(intent, 11)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. The preview screen may return the images it deleted under
        // "lstDeletedImage", and each one is removed from both tabs' tables before the groups are
        // reloaded.
        if (resultCode == RESULT_OK) {
            AppManager.selectedCount = 0
            cbSelectAll.isChecked = false
            // Forced non-null because the preview is expected to return data whenever it reports
            // RESULT_OK.
            if (data!!.hasExtra("lstDeletedImage")) {
                val deletedImageDetailsList = data.getSerializableExtra("lstDeletedImage") as MutableList<ImageDetails?>?
                for (i in deletedImageDetailsList!!.indices) {
                    // Each returned image is removed from both duplicate tables before any list is
                    // reloaded, so the reload sees the deletions.
                    deleteImage(deletedImageDetailsList[i]!!)
                }

                run {
                    // Unlike onSelectionChanged, a fragment that is still unknown is simply
                    // skipped here.
                    if (similarListFragment != null) {
                        val list = loadSimilarGroups()
                        AppManager.setLstGroupOfSimilarDuplicate(list)
                        similarListFragment!!.setGroups(list)
                        similarListFragment!!.displayGroups(list)
                        updateTotalCount(AppManager.getSimilarTotalDuplicates().toString(), AppManager.getLstGroupOfSimilarDuplicate(), 0)
                    }
                }
                run {
                    if (exactListFragment != null) {
                        val list = loadExactGroups()
                        AppManager.setLstGroupOfExactDuplicate(list)
                        exactListFragment!!.loadGroups(list)
                        exactListFragment!!.showGroups(list)
                        updateTotalCount(AppManager.getExactTotalDuplicates().toString(), AppManager.getLstGroupOfExactDuplicate(), 1)
                    }
                }
                // Runs only inside the deleted-images branch. A plain RESULT_OK still zeroes the
                // count, but the header text is left as it was.
                updateSelectedCount()
            }
        }
    }

    // The image is removed from both tabs' tables: a file found in one tab is usually in the other.
    private fun deleteImage(imageDetails: ImageDetails) {
        TableSimilarDuplicateImageList(this).deleteData(imageDetails)
        TableExactDuplicateImageList(this).deleteData(imageDetails)
    }

    /**
     * ButterKnife routes clicks on these four views to this method.
     */
    @OnClick(R.id.ivBack, R.id.ivDeleteDuplicates, R.id.ivMenu, R.id.ivRemoveFromScan)
    fun onViewClicked(view: View) {
        // Every click turns the notify-animation flag off before it is handled.
        AppManager.isNotifyAnim = false
        when (view.id) {
            R.id.ivBack -> onBackPressed()
            // Mirrors removeSelectedFromScan, except that it passes true as the exclude flag to
            // deleteGroups.
            R.id.ivDeleteDuplicates -> {
                if (AppManager.selectedCount > 0) {
                    Dialogs.showDeleteConfirmation(
                        this,
                        getString(R.string.image_delete),
                        getString(R.string.delete_msg),
                        getString(R.string.delete),
                        View.OnClickListener {
                            if (findViewById<ViewPager>(ViewIds.vpDupImages).currentItem == 0) {
                                deleteGroups(
                                    AppManager.getLstGroupOfSimilarDuplicate(), true
                                )
                            } else {
                                deleteGroups(
                                    AppManager.getLstGroupOfExactDuplicate(), true
                                )
                            }
                        },
                        View.OnClickListener { }
                    )
                    // Like the one in removeSelectedFromScan, this runs right after the dialog is
                    // shown.
                    updateSelectedCount()
                } else {
                    showToast(getString(R.string.select_image_first), true)
                }
            }

            R.id.ivMenu -> PopUpMenu(view)
            R.id.ivRemoveFromScan -> removeSelectedFromScan()
        }
    }

    override fun onStop() {
        StorageUtils2.cancelNotification(this, 3)
        super.onStop()
    }

    /**
     * Back first clears any selection in both tabs and stays on this screen. With nothing
     * selected, a launch from the notification goes to a start screen instead of popping the
     * stack. Otherwise the default back behaviour runs.
     */
    override fun onBackPressed() {
        if (AppManager.selectedCount > 0) {
            deselectSimilarGroups()
            deselectExactGroups()
            AppManager.selectedCount = 0
            uncheckSelectAll()
            updateSelectedCount()
        } else if (intent.hasExtra(AppPaths.launchedFromNotifKey) && intent.getBooleanExtra(AppPaths.launchedFromNotifKey, false)) {
            // The stored remove-ads flag picks MainScreen; otherwise StartActivity is used.
            if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
                startActivityAndMaybeFinish(Intent(this, MainScreen::class.java), true)
            } else {
                startActivityAndMaybeFinish(Intent(this, StartActivity::class.java), true)
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Recomputes selectedCount from zero for the visible tab. Checking adds each group's size
     * minus one: for groups of 3 and 2 images the count becomes 2 + 1 = 3. Unchecking delegates to
     * the matching deselect method.
     */
    private val selectAllListener: CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AppManager.selectedCount = 0
            AppManager.isNotifyAnim = true

            if (isChecked) {
                if (findViewById<ViewPager>(ViewIds.vpDupImages).currentItem == 0) {
                    // A null similar list is treated as empty, so no groups are checked.
                    for (model in AppManager.getLstGroupOfSimilarDuplicate() ?: emptyList()) {
                        model.isGroupSetCheckBox = true
                        setGroupChecked(model, true)
                    }

                    if (getSimilarFragment() != null) {
                        getSimilarFragment()!!.clearImages()
                    }
                } else {
                    // The exact list gets an explicit null-or-empty guard instead of the elvis
                    // default.
                    if (AppManager.getLstGroupOfExactDuplicate() != null && !AppManager.getLstGroupOfExactDuplicate().isEmpty()) {
                        for (model in AppManager.getLstGroupOfExactDuplicate()) {
                            model.isGroupSetCheckBox = true
                            setGroupChecked(model, true)
                        }
                    }
                    if (getExactFragment() != null) {
                        getExactFragment()!!.clear()
                    }
                }
            } else {
                if (findViewById<ViewPager>(ViewIds.vpDupImages).currentItem == 0) {
                    deselectSimilarGroups()
                } else {
                    deselectExactGroups()
                }
            }
            // Runs for both branches, so the header always shows the freshly computed count.
            updateSelectedCount()
        }
    }

    /**
     * Lets other code replace the reference filled by the delayed lookup in initViews.
     */
    fun setExactFragment(exactListFragment: DuplicateImageListFragment?) {
        this.exactListFragment = exactListFragment
    }

    fun setSimilarFragment(similarListFragment: DuplicateImageFragment?) {
        this.similarListFragment = similarListFragment
    }

    fun getExactFragment(): DuplicateImageListFragment? {
        return exactListFragment
    }

    fun getSimilarFragment(): DuplicateImageFragment? {
        return similarListFragment
    }

    // Checks every image of the group except the first one, which is kept as the original
    fun setGroupChecked(groupModel: GroupModel, checked: Boolean) {
        // For a group of 4 images, checking leaves the first image unchecked, checks the other 3
        // and raises selectedCount by 3. Unchecking clears every image and resets the whole count
        // to 0.
        if (checked) {
            for (imageDetails in groupModel.individualGrpOfDupes) {
                // The comparison is by reference, so only the exact object at index 0 is spared.
                // An empty group never evaluates index 0 because the loop body does not run.
                if (imageDetails === groupModel.individualGrpOfDupes[0]) {
                    imageDetails.setImageCheckBox(false)
                } else {
                    imageDetails.setImageCheckBox(true)
                    AppManager.selectedCount++
                }
            }
        } else {
            // The count is zeroed, not decremented, so callers that uncheck one group lose the
            // totals of the others as well.
            AppManager.selectedCount = 0
            for (imageDetails in groupModel.individualGrpOfDupes) {
                imageDetails.setImageCheckBox(false)
            }
        }
    }

    /**
     * Each of the four options sorts both shared lists the same way, then clears both fragments
     * and closes the sheet. The fragment calls use !!, so both fragments must be known.
     */
    private fun showSortDialog() {
        val dialog = BottomSheetDialog(this, R.style.TransparentDialogTheme)
        dialog.setContentView(R.layout.dialog_for_sorting)
        val tvSizeAscending = dialog.findViewById<TextView?>(R.id.tvSizeAscending)
        val tvSizeDescending = dialog.findViewById<TextView?>(R.id.tvSizeDescending)
        val tvDateAscending = dialog.findViewById<TextView?>(R.id.tvDateAscending)
        val tvDateDescending = dialog.findViewById<TextView?>(R.id.tvDateDescending)

        // The similar and exact lists are passed to the same sort call in turn.
        tvSizeAscending!!.setOnClickListener { view ->
            AppManager.sortBySizeAscending(AppManager.getLstGroupOfSimilarDuplicate())
            AppManager.sortBySizeAscending(AppManager.getLstGroupOfExactDuplicate())
            getExactFragment()!!.clear()
            getSimilarFragment()!!.clearImages()

            dialog.dismiss()
        }
        tvSizeDescending!!.setOnClickListener { view ->
            AppManager.sortBySizeDescending(AppManager.getLstGroupOfSimilarDuplicate())
            AppManager.sortBySizeDescending(AppManager.getLstGroupOfExactDuplicate())
            getExactFragment()!!.clear()
            getSimilarFragment()!!.clearImages()

            dialog.dismiss()
        }
        tvDateAscending!!.setOnClickListener { view ->
            AppManager.sortByDateAscending(AppManager.getLstGroupOfSimilarDuplicate())
            AppManager.sortByDateAscending(AppManager.getLstGroupOfExactDuplicate())
            getExactFragment()!!.clear()
            getSimilarFragment()!!.clearImages()

            dialog.dismiss()
        }
        tvDateDescending!!.setOnClickListener { view ->
            AppManager.sortByDateDescending(AppManager.getLstGroupOfSimilarDuplicate())
            AppManager.sortByDateDescending(AppManager.getLstGroupOfExactDuplicate())
            getExactFragment()!!.clear()
            getSimilarFragment()!!.clearImages()

            dialog.dismiss()
        }
        // Turned on before the sheet opens, whichever option the user picks.
        AppManager.isNotifyAnim = true
        dialog.show()
    }

    /**
     * Adds a row for the image to the exclude table, using a new table object on each call.
     */
    private fun excludeImage(imageDetails: ImageDetails) {
        TableExcludeScanImageList(this).insertData(imageDetails)
    }
}
