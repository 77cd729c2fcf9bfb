/*
 * Lets the user pick a removable storage folder and returns its absolute path to the caller as the
 * "sdcardPath" result extra. Browsing starts at the folder two levels above external storage, and
 * each folder change starts a LoadFilesTask. Only the newest task, held in currentTask, may
 * publish its listing to the shared fileList and adapter. The Select action rejects the root and
 * internal storage. It then either creates the AutoBrareVexCard folder and returns the path at
 * once, or, when tree URI access is in use, asks for SD card access and returns after
 * onActivityResult stores and persists the granted tree URI.
 */
package com.sg.brarevex.screens

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView

import app.ads.Refreshable
import app.nav.FileMover
import app.util.AdHelper
import app.util.TempFileHelper
import app.util.StorageUtils2

import app.ViewIds

import com.sg.brarevex.R
import com.sg.brarevex.adapter.FilePickerAdapter2
import com.sg.brarevex.datawraper.model.FileManagerModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.utils.view.CustomRecyclerView

import java.io.File
import java.util.Collections

/**
 * Acts as its own click listener for the back and Select views, and as the adapter's file click
 * listener.
 */
class SdCardSelectionActivity : BaseActivity(), View.OnClickListener, FilePickerAdapter2.OnFileClickListener {
    /**
     * One list instance is shared with the adapter. Each LoadFilesTask lists into its own list off
     * the main thread; onPostExecute copies that here and sorts it.
     */
    private val fileList: MutableList<FileManagerModel> = ArrayList()
    private var fileAdapter: FilePickerAdapter2?=null
    private var appPref: AppPref?=null
    /**
     * Holds the latest listing task started. LoadFilesTask.onPostExecute compares itself against
     * this, so replacing it makes any earlier task's result be ignored.
     */
    private var currentTask: AsyncTask<*, *, *>? = null

    /**
     * Two parents up from the external storage directory, so /storage/emulated/0 gives /storage.
     * It is both the starting folder and the folder at which back closes the activity.
     */
    private val storageRoot: File? = Environment.getExternalStorageDirectory().parentFile.parentFile
    /**
     * The folder currently shown, and the one Select acts on.
     */
    private var destinationFile: File? = storageRoot
    /**
     * Set only by onMoveClicked. handleTransferFlags treats an empty value as nothing left to do.
     */
    private var selectedPath: String = ""

    override fun getLayoutResId() = R.layout.activity_file_manager_screen
    override fun getConsentCallback(): Refreshable? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    /**
     * Reuses the file manager layout as a picker: the delete action is hidden and the move action
     * becomes Select. The listing of the root starts on the thread pool before the click listeners
     * are attached.
     */
    private fun initViews() {

        setupEdgeToEdge(findViewById<LinearLayout>(ViewIds.llMain))

        findViewById<LinearLayout>(ViewIds.llDelete).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.llMove).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(ViewIds.ivMove).setImageResource(R.drawable.ic_done_arrow)
        findViewById<AppCompatTextView>(ViewIds.tvMove).setText(R.string.select)

        appPref = AppPref.getInstance(this@SdCardSelectionActivity)
        loadAd()
        findViewById<SearchView>(ViewIds.svSearch).visibility = View.GONE
        setupRecyclerView()
        currentTask = LoadFilesTask(destinationFile!!).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        setClickListeners()
    }

    private fun loadAd() {
        AdHelper.loadBanner(
            findViewById<RelativeLayout>(ViewIds.rlAdLayout),
            this@SdCardSelectionActivity
        )
    }

    private fun setClickListeners() {
        findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.llMove).setOnClickListener(this)
    }

    /**
     * At the root the activity is closed through the base back handling and any running listing is
     * cancelled. Below the root, the parent folder becomes current and is listed.
     */
    private fun navigateUp() {
        if (storageRoot == null) return
        if (storageRoot.absolutePath.equals(destinationFile?.absolutePath, true)) {
            super.onBackPressed()

            if (currentTask != null) {
                currentTask?.cancel(true)
                currentTask = null
            }

        } else {

            val currentDir = File(destinationFile!!.absolutePath)
            if (currentDir.exists() && currentDir.parentFile != null) {
                destinationFile = currentDir.parentFile
                // This start uses AsyncTask's default serial executor, whereas the starts in
                // initViews and onFileClick use the thread pool.
                currentTask = LoadFilesTask(destinationFile!!).execute()
            }
        }
    }

    /**
     * Refuses the storage root and the internal storage directory, comparing paths
     * case-insensitively. Any other folder becomes selectedPath.
     */
    private fun onMoveClicked() {
        if (destinationFile?.absolutePath.equals(storageRoot?.absolutePath, true)) {
            showToast(getString(R.string.root_folder_selection_error), true)
        } else if (destinationFile?.absolutePath.equals(Environment.getExternalStorageDirectory().absolutePath, true)
        ) {
            showToast(getString(R.string.internal_storage_path_selection_error), true)
        } else {
            selectedPath = destinationFile!!.absolutePath
            proceedWithSelection()
        }
    }

    /**
     * Which way the path is returned depends on StorageUtils2.usesTreeUriAccess().
     */
    private fun proceedWithSelection() {
        val treeUri = appPref!!.getValue("treeUri", "")

        if (StorageUtils2.usesTreeUriAccess()) {
            requestTreePermission(treeUri)
        } else {
            // Without tree URI access the path is used directly. The AutoBrareVexCard folder is
            // created under it before the path is returned.
            TempFileHelper.ensureDirectory(selectedPath + File.separator + "AutoBrareVexCard")
            returnSelectedPath()
        }
    }

    private fun requestTreePermission(treeUri: String) {
        // handleTransferFlags returns true only for an empty selectedPath. A chosen path therefore
        // leads to the SD card access request, and the path is returned by onActivityResult when
        // it receives request code 700 with a non-empty stored tree URI.
        if (handleTransferFlags()) {
            returnSelectedPath()
        } else {
            FileMover().requestSdCardAccess(this)
        }
    }


    /**
     * Starts a transfer service run if either the isTransfer or the scheduleTransfer preference is
     * set. The result is false whenever selectedPath is non-empty.
     */
    private fun handleTransferFlags(): Boolean {
        if (TextUtils.isEmpty(selectedPath)) return true
        val isTransfer = appPref!!.getValue("isTransfer", false)
        val scheduleTransfer = appPref!!.getValue("scheduleTransfer", false)
        if (isTransfer || scheduleTransfer) {
            StorageUtils2.startFileTransferService(
                this,
                "automaticallyTransfer",
                null,
                "",
                1,
                ""
            )
        }
        return false
    }

    /**
     * Hands selectedPath back under the "sdcardPath" extra with RESULT_OK and closes the picker.
     */
    private fun returnSelectedPath() {

        val resultIntent = Intent().apply {
            putExtra("sdcardPath", selectedPath)
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {

            // Request code 700 carries the chosen tree; any other code falls through with no
            // action here.
            700 -> {
                data?.let {
                    val treeUri = data.data // Get the URI of the selected folder/drive
                    // The URI is stored before the access check, so the next proceedWithSelection
                    // reads it.
                    appPref!!.setValue("treeUri", treeUri.toString())
                    if (StorageUtils2.usesTreeUriAccess()) {
                        treeUri?.let {
                            // Persistable grants are kept across device restarts, as the
                            // ContentResolver API defines.
                            contentResolver.takePersistableUriPermission(
                                treeUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            )
                        }
                        // The path is returned only when a non-empty tree URI was saved; otherwise
                        // the picker stays open.
                        if (!appPref!!.getValue("treeUri", "")
                                .equals("", ignoreCase = true)
                        ) {
                            val uri = Uri.parse(appPref!!.getValue("treeUri", ""))
                            TempFileHelper.persistUriPermission(this, uri)
                            returnSelectedPath()
                        }
                    }
                }
            }
        }
    }

    private fun setupRecyclerView() {
        // The adapter is built over fileList itself, so in-place changes to fileList reach it once
        // updateFiles is called.
        fileAdapter = FilePickerAdapter2(fileList, this, this)
        // An empty listing shows the empty view with the no SD card path message.
        findViewById<CustomRecyclerView>(ViewIds.rvFilePathSelection).setEmptyView(findViewById<LinearLayout>(ViewIds.llEmptyViewMain))
        findViewById<CustomRecyclerView>(ViewIds.rvFilePathSelection).setEmptyTitleDescriptionAndImage(
            getString(R.string.no_sd_card_path_found),
            "",
            R.drawable.ic_file_note_found,
            false
        )
        findViewById<CustomRecyclerView>(ViewIds.rvFilePathSelection).adapter = fileAdapter
    }

    /**
     * Lists destinationDir into its own listing on a background thread, then publishes it on the
     * main thread. As an inner class it reads storageRoot, currentTask and the activity's views.
     */
    @SuppressLint("StaticFieldLeak")
    inner class LoadFilesTask(private val destinationDir: File) : AsyncTask<String, String, String>() {
        private val listing = ArrayList<FileManagerModel>()

        override fun doInBackground(vararg params: String?): String? {
            // Only the storage root lists its entries; any deeper folder just shows the "up" entry
            if (destinationDir.absolutePath.equals(storageRoot?.absolutePath, true)) {
                loadFiles(destinationDir, listing)
            } else listing.apply {
                clear()
                // A null file marks the up entry, and onFileClick turns a click on it into back
                // navigation.
                add(FileManagerModel(null, getString(R.string.up_folder), 0))
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            // A listing that a later one has replaced is dropped.
            if (!isFinishing && currentTask === this) {
                // The adapter is first given an empty list. fileList then takes this listing, is
                // sorted in place and handed over again.
                fileAdapter?.updateFiles(ArrayList<FileManagerModel>())
                fileList.clear()
                fileList.addAll(listing)
                if (fileList.isNotEmpty()) {
                    fileList.apply {
                        // Collections.sort is stable. After the second sort, entries are therefore
                        // grouped by file type and, within a type, keep the modified-time order
                        // from the first sort.
                        Collections.sort(this, StorageUtils2.modifiedTimeComparator)
                        Collections.sort(this, StorageUtils2.fileTypeComparator)
                    }
                }
                // At /storage the header shows the select prompt instead of the raw path.
                if (destinationDir.absolutePath == "/storage") {
                    findViewById<AppCompatTextView>(ViewIds.tvStorage).setText(R.string.select_sd_path)
                } else {
                    findViewById<AppCompatTextView>(ViewIds.tvStorage).text = destinationDir.absolutePath
                }
                findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).visibility = View.GONE
                fileAdapter?.updateFiles(fileList)
            }
        }
    }

    /**
     * Rebuilds listing from directory with two kinds of entry: non-empty files, and folders whose
     * names do not start with a dot and whose paths avoid the excluded words. A folder's count
     * leaves out dot-named children, so 5 children with 2 hidden gives 3. A folder whose children
     * cannot be listed gets 0.
     */
    fun loadFiles(directory: File, listing: MutableList<FileManagerModel>) {
        listing.clear()
        val files = directory.listFiles()
        if (files != null) {
            for (file in files) {
                if (file != null) {
                    if (file.isDirectory) {
                        val count = file.listFiles()
                        var hiddenItems = 0

                        file.listFiles()?.let {
                            hiddenItems += countHiddenFiles(it)
                        }
                        val storagePath = file.absolutePath
                        // Any folder whose path contains emulated, self, sdcard0 or Private is
                        // left out of the listing. The match is case-sensitive.
                        if (!storagePath.contains("emulated") && !storagePath.contains("self") && !storagePath.contains("sdcard0") && !storagePath.contains(
                                "Private"
                            )
                        ) {
                            if (count != null && !file.name.startsWith(".")) {
                                listing.add(FileManagerModel(file, "directory", count.size - hiddenItems))
                            } else if (count == null && !file.name.startsWith(".")) {
                                listing.add(FileManagerModel(file, "directory", 0))
                            }
                        }

                    } else {
                        // Zero-length files are left out.
                        if (file.length() > 0)
                            listing.add(FileManagerModel(file, "file"))

                    }
                }

            }
        }
    }

    /**
     * Counts entries whose names begin with a dot; a null or empty array gives 0.
     */
    private fun countHiddenFiles(files: Array<File>?): Int {
        if (files == null) return 0
        if (files.isNullOrEmpty()) return 0
        var count = 0
        files.forEach {
            if (it.name.isNotEmpty() && (it.name.startsWith("."))) {
                count++
            }
        }
        return count
    }

    /**
     * For example, at /storage/1234-5678 the root path /storage does not contain the current path,
     * so navigateUp moves to /storage. At /storage itself it does, so the activity closes.
     */
    override fun onBackPressed() {
        if (storageRoot != null && !storageRoot.absolutePath.contains(destinationFile!!.absolutePath)) {
            navigateUp()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.ivBack -> onBackPressed()
            R.id.llMove -> onMoveClicked()
        }
    }

    /**
     * Clicks on plain files do nothing. A directory becomes the current folder and is listed on
     * the thread pool.
     */
    override fun onFileClick(file: File?) {
        if (file == null) {
            onBackPressed()
            return
        } else if (file?.isDirectory == true) {
            destinationFile = file
            currentTask = LoadFilesTask(file).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

}
