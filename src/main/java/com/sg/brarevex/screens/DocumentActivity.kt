/*
 * Finds files with document or archive extensions on external storage whose checksums match, shows
 * them in groups, and deletes the copies the user selects. A background ScanTask walks the storage
 * tree breadth-first and has a checksum filled in for each file. It then buckets the files by
 * checksum and keeps only the buckets with two or more entries. Each group is a FileModel whose
 * value holds its copies, and selection lives in isSelected flags on both groups and copies.
 * updateSelectionUi recounts those flags into the counters that drive the totals text, the
 * select-all box and the delete bar. Results are cached in the companion sharedList, so a new
 * instance of this screen reuses them instead of scanning again.
 */
package com.sg.brarevex.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.documentfile.provider.DocumentFile
import butterknife.OnClick
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.navigation.NavigationView
import com.sg.brarevex.R
import com.sg.brarevex.adapter.DocumentAdapterDuplicate
import com.sg.brarevex.adapter.SecondDocumentAdapter
import com.sg.brarevex.datawraper.model.FileModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.utils.view.CustomRecyclerView
import app.ads.PermissionCallback
import app.ads.Refreshable
import app.util.AdHelper
import app.util.Dialogs
import app.util.StorageUtils2
import app.util.TempFileHelper
import app.util.log.Logger
import java.io.File
import java.io.IOException
import java.util.LinkedList
import java.util.Locale
import java.util.Queue

/**
 * Acts as its own Refreshable: getConsentCallback hands back this activity, and refresh reloads
 * the banner and ads.
 */
class DocumentActivity : BaseActivity(), Refreshable,
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Number of selected copies. onChildItemChecked changes it one step at a time, and
     * updateSelectionUi recomputes it. Zero hides the delete bar. In onBackPressed, it decides
     * whether back clears the selection or asks to leave.
     */
    private var selectedFileCount = 0

    /**
     * Sum of unReadabeSize over the selected copies, shown through TempFileHelper.formatSize in
     * the totals text.
     */
    private var totalSize = 0L
    /**
     * Counted alongside selectedFileCount and equal to it after each updateSelectionUi.
     * confirmDelete gates on this one.
     */
    private var selectedCount = 0
    private var duplicateAdapter: DocumentAdapterDuplicate? = null
    /**
     * Groups on screen. Each group's value lists copies sharing one checksum, and copy 0 is the
     * one left unselected by default. populateList and onPostExecute replace the list rather than
     * filling it.
     */
    private var duplicateGroups: ArrayList<FileModel> = ArrayList()
    /**
     * Kept in a field so it can be detached and reattached around code that sets the box.
     * Otherwise a programmatic isChecked would re-run selectAllGroups or clearAllSelections.
     */
    private val selectAllListener  = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

            if (isChecked) {
                selectAllGroups()
            } else {
                clearAllSelections()
            }
        }
    }


    /**
     * Null when no scan exists. The scan helpers treat null the same as cancelled and stop their
     * loops.
     */
    private var scanTask: AsyncTask<*, *, *>? = null

    /**
     * These getters call findViewById on every read, so each access looks the view up again in the
     * current layout.
     */
    private val tvinfoText: AppCompatTextView get() = findViewById(R.id.tvinfoText)
    private val tvTitle: AppCompatTextView get() = findViewById(R.id.tvTitle)
    private val cbSelectAll: AppCompatCheckBox get() = findViewById(R.id.cbSelectAll)
    private val rvAllDocument: CustomRecyclerView get() = findViewById(R.id.rvAllDocument)
    private val llScanView: LinearLayout get() = findViewById(R.id.llScanView)
    private val llScanning: LinearLayout get() = findViewById(R.id.llScanning)
    private val llDelete: LinearLayout get() = findViewById(R.id.llDelete)
    private val tvEmptyDescription: TextView get() = findViewById(R.id.tvEmptyDescription)
    private val lavScan: LottieAnimationView get() = findViewById(R.id.lavScan)



    override fun getLayoutResId(): Int = R.layout.activity_duplicate_find

    override fun refresh() {
        AdHelper.loadBanner(findViewById<RelativeLayout>(R.id.rlAdLayout), this)
        AdHelper.prepareAds(this)

    }

    /**
     * 404 is the request code openDocumentViewer starts the viewer with. The viewer may hand back
     * a path under "delete_share", which is passed with an iterator over the groups to
     * StorageUtils2.deleteFiles. The cache, list and counters are then refreshed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 404 && data != null) {
            val filePath = data.getStringExtra("delete_share")
            val iterator = duplicateGroups.iterator()
            StorageUtils2.deleteFiles(this, filePath, iterator)
            // Re-copying the cache means a later populateList shows the groups as they stand after
            // the viewer's result.
            sharedList.clear()
            sharedList = ArrayList(duplicateGroups)
            duplicateAdapter!!.notifyDataSetChanged()
            updateSelectionUi()
            updateListVisibility()
        }
    }

    /**
     * Back has three outcomes. A running or pending scan asks whether to stop. If groups are
     * shown, back first clears any selection, and with nothing selected it asks whether to leave.
     * With no groups, it leaves normally.
     */
    override fun onBackPressed() {
        val task = scanTask
        if (task != null && (task.status == AsyncTask.Status.RUNNING || task.status == AsyncTask.Status.PENDING)) {
            Dialogs.showStopScanningDialog(
                this,
                R.string.stop_scanning,
                R.string.do_you_want_to_stop_scanning,
                R.string.stay,
                R.string.stop,
                StayClickListener,
                View.OnClickListener {
                    // After cancel(true) and clearing the field, the scan loops see either
                    // isCancelled or a null scanTask and break, so the background work ends early.
                    scanTask!!.cancel(true)
                    scanTask  = null
                    finish()
                }
            )
            return
        }

        if (duplicateGroups.isNotEmpty()) {
            if (selectedFileCount > 0) {
                // Unchecking the box fires selectAllListener, which calls clearAllSelections, so
                // both branches end with nothing selected.
                if (cbSelectAll.isChecked) {
                    cbSelectAll.isChecked = false
                } else {
                    clearAllSelections()
                }
            } else {
                Dialogs.showStopScanningDialog(
                    this,
                    R.string.alert,
                    R.string.are_you_sure_you_want_to_leave,
                    R.string.stay,
                    R.string.leave,
                    LeaveClickListener,
                    View.OnClickListener {
                        finish()

                    })
            }
        } else super.onBackPressed()
    }
    /**
     * Handles taps on the back icon and the delete bar.
     */
    @OnClick(R.id.ivBack, R.id.llDelete)
    fun onClick(v: View) {

        when (v.id) {
            R.id.ivBack -> onBackPressed()
            R.id.llDelete -> {

                confirmDelete()

            }
        }
    }
    /**
     * Deletes only when something is counted as selected; otherwise a toast asks for a selection.
     * On confirm, deleteSelected removes files and prunes groups, and the list and counters are
     * refreshed. The cache is re-copied, the empty text is set for the case where no groups
     * remain, and clearSelectionState zeroes the counters and hides the delete bar.
     */
    private fun confirmDelete() {
        if (selectedCount>0) {
            Dialogs.showDeleteConfirmation(this, getString(R.string.delete)
                , getString(R.string.delete_confirmation_message)
                , getString(R.string.delete),{
                    deleteSelected()
                    duplicateAdapter!!.notifyDataSetChanged()
                    updateSelectionUi()
                    sharedList.clear()
                    sharedList = ArrayList(duplicateGroups)
                    findViewById<AppCompatTextView>(R.id.tvEmptyDescription).setText(R.string.no_duplicate_document_found)
                    clearSelectionState()
                }, DeleteCancelClickListener
            )
        }
        else {
            showToast(getString(R.string.please_select_atleast_one_item),true)

        }
    }

    companion object {

        /**
         * Held in the companion object, so it outlives a single activity instance. It is always
         * replaced by a new ArrayList copy, so it never shares a list object with duplicateGroups.
         */
        private var sharedList: ArrayList<FileModel> = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen from turning off while this activity's window is shown, including
        // during a long scan.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initViews()
    }

    private fun initViews() {
        val mainContent = findViewById<RelativeLayout>(R.id.rlMain)
        setupEdgeToEdge(mainContent)
        setupToolbar()
        AdHelper.loadBanner(
            findViewById<RelativeLayout>(R.id.rlAdLayout),
            this
        )
        AdHelper.prepareAds(this)
        tvinfoText.setText(R.string.document)
        tvTitle.setText(R.string.duplicate_documents)
        // populateList runs first, so cached groups are already marked and counted before the
        // select-all box is set.
        populateList()
        // The box is forced on with its listener detached, so this does not trigger
        // selectAllGroups a second time.
        cbSelectAll.setOnCheckedChangeListener(null)
        cbSelectAll.isChecked = true
        cbSelectAll.setOnCheckedChangeListener(selectAllListener)
    }

    private var childAdapter: SecondDocumentAdapter? = null

    /**
     * Installs the group adapter, then either starts a scan when the cache is empty or shows the
     * cached groups at once. The adapter's hooks route each group's child list to showChildList
     * and group box changes to onGroupCheckChanged.
     */
    private fun populateList() {
        showScanningState()
        duplicateAdapter = object : DocumentAdapterDuplicate(this) {

            override fun bindGroupContent(
                i: Int,
                rvDocumentsPics: CustomRecyclerView,
                size: List<FileModel>,
                llEmptyViewMain: LinearLayout,
                model: FileModel,
                cbAllItem: AppCompatCheckBox
            ) {
                showChildList(i,rvDocumentsPics, size, llEmptyViewMain, model, cbAllItem)
            }

            override fun onGroupCheckChanged(
                model: FileModel,
                checkBox: AppCompatCheckBox,
                position: Int,
                isChecked: Boolean
            ) {
                this@DocumentActivity.onGroupCheckChanged(model.value,checkBox, position, isChecked)
            }
        }

        rvAllDocument.adapter = duplicateAdapter
        duplicateGroups.clear()
        // Works on a copy of the cache, so removing groups here leaves sharedList untouched until
        // it is re-copied.
        duplicateGroups = ArrayList(sharedList)
        if (duplicateGroups.isEmpty()) {
            startScan()
        } else {
            selectAllGroups()
            llScanView.visibility = View.GONE
            tvEmptyDescription.visibility = View.GONE
            llScanning.visibility = View.GONE
            cbSelectAll?.visibility = View.VISIBLE
            // Reapplies the default marks: copy 0 unselected, all later copies selected. For
            // example, a group of three copies leaves copies 1 and 2 selected, which counts 2.
            for (i in duplicateGroups.indices) {
                for (j in duplicateGroups[i].value.indices) {
                    duplicateGroups[i].value[j].isSelected = j != 0
                }
            }
            updateSelectionUi()
            duplicateAdapter!!.setGroups(duplicateGroups)
        }
    }

    /**
     * Shows the scanning views and text before the adapter is set up or a scan starts.
     */
    private fun showScanningState() {
        llScanning.visibility = View.VISIBLE
        llScanView.visibility = View.VISIBLE
        tvEmptyDescription.visibility = View.VISIBLE
        tvEmptyDescription.setText(R.string.scanning_duplicate_documents)
    }

    /**
     * Does nothing while scanTask is non-null. onOptionsItemSelected clears the field before
     * calling this, so a rescan can start.
     */
    private fun startScan() {
        if (scanTask == null) {
            // The pool executor lets this run alongside other AsyncTasks; the null check keeps a
            // second scan from starting while one exists.
            // Held before it starts: the background work reads scanTask for cancellation.
            val task = ScanTask()
            scanTask = task
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.tbMain))
    }

    /**
     * Runs the scan off the UI thread. It also serves as the PermissionCallback whose
     * onScanProgress reports checksum progress.
     */
    private inner class ScanTask : AsyncTask<Void, Void, java.util.ArrayList<FileModel>>(),
        PermissionCallback {


        override fun onStart() {}

        /**
         * Called from the background, so view updates are posted with runOnUiThread. For example,
         * index 40 of totalCount 200 sets the bar to 40 out of 200 and the text to "40/200".
         */
        override fun onScanProgress(progressText: Array<String>, totalCount: Int, index: Int) {
            runOnUiThread {
                if (findViewById<ContentLoadingProgressBar>(R.id.pbScanning) != null) {
                    findViewById<ContentLoadingProgressBar>(R.id.pbScanning).setMax(totalCount)
                    findViewById<ContentLoadingProgressBar>(R.id.pbScanning).setProgress(index)
                    findViewById<AppCompatTextView>(R.id.tvNoOfImages).setText("$index/$totalCount")
                }
            }
        }

        /**
         * Pipeline: collect matching files, fill in their checksums, bucket them by checksum, wrap
         * each bucket as a group, keep the groups with more than one copy, then preselect. Each
         * helper stops early if scanTask is null or cancelled and returns what it has so far.
         */
        override fun doInBackground(vararg params: Void?): java.util.ArrayList<FileModel> {
            val allDuplicateDocument =
                scanDirectory(Environment.getExternalStorageDirectory())
            // Fills in each file's checksum, checking this task for cancellation along the way.
            StorageUtils2.computeChecksums(
                this,
                allDuplicateDocument,
                this
            )
            // For example, files a, b and c with checksums X, X and Y map to {X: [a, b], Y: [c]}.
            // That gives two groups, and only the X group survives filtering.
            val foundGroups = filterDuplicateGroups(buildGroupsFromMap(groupByChecksum(allDuplicateDocument)))
            // Every copy after the first one in a group is preselected for deletion
            for (model in foundGroups) {
                val size = model.value.size
                for (i in 0 until size) {
                    if (i != 0) {
                        model.value[i].isSelected = true
                    }
                }
            }
            return foundGroups
        }

        /**
         * Runs on the UI thread after the scan. If the activity is finishing, the views are left
         * untouched. Otherwise the results replace both the shown groups and the cache,
         * selectAllGroups reapplies the default marks, and the empty state is shown when nothing
         * was found.
         */
        override fun onPostExecute(allDuplicateDocument: java.util.ArrayList<FileModel>) {
            Logger.log(
                "DocumentActivity",
                allDuplicateDocument.size.toString()
            )
            if (!isFinishing) {

                cbSelectAll?.visibility = View.VISIBLE
                llScanView.visibility = View.GONE
                rvAllDocument.visibility = View.VISIBLE
                // populateList assigns duplicateAdapter before it calls startScan.
                if (duplicateAdapter != null) {
                    duplicateGroups = allDuplicateDocument
                    duplicateAdapter!!.setGroups(duplicateGroups)
                    sharedList.clear()
                    sharedList = ArrayList(allDuplicateDocument)
                    selectAllGroups()

                    updateSelectionUi()
                    updateListVisibility()
                    llScanning.visibility = View.GONE
                    if (allDuplicateDocument.isEmpty()) {
                        llScanView?.visibility = View.VISIBLE
                    } else {
                        llScanView?.visibility = View.GONE
                    }
                } else {
                    updateListVisibility()
                }
            }
        }

        /**
         * Runs on the UI thread before doInBackground. It clears the previous groups and notifies
         * the adapter, so the list is empty while the scan runs.
         */
        override fun onPreExecute() {
            rvAllDocument.visibility = View.GONE
            llScanView.visibility = View.VISIBLE
            llDelete.visibility = View.GONE
            duplicateGroups.clear()
            if (duplicateAdapter != null) {
                duplicateAdapter!!.notifyDataSetChanged()
            }
            llScanning.visibility = View.VISIBLE
            if (cbSelectAll != null) {
                cbSelectAll?.visibility = View.GONE
            }
        }

    }

    /**
     * Buckets files by checksum into ArrayLists, which is why the cast to MutableList succeeds. A
     * file with a null checksum gets no bucket: the !! inside the try throws, and the catch skips
     * that file.
     */
    fun groupByChecksum(lstChecksum: java.util.ArrayList<FileModel>): HashMap<String, List<FileModel>> {
        val map = HashMap<String, List<FileModel>>()
        for (lstDocument in lstChecksum) {
            // The condition is true when scanTask is null, since null != false, or when the task
            // is cancelled; either way the partial map is returned.
            if (scanTask?.isCancelled != false) {
                break
            }
            if (lstDocument.checksum != null && !map.containsKey(
                    lstDocument.checksum!!
                )
            ) {
                map[lstDocument.checksum!!] =
                    java.util.ArrayList()
            }
            try {
                (map[lstDocument.checksum!!] as MutableList<FileModel>).add(
                    lstDocument
                )
            } catch (ignored: Exception) {
            }
        }
        return map
    }

    /**
     * Builds one group FileModel per checksum around that checksum's list. The order follows the
     * HashMap's key order, not the scan order.
     */
    private fun buildGroupsFromMap(allDocumentMap: HashMap<String, List<FileModel>>): java.util.ArrayList<FileModel> {
        val list: java.util.ArrayList<FileModel> = java.util.ArrayList()
        for (checksum in allDocumentMap.keys) {
            if (scanTask?.isCancelled != false) {
                break
            }
            val lstDocument2 =
                allDocumentMap[checksum]!!
            list.add(FileModel(lstDocument2))
        }
        return list
    }

    // Breadth-first walk of the directory tree collecting document and archive files
    private fun scanDirectory(file: File): java.util.ArrayList<FileModel> {
        val allDuplicate: java.util.ArrayList<FileModel> =
            java.util.ArrayList()
        val scanDirectory: Queue<File> = LinkedList()
        // The walk starts from the root's direct children and adds each listed directory's
        // children to the back of the queue.
        val listFiles = file.listFiles()!!.toMutableList()
        scanDirectory.addAll(listFiles)
        while (!scanDirectory.isEmpty()) {
            // Cancelling stops the walk, and the files collected so far are returned.
            if (scanTask?.isCancelled != false) {
                break
            }
            val remove = scanDirectory.remove()
            if (!remove.isDirectory) {
                val name = remove.name.lowercase(Locale.getDefault())
                // The extension is matched on the lowercased name, as deleteSelected does.
                if (!name.endsWith(".ppt") && !name.endsWith(".txt")
                    && !name.endsWith(".pptx") && !name.endsWith(".xlr")
                    && !name.endsWith(".xls") && !name.endsWith(".xlsx")
                    && !name.endsWith(".7z") && !name.endsWith(".rar")
                    && !name.endsWith(".z") && !name.endsWith(".zip")
                    && !name.endsWith(".doc") && !name.endsWith(".odt") && !name.endsWith(
                        ".pdf"
                    )
                ) {
                    continue
                }
                // The raw byte length is passed along with its formatted text.
                val length = remove.length()
                allDuplicate.add(
                    FileModel(
                        "",remove.path, remove.name, TempFileHelper.formatSize(length), length, false
                    )
                )
                continue
            } else {
                // Directories that cannot be listed (null) or have no entries add nothing to the
                // queue.
                val listFiles2 = remove.listFiles()
                if (listFiles2 == null || listFiles2.isEmpty()) {
                    continue
                }
                scanDirectory.addAll(listFiles2.toMutableList())
            }
        }
        return allDuplicate
    }

    /**
     * Keeps only groups with more than one copy; a group holding a single file is not a duplicate.
     */
    private fun filterDuplicateGroups(allRemainGroups: java.util.ArrayList<FileModel>): java.util.ArrayList<FileModel> {
        val duplicateGroups: java.util.ArrayList<FileModel> = java.util.ArrayList()
        for (i in allRemainGroups.indices) {
            if (allRemainGroups[i].value.size > 1) {
                duplicateGroups.add(allRemainGroups[i])
            }
        }
        return duplicateGroups
    }

    /**
     * Its arguments are not used. The counter is zeroed, but updateSelectionUi immediately
     * recomputes it from the flags.
     */
    private fun onGroupCheckChanged(allRemainGroups: List<FileModel>, checkBox: AppCompatCheckBox, position: Int, isChecked: Boolean) {
        selectedFileCount = 0
        updateSelectionUi()
    }

    /**
     * A new child adapter is created each time a group is bound; childAdapter keeps only the most
     * recent one.
     */
    private fun showChildList(i: Int, rvDocumentsPics: CustomRecyclerView, size: List<FileModel>, llEmptyViewMain: LinearLayout, model: FileModel, checkBox: AppCompatCheckBox) {
        childAdapter = ChildItemAdapter(checkBox, i, size, model, this, model)

        rvDocumentsPics.adapter = childAdapter
    }

    /**
     * Child list for one group. It opens the viewer on expand, and keeps the group's check box and
     * the group's isSelected flag in line with its copies.
     */
    private inner class ChildItemAdapter(
        private val childCheckBox: AppCompatCheckBox,
        private val groupPosition: Int,
        viewList: List<FileModel>,
        model: FileModel,
        context: Context,
        deleteModel: FileModel
    ) : SecondDocumentAdapter(viewList, context, deleteModel) {
        override fun onExpandClick(item: FileModel) {
            openDocumentViewer(item)
        }

        /**
         * Forwards to this adapter's onCheckedChanged, which has an empty body, so the user
         * toggling a group box does nothing here.
         */
        private inner class ChildCheckListener  : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                this@ChildItemAdapter.onCheckedChanged(buttonView, isChecked)
            }

        }

        /**
         * Toggles the copy and its counters, then checks the group box if at least one copy in the
         * group is selected. The group's isSelected follows the same rule, which matters because
         * updateSelectionUi only counts copies in selected groups. For example, unchecking the one
         * selected copy of a two-copy group leaves 0 selected, so both the box and the flag turn
         * false.
         */
        override fun onItemChecked(
            position: Int,
            item: FileModel,
            size: List<FileModel>,
            cbItem: AppCompatCheckBox
        ) {
            onChildItemChecked (item,cbItem)
            if (selectedFileCount==0) {
                findViewById<LinearLayout>(
                    R.id.llDelete
                ).visibility = View.GONE
            }
            var downloadCount = 0
            for (figure in size) {
                if (figure.isSelected) {
                    downloadCount++
                }
            }
            // The listener is detached while the box is set, so this update does not re-enter
            // listener code.
            childCheckBox.setOnCheckedChangeListener(null)
            childCheckBox.isChecked = downloadCount >= 1
            childCheckBox.setOnCheckedChangeListener (ChildCheckListener())
            duplicateGroups[groupPosition].isSelected = downloadCount > 0
            duplicateAdapter!!.notifyDataSetChanged()
        }

        override fun onCheckedChanged(cbItem: CompoundButton, isChecked: Boolean) {
        }
    }

    /**
     * Flips the copy's flag and moves both counters by one in the same direction. updateTotals is
     * told whether the copy was removed from the selection (true) or added (false), and receives
     * the new count.
     */
    private fun onChildItemChecked(model: FileModel, checkBox: AppCompatCheckBox) {
        if (model.isSelected) {
            selectedFileCount--
            model.isSelected = false
            var z = true
            val i = selectedCount - 1
            selectedCount = i
            updateTotals(model, z, i)
        } else {
            selectedFileCount++
            model.isSelected = true
            var z = false
            val i = selectedCount + 1
            selectedCount = i
            updateTotals(model, z, i)
        }
        if (selectedFileCount == 0) findViewById<LinearLayout>(R.id.llDelete).visibility =
            View.GONE else findViewById<LinearLayout>(R.id.llDelete).visibility = View.VISIBLE
    }

    /**
     * Adjusts totalSize incrementally instead of recounting. For example, if totalSize is 3000 and
     * a copy of size 1000 is deselected, it becomes 2000, and the text shows the new count passed
     * in as get.
     */
    private fun updateTotals(delete: FileModel, check: Boolean, get: Int) {
        if (!check) {
            totalSize += delete.unReadabeSize
            findViewById<AppCompatTextView>(R.id.tvTotalFile).text =
                "( $get File(s)," +""

            findViewById<AppCompatTextView>(R.id.tvTotalSize).text =
                TempFileHelper.formatSize(totalSize) + " Size )"

        } else {
            totalSize -= delete.unReadabeSize
            findViewById<AppCompatTextView>(R.id.tvTotalFile).text =
                "( $get File(s)," +""

            findViewById<AppCompatTextView>(R.id.tvTotalSize).text =
                TempFileHelper.formatSize(totalSize) + " Size )"
        }

    }

    /**
     * An SD card tree is used only when an sdcardPath is stored and tree URI access applies. Each
     * selected copy whose extension matches is deleted from storage. Every selected copy is
     * removed from its group whether or not its extension matched. Groups left with one copy or
     * none are then dropped.
     */
    private fun deleteSelected() {

        var df: DocumentFile? = null
        var hasSdcardAccess = false
        if (!TextUtils.isEmpty(AppPref.getInstance(this).getValue("sdcardPath", null)) && StorageUtils2.usesTreeUriAccess()) {
            val externalSdcard = Uri.parse(AppPref.getInstance(this).getValue("treeUri", ""))
            try {
                df = DocumentFile.fromTreeUri(this, externalSdcard)
            } catch (e: java.lang.Exception) {
            }
            hasSdcardAccess = true
        }
        val groupIterator = duplicateGroups.iterator()
        while (groupIterator.hasNext()) {
            val duplicateGroup = groupIterator.next()
            val iterator: MutableIterator<*> = duplicateGroup.value.iterator()
            while (iterator.hasNext()) {
                val doc = iterator.next() as FileModel
                val name = doc.fileName
                val lowerCaseName = name.lowercase(Locale.getDefault())
                if (doc.isSelected) {
                    if (lowerCaseName.endsWith(".ppt") || lowerCaseName.endsWith(".txt")
                        || lowerCaseName.endsWith(".pptx") || lowerCaseName.endsWith(".xlr")
                        || lowerCaseName.endsWith(".xls") || lowerCaseName.endsWith(".xlsx")
                        || lowerCaseName.endsWith(".7z") || lowerCaseName.endsWith(".rar")
                        || lowerCaseName.endsWith(".z") || lowerCaseName.endsWith(".zip")
                        || lowerCaseName.endsWith(".doc") || lowerCaseName.endsWith(".odt")
                        || lowerCaseName.endsWith(".pdf")
                    ) {
                        val file = File(doc.filePath)
                        // Paths under /storage/emulated are deleted directly through File.
                        if (doc.filePath.startsWith("/storage/emulated")) {
                            file.delete()
                        } else if (hasSdcardAccess && df != null && StorageUtils2.usesTreeUriAccess()) {
                            // Files on the SD card are removed through the granted tree URI
                            try {
                                // Splits the path into a parent and a last segment. For example,
                                // "/storage/card/Docs/a.pdf" gives the parent
                                // "/storage/card/Docs/" to resolve under the tree and the name
                                // "a.pdf" to find in it.
                                val documentFile = StorageUtils2.getDocumentFileFromPath(
                                    doc.filePath.removeSuffix(
                                        doc.filePath.split("/").toTypedArray()[doc.filePath.split("/")
                                            .toTypedArray().size - 1]
                                    ), df
                                )
                                if (documentFile != null) {
                                    val deleteFile = documentFile.findFile(
                                        doc.filePath.split("/").toTypedArray()[doc.filePath.split("/")
                                            .toTypedArray().size - 1]
                                    )
                                    deleteFile!!.delete()
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                Logger.log("tag", e.message)
                            }
                        } else {
                            file.delete()
                        }
                        // If the file is still present, the canonical path is tried, then
                        // Context.deleteFile with the path.
                        if (file.exists()) {
                            try {
                                file.canonicalFile.delete()
                                if (file.exists()) {
                                    this.deleteFile(file.path)
                                }
                            } catch (e: IOException) {
                                Logger.log("error", e.message.toString())
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    iterator.remove()
                }
            }

            // For example, a group of three copies with two selected keeps one copy, so it is no
            // longer a duplicate group and is removed.
            if (duplicateGroup.value.size <= 1) {
                groupIterator.remove()
            }
            duplicateGroup.isSelected = false
        }
        updateListVisibility()
    }

    /**
     * Switches between the empty state, which hides the list, the select-all box, the delete bar
     * and the animation, and the list state, based only on whether any groups remain.
     */
    private fun updateListVisibility() {
        if (duplicateGroups.isEmpty()) {
            llDelete.visibility = View.GONE
            cbSelectAll.visibility = View.GONE
            tvEmptyDescription.visibility = View.VISIBLE
            tvEmptyDescription.setText(R.string.no_duplicate_document_found)
            rvAllDocument .visibility = View.GONE
            lavScan.visibility = View.GONE
            llScanView.visibility = View.VISIBLE
        } else {
            llScanView.visibility = View.GONE
            tvEmptyDescription.visibility = View.GONE
            llDelete.visibility = View.VISIBLE
            cbSelectAll.visibility = View.VISIBLE
            rvAllDocument .visibility = View.VISIBLE
        }
    }

    /**
     * Zeroes selectedFileCount and totalSize but leaves selectedCount as it is. The next
     * updateSelectionUi recounts all three.
     */
    private fun clearSelectionState() {
        selectedFileCount = 0
        totalSize = 0L
        llDelete.visibility = View.GONE
    }


    // Selects every copy except the first one of each group
    private fun selectAllGroups() {
        // Groups built by the scan have at least two copies, so value[0] exists. Every copy is
        // marked, then copy 0 is unmarked.
        for (group in duplicateGroups) {
            group.isSelected = true
            for (document in group.value) {
                document.isSelected = true
            }
            group.setChildSelected(true)
            group.value[0].isSelected = false
        }
        updateSelectionUi()
        duplicateAdapter!!.notifyDataSetChanged()
    }

    /**
     * Clearing the group flags as well means updateSelectionUi counts nothing and leaves the
     * select-all box unchecked.
     */
    private fun clearAllSelections() {
        for (group in duplicateGroups) {
            group.isSelected = false
            for (document in group.value) {
                document.isSelected = false
            }
        }
        selectedFileCount = 0
        updateSelectionUi()
        duplicateAdapter!!.notifyDataSetChanged()

    }

    /**
     * Recounts everything from the flags. Copies in a group whose isSelected is false are not
     * counted. allSelected stays true only if every group is flagged, which includes the case of
     * no groups. For example, two fully preselected groups of 2 and 3 copies give a count of 3.
     */
    private fun updateSelectionUi() {
        totalSize = 0
        selectedCount = 0
        selectedFileCount = 0
        var allSelected = true
        for (group in duplicateGroups) {
            val documents = group.value
            if (group.isSelected) {
                for (i in documents.indices) {
                    if (documents[i].isSelected) {
                        selectedCount++
                        totalSize += documents[i].unReadabeSize
                        selectedFileCount++
                    }
                }
            } else {
                allSelected = false
            }
        }
        findViewById<AppCompatCheckBox>(R.id.cbSelectAll).setOnCheckedChangeListener(null)
        findViewById<AppCompatCheckBox>(R.id.cbSelectAll).isChecked = allSelected
        findViewById<AppCompatCheckBox>(R.id.cbSelectAll)
            .setOnCheckedChangeListener(selectAllListener)
        findViewById<AppCompatTextView>(R.id.tvTotalFile).text =
            "( $selectedCount File(s)," +""
        findViewById<AppCompatTextView>(R.id.tvTotalSize).text =
            TempFileHelper.formatSize(totalSize) + " Size )"
        if (selectedFileCount == 0) findViewById<LinearLayout>(R.id.llDelete).visibility =
            View.GONE else findViewById<LinearLayout>(R.id.llDelete).visibility = View.VISIBLE
    }

    /**
     * Sends the document to DisplayDataActivity with request code 404, and onActivityResult
     * matches that code.
     */
    private fun openDocumentViewer(document: FileModel) {
        val intent = Intent(this@DocumentActivity, DisplayDataActivity::class.java)
        intent.putExtra("shareDocument", document)
        intent.putExtra("string", "document")
        startActivityForResult(intent, 404)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }


    /**
     * Reports every navigation item as handled without acting on it.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return true
    }

    /**
     * reScan cancels and forgets any current scan before startScan, because startScan does nothing
     * while scanTask is set.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.reScan -> {
                if (scanTask != null) {
                    scanTask!!.cancel(true)
                    scanTask = null
                }
                startScan()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun getConsentCallback(): Refreshable {
        return this
    }

    /**
     * These click handlers have empty bodies; they are passed to the dialogs for the buttons that
     * keep the user on this screen.
     */
    private object StayClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }

    }

    private object LeaveClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    private object DeleteCancelClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }
}
