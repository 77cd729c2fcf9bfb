/*
 * Finds media files of one kind (image, video or audio, chosen by an intent extra) that share a
 * checksum, shows them in groups, and deletes the copies the user ticks. A ScanTask reads
 * MediaStore rows and has StorageUtils2 hash them off the main thread. It then builds checksum
 * groups and keeps those with two or more files, and onPostExecute hands them to the
 * DuplicateAdapter. duplicateList is the shared state that the adapter callbacks, the selection
 * helpers and both delete paths read and change, and updateSelectionSummary recounts it after each
 * change. Results are copied into per-type lists in the companion object, so a later instance of
 * the activity shows them without scanning again.
 */
package com.sg.brarevex.screens

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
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
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import butterknife.OnClick
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.navigation.NavigationView
import com.sg.brarevex.R
import com.sg.brarevex.adapter.DuplicateAdapter
import com.sg.brarevex.datawraper.model.FileModel
import com.sg.brarevex.utils.view.CustomRecyclerView
import app.ads.PermissionCallback
import app.ads.Refreshable
import app.util.AdHelper
import app.util.AppPaths
import app.util.Dialogs
import app.util.TempFileHelper
import app.util.StorageUtils2
import app.ViewIds

class DuplicateFindActivity : BaseActivity(), Refreshable, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Created in setupList. The selection and delete helpers dereference it with !!, so they rely
     * on setupList having run first.
     */
    private var duplicateAdapter: DuplicateAdapter? = null
    /**
     * Holds the current scan. It is null when no scan has started or after a rescan or a stop
     * dropped it, and startScan starts a new task only while it is null.
     */
    private var scanTask: AsyncTask<*, *, *>? = null
    /**
     * Compared with AppPaths.mediaTypeImage, mediaTypeVideo and mediaTypeAudio. Any other value
     * leaves the query URI null, so a scan finds nothing and the titles and messages stay unset.
     */
    private var mediaType = 0
    /**
     * selectedCount and selectedFiles are both recounted by updateSelectionSummary and come out
     * equal there; onBackPressed reads selectedCount and confirmDelete reads selectedFiles.
     */
    private var selectedCount = 0
    /**
     * Sum in bytes of the files picked for deletion, shown formatted in tvTotalSize.
     */
    private var selectedSize: Long = 0
    private var selectedFiles = 0
    private var progressDialog: ProgressDialog? = null
    /**
     * One FileModel per checksum, whose value lists the files sharing it, with the copy that is
     * kept at index 0.
     */
    private var duplicateList: ArrayList<FileModel> = ArrayList()
    /**
     * A ScanTask sets this on its own worker thread for the length of doInBackground. The helpers
     * it calls then check that task's cancel flag rather than scanTask, which a rescan may already
     * have pointed at a newer task.
     */
    private val runningTask = ThreadLocal<AsyncTask<*, *, *>?>()

    /**
     * On the worker thread during a scan this reads the running task's flag. On any other thread
     * it falls back to scanTask, and with no task at all it reports false.
     */
    private fun isScanCancelled(): Boolean {
        return runningTask.get()?.isCancelled ?: (scanTask?.isCancelled ?: false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen from turning off while this window is shown, which covers a long scan.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setupViews()
    }


    private fun setupViews() {
        setupEdgeToEdge(findViewById(ViewIds.rlMain))
        setupToolbar()
        AdHelper.loadBanner(findViewById(ViewIds.rlAdLayout), this)
        AdHelper.prepareAds(this)
        // mediaType must be read before setTitles and setupList, which both branch on it.
        readIntentType()
        setTitles()
        setupList()
        // The listener is detached while the box is ticked, so setting it here does not fire
        // applySelectAll.
        findViewById<AppCompatCheckBox>(ViewIds.cbSelectAll).setOnCheckedChangeListener(null)
        findViewById<AppCompatCheckBox>(ViewIds.cbSelectAll).isChecked = true
        findViewById<AppCompatCheckBox>(ViewIds.cbSelectAll).setOnCheckedChangeListener(selectAllListener)
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_duplicate_find
    }

    override fun getConsentCallback(): Refreshable {
        return this
    }

    /**
     * Reached through getConsentCallback; it repeats the two ad calls made in setupViews.
     */
    override fun refresh() {
        AdHelper.loadBanner(findViewById(ViewIds.rlAdLayout), this)
        AdHelper.prepareAds(this)
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar?>(ViewIds.tbMain))
    }

    private fun readIntentType() {
        // Falls back to 0 when the extra is missing.
        val mediaType: Int = intent.getIntExtra(AppPaths.activityKeyName, 0)
        this.mediaType = mediaType
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onBackPressed() {
        // A task that is PENDING or RUNNING counts as a scan in progress, so back asks whether to
        // stop it instead of leaving.
        if (scanTask == null || (scanTask!!.status != AsyncTask.Status.RUNNING && scanTask!!.status != AsyncTask.Status.PENDING)) {
            // With results shown, back first undoes a selection. It unticks select-all, whose
            // listener then clears everything, or it clears a partial selection directly; only
            // with nothing selected does it offer to leave.
            if (duplicateList.isNotEmpty()) {
                if (selectedCount > 0) {
                    if (findViewById<AppCompatCheckBox>(ViewIds.cbSelectAll).isChecked) {
                        findViewById<AppCompatCheckBox>(ViewIds.cbSelectAll).isChecked = false
                    } else {
                        clearSelection()
                    }

                } else {
                    // The first listener ignores its click; only the second one acts, by finishing
                    // the activity.
                    Dialogs.showStopScanningDialog(
                        this@DuplicateFindActivity,
                        R.string.alert,
                        R.string.are_you_sure_you_want_to_leave,
                        R.string.stay,
                        R.string.leave,
                        LeaveDialogListener.INSTANCE,
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                finish()
                            }
                        })

                }
            } else super.onBackPressed()


        } else {
            Dialogs.showStopScanningDialog(
                this@DuplicateFindActivity,
                R.string.stop_scanning,
                R.string.do_you_want_to_stop_scanning,
                R.string.stay,
                R.string.stop,
                StopScanDialogListener.INSTANCE,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // cancel(true) asks to interrupt the worker thread, and the helper loops
                        // also stop once isScanCancelled sees the flag.
                        scanTask!!.cancel(true)
                        scanTask = null
                        finish()
                    }
                })

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.reScan -> {
                // The old task is cancelled and dropped first because startScan does nothing while
                // scanTask is set. A cancelled AsyncTask does not get onPostExecute, so the old
                // scan cannot overwrite the new results.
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

    override fun onPause() {
        super.onPause()
    }

    fun getProgressDialog(): ProgressDialog? {
        return progressDialog
    }

    /**
     * Ticking selects every copy but the first in each group, and unticking clears all. Code that
     * sets isChecked itself detaches this listener first so these calls don't run.
     */
    private val selectAllListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                applySelectAll()
            } else {
                clearSelection()
            }
        }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return true
    }

    /**
     * At most one scan runs per activity: a call made while scanTask is set does nothing.
     */
    private fun startScan() {
        if (scanTask == null) {
            // Held before it starts: the background work reads scanTask for cancellation.
            val task = ScanTask()
            scanTask = task
            // Runs on the thread pool rather than AsyncTask's serial default, so a new scan need
            // not queue behind a cancelled one that is still finishing a step.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * One scan pass. It also serves as the progress callback handed to
     * StorageUtils2.computeChecksums, which calls onScanProgress.
     */
    private inner class ScanTask : AsyncTask<Void?, Void?, ArrayList<FileModel>>(), PermissionCallback {

        override fun onPreExecute() {
            // Runs on the main thread before the work starts. It empties the old groups and shows
            // the scanning views, hiding delete and select-all until results arrive.
            findViewById<LinearLayout?>(ViewIds.llDelete)?.visibility = View.GONE
            duplicateList.clear()
            duplicateAdapter?.notifyDataSetChanged()
            findViewById<LinearLayout?>(ViewIds.llScanning)?.visibility = View.VISIBLE
            findViewById<LinearLayout?>(ViewIds.llScanView)?.visibility = View.VISIBLE
            findViewById<LottieAnimationView?>(ViewIds.lavScan)?.visibility = View.VISIBLE
            findViewById<AppCompatCheckBox?>(ViewIds.cbSelectAll)?.visibility = View.GONE
        }

        override fun onStart() {
        }


        /**
         * The steps run in a fixed order: read MediaStore rows, compute checksums (progress goes
         * to onScanProgress), group by checksum, then keep only the groups with more than one
         * file.
         */
        override fun doInBackground(vararg params: Void?): ArrayList<FileModel> {
            // Registered first so isScanCancelled in the helpers sees this task. It is removed
            // before returning so the pooled thread does not keep pointing at it for a later task.
            runningTask.set(this)
            val allfiles = queryMediaStore(this@DuplicateFindActivity)
            // buildChecksumMap reads image.checksum from these same objects, so it relies on this
            // call having filled them.
            StorageUtils2.computeChecksums(this, allfiles, this)

            // After a cancel, each helper stops early and returns what it built so far; a
            // cancelled task gets no onPostExecute, so that partial list is not shown.
            val fileWithChecksumList = buildFileModelList(buildChecksumMap(allfiles))
            val duplicateGroups = keepGroupsWithDuplicates(fileWithChecksumList)
            // Pre-select every copy after the first one in each group
            for (fileModel in duplicateGroups) {
                val list = fileModel.getValue()
                // Example: in a group of three copies, indices 1 and 2 end up marked and index 0,
                // the copy that is kept, stays unmarked.
                for (i in list.indices) {
                    if (i != 0) {
                        list[i].isSelected = true
                    }
                }
            }
            runningTask.remove()
            return duplicateGroups
        }

        override fun onPostExecute(result: ArrayList<FileModel>?) {
            // The activity may have been closed while the scan ran in the background.
            if (isFinishing) return
            if (findViewById<LottieAnimationView?>(ViewIds.lavScan) == null || findViewById<RelativeLayout?>(ViewIds.rlAdLayout) == null) {
                return
            }
            findViewById<LottieAnimationView?>(ViewIds.lavScan)!!.visibility = View.GONE
            // Without results or an adapter, only the empty-description text is hidden, and the
            // scanning views stay as they were.
            if (result == null || duplicateAdapter == null) {
                findViewById<TextView?>(ViewIds.tvEmptyDescription)!!.visibility =
                    View.GONE
            } else {
                findViewById<AppCompatCheckBox?>(ViewIds.cbSelectAll)?.visibility =
                    View.VISIBLE
                duplicateList = result
                // The copy goes into the companion cache for this media type, so setupList in a
                // later instance shows it without scanning.
                if (mediaType == AppPaths.mediaTypeImage) {
                    imageDuplicates.clear()
                    imageDuplicates = ArrayList(result)
                } else if (mediaType == AppPaths.mediaTypeVideo) {
                    videoDuplicates.clear()
                    videoDuplicates = ArrayList(result)
                } else if (mediaType == AppPaths.mediaTypeAudio) {
                    audioDuplicates.clear()
                    audioDuplicates = ArrayList(result)
                }
                // The adapter gets the groups first. applySelectAll then marks every copy but the
                // first and recounts, and refreshEmptyState chooses between the list and the empty
                // view.
                duplicateAdapter!!.setGroups(duplicateList)
                applySelectAll()
                updateSelectionSummary()
                refreshEmptyState()
                if (getProgressDialog() != null) {
                    getProgressDialog()!!.dismiss()
                }
                findViewById<LinearLayout?>(ViewIds.llScanning)?.visibility =
                    View.GONE
                // An empty result keeps the scan panel visible, which refreshEmptyState has just
                // filled with the no-duplicates message.
                if (result.isEmpty()) {
                    findViewById<LinearLayout?>(ViewIds.llScanView)?.visibility =
                        View.VISIBLE
                } else {

                    findViewById<LinearLayout?>(ViewIds.llScanView)?.visibility = View.GONE

                }
            }
        }

        /**
         * Called from the checksum work off the main thread, so views are only touched inside
         * runOnUiThread. `done` counts the files hashed out of `total`. For example, 40 of
         * 120 shows "40/120".
         */
        override fun onScanProgress(progressText: Array<String?>, total: Int, done: Int) {
            runOnUiThread(
                Runnable
                {
                    // The progress bar may be absent from the layout; the count text is only
                    // written when the bar is present.
                    if (findViewById<ContentLoadingProgressBar?>(ViewIds.pbScanning) != null) {
                        findViewById<ContentLoadingProgressBar?>(ViewIds.pbScanning)!!
                            .setMax(total)
                        findViewById<ContentLoadingProgressBar?>(ViewIds.pbScanning)!!
                            .setProgress(done)
                        findViewById<AppCompatTextView?>(ViewIds.tvNoOfImages)!!.text =
                            "$done/$total"

                    }
                })
        }
    }


    /**
     * Groups files by checksum string. Example: checksums a, b, a give {a: [file1, file3], b:
     * [file2]}. A file with a null checksum gets no entry, so its lookup yields null and the !!
     * throws inside the try, which leaves that file out of every group.
     */
    fun buildChecksumMap(lstChecksum: ArrayList<FileModel>): HashMap<String, MutableList<FileModel>> {
        val checksumMap = HashMap<String, MutableList<FileModel>>()
        for (image in lstChecksum) {
            // Stops on cancel and returns the groups built so far.
            if (isScanCancelled()) break
            if (!checksumMap.containsKey(image.checksum) && image.checksum != null) checksumMap[image.checksum!!] =
                ArrayList<FileModel>()
            try {
                checksumMap[image.checksum]!!.add(image)

            } catch (e: Exception) {
            }
        }
        return checksumMap
    }

    /**
     * Keeps the groups whose value holds more than one file, so with the map above only group a
     * survives. The input order is kept.
     */
    private fun keepGroupsWithDuplicates(groupedMap: ArrayList<FileModel>): ArrayList<FileModel> {
        val duplicates = ArrayList<FileModel>()
        for (i in groupedMap.indices) {
            if (groupedMap[i].getValue().size > 1) {
                duplicates.add(groupedMap[i])
            }
        }
        return duplicates
    }

    /**
     * Wraps each checksum's file list in one group FileModel. The order follows HashMap key
     * iteration and is not sorted.
     */
    private fun buildFileModelList(groupedMap: HashMap<String, MutableList<FileModel>>): ArrayList<FileModel> {
        val list = ArrayList<FileModel>()
        for (checksum in groupedMap.keys) {
            if (isScanCancelled()) break

            val imageModels = groupedMap[checksum]
            list.add(FileModel(imageModels))

        }
        return list
    }

    /**
     * Reads path, id, display name and size for every row of the MediaStore table that matches the
     * media type. Each type has its own projection, but all three include the four columns read
     * below, so getColumnIndexOrThrow finds them. With an unknown type no query is made and the
     * list comes back empty.
     */
    private fun queryMediaStore(context: Activity): ArrayList<FileModel> {
        val mediaFiles = ArrayList<FileModel>()
        var projection: Array<String?> = arrayOf()
        val id: String?
        val name: String?
        val data: String?
        val size: String?
        val contentUri: Uri?

        if (mediaType == AppPaths.mediaTypeImage) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            id = MediaStore.Images.Media._ID
            name = MediaStore.Images.Media.DISPLAY_NAME
            size = MediaStore.Images.Media.SIZE
            data = MediaStore.Images.Media.DATA
            projection = arrayOf<String?>(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.SIZE
            )

        } else if (mediaType == AppPaths.mediaTypeVideo) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            id = MediaStore.Video.Media._ID
            name = MediaStore.Video.Media.DISPLAY_NAME
            size = MediaStore.Video.Media.SIZE
            data = MediaStore.Video.Media.DATA

            projection = arrayOf<String?>(
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE
            )
        } else if (mediaType == AppPaths.mediaTypeAudio) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

            id = MediaStore.Audio.Media._ID
            name = MediaStore.Audio.Media.DISPLAY_NAME
            size = MediaStore.Audio.Media.SIZE
            data = MediaStore.Audio.Media.DATA
            projection = arrayOf<String?>(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
            )
        } else {
            contentUri = null
            id = null
            name = null
            data = null
            size = null
        }
        if (contentUri != null) {
            // With no selection or sort order, every row of the table is read in the provider's
            // default order. A null cursor also yields an empty list.
            val cursor = context.getContentResolver()
                .query(contentUri, projection, null, null, null)
            if (cursor != null) {
                val dataColumn = cursor.getColumnIndexOrThrow(data)
                val sizeColumn = cursor.getColumnIndexOrThrow(size)
                val idColumn = cursor.getColumnIndexOrThrow(id)
                val nameColumn = cursor.getColumnIndexOrThrow(name)

                while (cursor.moveToNext()) {
                    // Checked on each row so a cancel ends the loop quickly; the cursor is still
                    // closed after the break.
                    if (isScanCancelled()) break
                    val path = cursor.getString(dataColumn)
                    val idFile = cursor.getString(idColumn)
                    val name = cursor.getString(nameColumn)
                    // The size is passed twice: once formatted by TempFileHelper and once as the
                    // raw byte count.
                    val modelObj = FileModel(
                        idFile, path,
                        name,
                        TempFileHelper.formatSize(cursor.getLong(sizeColumn)),
                        cursor.getLong(sizeColumn), false
                    )
                    mediaFiles.add(modelObj)
                }
                cursor.close()
            }
        }

        return mediaFiles
    }


    /**
     * Builds the adapter, then either reuses the cached groups for this media type or, when that
     * cache is empty, starts a scan. The scanning message shown first is replaced by whichever
     * path follows.
     */
    private fun setupList() {
        showScanningState()
        // The adapter reports taps through these overrides. Each override that changes a selection
        // ends with updateSelectionSummary, so the totals and the delete bar stay current.
        duplicateAdapter = object : DuplicateAdapter(this@DuplicateFindActivity, mediaType) {

            override fun onGroupSelected(fileModel: FileModel) {
                updateSelectionSummary()
            }


            // Ticking a group marks or clears every file in it, then unmarks index 0 again so the
            // first copy stays unmarked. Example: ticking a group of three selects files 1 and 2.
            override fun onItemChecked(position: Int, isChecked: Boolean) {
                duplicateList[position].getValue().forEach { img ->
                    img.isChildSelected = isChecked
                }

                duplicateList[position].getValue()[0].isChildSelected =
                    false
                duplicateAdapter!!.notifyDataSetChanged()

                updateSelectionSummary()
            }

            override fun onChildClicked(child: FileModel) {
                openDisplayActivity(child)
            }

            // A single file's box changes only that file. The group's isSelected stays as it was,
            // and updateSelectionSummary counts the file only if its group is selected.
            override fun onChildrenSelectionChanged(
                imageGroup: FileModel,
                checkbox: AppCompatCheckBox,
                childIndex: Int,
                isChecked: Boolean
            ) {
                imageGroup.value[childIndex].isChildSelected = isChecked
                duplicateAdapter!!.notifyDataSetChanged()
                updateSelectionSummary()
            }


        }


        findViewById<CustomRecyclerView?>(ViewIds.rvAllDocument)!!.setAdapter(duplicateAdapter)
        // The copy means that adding or removing groups in duplicateList leaves the cache list
        // unchanged; the FileModel objects themselves are shared by both lists.
        if (mediaType == AppPaths.mediaTypeImage) {
            duplicateList.clear()
            duplicateList = ArrayList(imageDuplicates)
        } else if (mediaType == AppPaths.mediaTypeVideo) {
            duplicateList.clear()
            duplicateList = ArrayList(videoDuplicates)
        } else if (mediaType == AppPaths.mediaTypeAudio) {
            duplicateList.clear()
            duplicateList = ArrayList(audioDuplicates)
        }
        if (duplicateList.isEmpty()) {
            startScan()
        } else {
            findViewById<LottieAnimationView?>(ViewIds.lavScan)!!.visibility = View.GONE
            findViewById<TextView?>(ViewIds.tvEmptyDescription)!!.visibility = View.GONE
            findViewById<LinearLayout?>(ViewIds.llScanning)?.visibility = View.GONE
            findViewById<LinearLayout?>(ViewIds.llScanView)?.visibility = View.GONE
            findViewById<AppCompatCheckBox?>(ViewIds.cbSelectAll)?.visibility = View.VISIBLE

            // Load cached data
            for (x in duplicateList.indices) {
                for (y in duplicateList[x].getValue().indices) {
                    duplicateList[x].getValue()[y].isSelected =
                        y != 0
                }
            }
            updateSelectionSummary()
            duplicateAdapter!!.setGroups(duplicateList)
            applySelectAll()
        }
    }


    @OnClick(R.id.ivBack, R.id.llDelete)
    fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> onBackPressed()
            R.id.llDelete -> confirmDelete()
        }
    }

    /**
     * Opens DisplayDataActivity for one file; onActivityResult handles the result under the same
     * request code, 121.
     */
    private fun openDisplayActivity(fileModel: FileModel?) {
        val intent = Intent(this@DuplicateFindActivity, DisplayDataActivity::class.java)
        intent.putExtra("shareImage", fileModel)

        intent.putExtra("string", "image")

        startActivityForResult(intent, 121)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results that carry data are handled. StorageUtils2.deleteDuplicateFile receives
        // both extras and an iterator over duplicateList, and the cache for this media type is
        // then rebuilt from duplicateList as it stands after that call.
        if (requestCode == 121 && data != null) {
            val delete: String? = data.getStringExtra("delete_share")

            val getLongClickFileName: String? = data.getStringExtra("fileNameForDelete")
            val mediaModelIterator = duplicateList.iterator()
            val contentResolver = getContentResolver()
            StorageUtils2.deleteDuplicateFile(
                this,
                mediaType,
                contentResolver,
                mediaModelIterator,
                getLongClickFileName,
                delete
            )
            if (mediaType == AppPaths.mediaTypeImage) {
                imageDuplicates.clear()
                imageDuplicates = ArrayList(duplicateList)
            } else if (mediaType == AppPaths.mediaTypeVideo) {
                videoDuplicates.clear()
                videoDuplicates = ArrayList(duplicateList)
            } else if (mediaType == AppPaths.mediaTypeAudio) {
                audioDuplicates.clear()
                audioDuplicates = ArrayList(duplicateList)
            }
            duplicateAdapter!!.notifyDataSetChanged()
            updateSelectionSummary()
            refreshEmptyState()
        }
    }

    /**
     * Recounts from scratch on each call, counting only files marked isChildSelected inside groups
     * whose isSelected is true. Example: two selected groups, each with one marked file of 1,000
     * and 2,000 bytes, give "2 File(s)" and the formatted size of 3,000 bytes. Select-all is
     * ticked only when every group is selected, which also holds for an empty list.
     */
    private fun updateSelectionSummary() {
        selectedSize = 0
        selectedFiles = 0
        selectedCount = 0

        var checked = true
        for (group in duplicateList) {
            val images = group.value
            if (group.isSelected) {
                for (i in images.indices) {
                    if (images[i].isChildSelected) {
                        selectedFiles++
                        selectedSize += images[i].unReadabeSize
                        selectedCount++

                    }
                }
            } else {
                checked = false

            }
        }
        // Detaching the listener keeps this update from calling applySelectAll or clearSelection,
        // both of which call back into this method.
        findViewById<AppCompatCheckBox>(ViewIds.cbSelectAll).setOnCheckedChangeListener(null)
        findViewById<AppCompatCheckBox>(ViewIds.cbSelectAll).isChecked = checked
        findViewById<AppCompatCheckBox>(ViewIds.cbSelectAll).setOnCheckedChangeListener(
            selectAllListener
        )

        findViewById<AppCompatTextView?>(ViewIds.tvTotalFile)!!.text =
            java.lang.String.format("( %s", "$selectedFiles File(s),")
        findViewById<AppCompatTextView?>(ViewIds.tvTotalSize)!!.text =
            TempFileHelper.formatSize(selectedSize) + " Size )"
        // The delete bar shows only while at least one file is counted.
        if (selectedCount == 0) {
            findViewById<LinearLayout>(ViewIds.llDelete).visibility = View.GONE
        } else
            findViewById<LinearLayout>(ViewIds.llDelete).visibility = View.VISIBLE

    }

    /**
     * Marks each group and every file in it except the first. Index 0 is read, so each group needs
     * at least one file; groups from a scan have two or more.
     */
    private fun applySelectAll() {
        for (group in duplicateList) {
            group.isSelected = true
            for (image in group.value) {
                image.isChildSelected = true
            }
            group.value[0].isChildSelected = false
        }
        updateSelectionSummary()
        duplicateAdapter!!.notifyDataSetChanged()
    }

    /**
     * Unlike applySelectAll, this also unselects the groups, so updateSelectionSummary counts
     * nothing and unticks select-all.
     */
    private fun clearSelection() {
        for (group in duplicateList) {
            group.isSelected = false
            for (image in group.value) {
                image.isChildSelected = false
            }

        }
        selectedCount = 0
        updateSelectionSummary()
        duplicateAdapter!!.notifyDataSetChanged()
    }

    /**
     * Hides the delete bar and zeroes the size and count without a recount; it runs right after a
     * delete.
     */
    private fun hideDeleteBar() {
        selectedSize = 0
        selectedCount = 0
        findViewById<LinearLayout?>(ViewIds.llDelete)!!.visibility = View.GONE
    }

    /**
     * selectedFiles holds the count from the last updateSelectionSummary. Confirming deletes the
     * marked files, writes the remaining groups back into the cache and resets the screen;
     * DeleteDialogListener handles the other button.
     */
    private fun confirmDelete() {
        if (selectedFiles > 0) {
            val confirmText = getDeleteConfirmMessage()

            Dialogs.showDeleteConfirmation(
                this@DuplicateFindActivity,
                getString(R.string.delete),
                confirmText, getString(R.string.delete),
                View.OnClickListener {
                    // The delete runs first, so the cache and the adapter below receive
                    // duplicateList as StorageUtils2 leaves it. refreshAfterDelete may already
                    // have called finish, and the steps below still run.
                    refreshAfterDelete()
                    if (mediaType == AppPaths.mediaTypeImage) {
                        imageDuplicates.clear()
                        imageDuplicates.addAll(duplicateList)
                    } else if (mediaType == AppPaths.mediaTypeVideo) {
                        videoDuplicates.clear()
                        videoDuplicates.addAll(duplicateList)
                    } else if (mediaType == AppPaths.mediaTypeAudio) {
                        audioDuplicates.clear()
                        audioDuplicates.addAll(duplicateList)
                    }
                    duplicateAdapter!!.setGroups(duplicateList)
                    updateSelectionSummary()
                    val emptyMsg = findViewById<TextView?>(ViewIds.tvEmptyDescription)!!
                    emptyMsg.text = buildEmptyMessage()
                    hideDeleteBar()
                },
                DeleteDialogListener.INSTANCE
            )
        } else {
            showToast(getString(R.string.please_select_atleast_one_item), true)
        }
    }

    /**
     * Returns an empty string when mediaType matches none of the three types.
     */
    private fun getDeleteConfirmMessage(): String {
        var text = ""

        if (mediaType == AppPaths.mediaTypeImage) {
            text = getString(R.string.image_delete_cofirmation)

        } else if (mediaType == AppPaths.mediaTypeVideo) {
            text = getString(R.string.video_delete_confirmaiotn)

        } else if (mediaType == AppPaths.mediaTypeAudio) {
            text = getString(R.string.audio_delete_confitmation)

        }

        return text
    }


    /**
     * When no groups remain, the activity finishes; refreshEmptyState still runs before it goes
     * away.
     */
    private fun refreshAfterDelete() {
        //deleting from storage
        StorageUtils2.deleteCheckedFiles(this, duplicateList)


        if (duplicateList.isEmpty()) {
            finish()
        }

        refreshEmptyState()
    }

    /**
     * Switches between the list and the empty panel. When empty, it hides delete and select-all
     * and shows the no-duplicates text in the scan panel; otherwise it shows the list and
     * select-all.
     */
    private fun refreshEmptyState() {
        if (duplicateList.isEmpty()) {

            findViewById<LinearLayout?>(ViewIds.llDelete)!!.visibility = View.GONE
            findViewById<AppCompatCheckBox?>(ViewIds.cbSelectAll)!!.visibility = View.GONE

            findViewById<TextView?>(ViewIds.tvEmptyDescription)!!.visibility = View.VISIBLE


            findViewById<TextView?>(ViewIds.tvEmptyDescription)!!.text = buildEmptyMessage()
            findViewById<LottieAnimationView?>(ViewIds.lavScan)!!.visibility = View.GONE
            findViewById<LinearLayout?>(ViewIds.llScanView)!!.visibility = View.VISIBLE
            findViewById<CustomRecyclerView?>(ViewIds.rvAllDocument)!!
                .setVisibility(View.GONE)

        } else {
            findViewById<LinearLayout?>(ViewIds.llScanView)!!.visibility = View.GONE
            findViewById<CustomRecyclerView?>(ViewIds.rvAllDocument)!!
                .setVisibility(View.VISIBLE)
            findViewById<TextView?>(ViewIds.tvEmptyDescription)!!.visibility = View.GONE
            findViewById<AppCompatCheckBox?>(ViewIds.cbSelectAll)!!.visibility =
                View.VISIBLE
        }
    }

    /**
     * Runs before the adapter exists, and getScanningMessage also makes the scan animation
     * visible.
     */
    private fun showScanningState() {
        findViewById<LinearLayout?>(ViewIds.llScanning)?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(ViewIds.llScanView)?.visibility = View.VISIBLE
        findViewById<TextView?>(ViewIds.tvEmptyDescription)!!.visibility = View.VISIBLE
        findViewById<TextView?>(ViewIds.tvEmptyDescription)!!.text = getScanningMessage()
    }

    /**
     * Returns null for an unknown mediaType, and it shows the animation whatever the type.
     */
    private fun getScanningMessage(): String? {

        var text: String? = null
        if (mediaType == AppPaths.mediaTypeImage) {
            text = getString(R.string.scanning_duplicate_image)

        } else if (mediaType == AppPaths.mediaTypeVideo) {
            text = getString(R.string.scanning_duplicate_videos)

        } else if (mediaType == AppPaths.mediaTypeAudio) {
            text = getString(R.string.scanning_duplicate_audios)
        }
        findViewById<LottieAnimationView?>(ViewIds.lavScan)!!.visibility = View.VISIBLE
        return text
    }

    /**
     * Returns null for an unknown mediaType. Each call also hides the scan animation, so both
     * callers stop it.
     */
    private fun buildEmptyMessage(): String? {
        var text: String? = null


        if (mediaType == AppPaths.mediaTypeImage) {
            text = getString(R.string.no_duplicate_image_found)

        } else if (mediaType == AppPaths.mediaTypeVideo) {
            text = getString(R.string.no_duplicate_video_found)

        } else if (mediaType == AppPaths.mediaTypeAudio) {
            text = getString(R.string.no_duplicate_audio_found)
        }
        findViewById<LottieAnimationView?>(ViewIds.lavScan)!!.visibility = View.GONE
        return text
    }

    /**
     * For an unknown mediaType, the title texts from the layout stay unchanged.
     */
    private fun setTitles() {
        if (mediaType == AppPaths.mediaTypeImage) {
            findViewById<AppCompatTextView?>(ViewIds.tvTitle)!!.setText(R.string.duplicate_images)
            findViewById<AppCompatTextView?>(ViewIds.tvinfoText)!!.setText(R.string.image)
        } else if (mediaType == AppPaths.mediaTypeVideo) {
            findViewById<AppCompatTextView?>(ViewIds.tvTitle)!!.setText(R.string.duplicate_videos)
            findViewById<AppCompatTextView?>(ViewIds.tvinfoText)!!.setText(R.string.video)
        } else if (mediaType == AppPaths.mediaTypeAudio) {
            findViewById<AppCompatTextView?>(ViewIds.tvTitle)!!.setText(R.string.duplicate_audios)
            findViewById<AppCompatTextView?>(ViewIds.tvinfoText)!!.setText(R.string.audio)
        }
    }

    /**
     * Per-type results kept for the life of the process and shared by every instance of this
     * activity. setupList reads them, and the scan, delete and activity-result paths write them.
     */
    companion object {
        private var imageDuplicates: ArrayList<FileModel> = ArrayList()
        private var videoDuplicates: ArrayList<FileModel> = ArrayList()
        private var audioDuplicates: ArrayList<FileModel> = ArrayList()
    }
}
