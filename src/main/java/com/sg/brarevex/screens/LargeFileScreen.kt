/*
 * Scans external storage for large files and lists them so the user can open, search, select,
 * delete or move them. onCreate prepares the preferences and views, then starts a scan whose
 * results replace largeFiles and feed a JunkedAdapter. The adapter reports back through
 * onItemFinished and onItemFailed. The first enters selection mode, and the second either toggles
 * a selection or opens the file by extension. The fields selectionMode, selectedCount,
 * selectedSize and totalSize are shared by every handler and must be kept in step, and
 * clearSelection is the common way back to the idle state.
 */
package com.sg.brarevex.screens

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import butterknife.OnClick

import app.ads.IdListener
import app.ads.Refreshable
import app.ads.ScanProgressListener
import app.apkfiles.TaskListener
import app.nav.FileMover
import app.storage.util.getSDCardPath
import app.util.AdHelper
import app.util.AppPaths
import app.util.Dialogs
import app.util.FileUtils
import app.util.JunkScanner
import app.util.StorageUtils2
import app.util.TempFileHelper

import com.sg.brarevex.R
import com.sg.brarevex.adapter.JunkedAdapter
import com.sg.brarevex.datawraper.model.JunkScannerModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.utils.view.CustomRecyclerView

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LargeFileScreen : BaseActivity(), ScanProgressListener, SearchView.OnQueryTextListener,
    SearchView.OnCloseListener, TaskListener, Refreshable, IdListener {

    /**
     * Created in setupRecyclerView after each scan; methods that use it must not run before the
     * first scan result arrives.
     */
    private lateinit var junkedAdapter: JunkedAdapter
    private lateinit var context: Context
    /**
     * The size shown in the header; when nothing is selected it is reset to totalSize, otherwise
     * it is the sum of the selected files' lengths.
     */
    private var selectedSize = 0L
    /**
     * Set by onFileFound during the scan and by deleteLargeFiles after removal; used as the reset
     * value for selectedSize.
     */
    private var totalSize = 0L
    /**
     * Counts selected items; updateTitle shows the "selected" title only while it is above zero.
     */
    private var selectedCount = 0
    /**
     * An empty value means no SD card path is known, which hides the move button and blocks the
     * move flow in onMoveClicked.
     */
    private var sdcardPath = ""
    private lateinit var appPref: AppPref
    private var selectionMode = false // Flag to track selection mode
    /**
     * Replaced, not refilled, by the list each scan returns, so the adapter is rebuilt in
     * setupRecyclerView to point at the new list.
     */
    private var largeFiles = ArrayList<JunkScannerModel>()
    private lateinit var fileMover: FileMover

    override fun getLayoutResId(): Int {
        return R.layout.activity_large_file_screen
    }

    private fun setupViews() {
        setupEdgeToEdge(findViewById<LinearLayout>(R.id.llMain))
        fileMover = FileMover()
        // Passes this activity twice, once as the Refreshable and once as the IdListener, so
        // refresh can later reload the same ad slot.
        AdHelper.loadNativeAd(findViewById<FrameLayout>(R.id.flNativeAd), true, this, this)

        AdHelper.prepareAds(context)

        // Set search text color
        val searchEditText: EditText =
            (findViewById<SearchView>(R.id.svSearch)).findViewById(com.sg.brarevex.R.id.search_src_text)
        searchEditText.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        // Starts the scan before the SD card path is refreshed, so it does not depend on
        // sdcardPath.
        loadStorageFiles()
        // Reads the stored path first, and loadSdcardPath then recomputes and overwrites both the
        // field and the stored value.
        sdcardPath = appPref.getValue("sdcardPath", "")
        (findViewById<SearchView>(R.id.svSearch)).setOnQueryTextListener(this)
        (findViewById<SearchView>(R.id.svSearch)).setOnCloseListener(this)
        (findViewById<AppCompatTextView>(R.id.tvHeaderTitle)).text =
            getString(R.string.large)
        loadSdcardPath() // fetch sdcard path from storage
    }


    // Scan storage and show results
    private fun loadStorageFiles() {
        val progressBar = findViewById<ProgressBar>(R.id.pbProgress)
        progressBar.visibility = View.VISIBLE

        // The directory walk runs on the IO dispatcher, and views are touched only inside the Main
        // context below.
        lifecycleScope.launch(Dispatchers.IO) {
            // This activity is passed as the ScanProgressListener, so onFileFound receives
            // progress while this call is running.
            val instance =
                JunkScanner().scanDirectory(Environment.getExternalStorageDirectory(), this@LargeFileScreen)

            withContext(Dispatchers.Main) {
                // Skips all view work when the activity is finishing or its progress bar is no
                // longer found, since the scan can outlast the screen.
                if (!isFinishing) {
                    if (findViewById<ProgressBar>(R.id.pbProgress) != null) {
                        updateTitle()
                        (findViewById<ProgressBar>(R.id.pbProgress))?.visibility = View.GONE

                        largeFiles.clear()
                        // The scan result becomes the backing list itself; the clear on the line
                        // above empties the old list before it is dropped.
                        largeFiles = instance as ArrayList<JunkScannerModel>
                        (findViewById<AppCompatTextView>(R.id.tvFileName))?.visibility = View.GONE
                        setupRecyclerView()

                        // With no results the search box and size row are hidden; otherwise only
                        // the search box is shown.
                        if (largeFiles.size == 0) {
                            findViewById<SearchView>(R.id.svSearch)?.visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llSize)?.visibility = View.GONE

                        } else {
                            findViewById<SearchView>(R.id.svSearch)?.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.llSize)?.visibility = View.GONE

                        }
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadSdcardPath() {
        // Works out the SD card path from the stored preferences and saves it back under
        // "sdcardPath" so later reads and onItemFailed see it.
        sdcardPath = this@LargeFileScreen.getSDCardPath(AppPref.getInstance(this))
        AppPref.getInstance(this@LargeFileScreen)
            .setValue("sdcardPath", sdcardPath)
    }

    private fun prepareMoveDirectory() {
        // A folder under the SD card path is created only when a tree URI has been stored, but the
        // app's own auto-move folder is always ensured.
        val getUri = AppPref.getInstance(this).getValue("treeUri", "")
        if (!getUri.isNullOrEmpty()) {
            val mySDDirectory = sdcardPath + File.separator + "AutoBrareVexCard" //name of folder
            TempFileHelper.ensureDirectory(mySDDirectory)
        }
        TempFileHelper.ensureDirectory(AppPaths.autoMoveDir)
    }

    private fun deleteLargeFiles() {
        // deleteSelectedJunk returns the new total, and both sizes take it, so the header shows
        // the remaining total after deletion.
        totalSize = StorageUtils2.deleteSelectedJunk(largeFiles, context, junkedAdapter, totalSize)
        selectedSize = totalSize
        findViewById<AppCompatTextView>(R.id.tvLargeFileSize).text =
            " :- " + StorageUtils2.formatFileSize(selectedSize.toDouble())
        if (largeFiles.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.tvLargeFileSize).visibility = View.GONE
        }
        // Drops selection mode and refreshes the adapter once the deleted items are gone.
        clearSelection()
    }

    private fun startFileMove(i: Int, b: Any) {
        // The request code 3823 passed here is the one onActivityResult checks to reset the screen
        // and rescan after a finished move.
        fileMover.openMoveSelection(
            this, i, collectSelectedFiles(), 3823, false
        )
        // Must run after collectSelectedFiles, because clearSelection wipes the isSelected flags
        // that the collection relies on.
        clearSelection()
    }

    /**
     * Gathers the files of all selected items, clears their flags as it goes, and pushes the
     * updated list to the adapter.
     */
    private fun collectSelectedFiles(): ArrayList<File> {
        val files = ArrayList<File>()
        largeFiles.forEach { item ->
            if (item.isSelected) {
                files.add(item.file)
                item.isSelected = false
            }
        }
        junkedAdapter.updateFiles(largeFiles, selectionMode)
        return files
    }

    private fun onMoveClicked() {
        // Moving needs a known SD card path; without one a dialog explains that the card is not
        // available.
        if (!TextUtils.isEmpty(sdcardPath)) {
            val uri = appPref.getValue("treeUri", "")
            if (StorageUtils2.usesTreeUriAccess()) {
                handleTreeUri(uri)
            } else {
                startDefaultMove()
            }
        } else {
            Dialogs.showSdCardNotDialog(
                this, getString(R.string.sd_not_available), getString(R.string.sd_not_avilable_message))
        }
    }

    private fun handleTreeUri(uri: String) {
        // With a stored tree URI, the permission is persisted and the move starts at once; without
        // one, SD card access is requested first.
        if (!uri.equals("", ignoreCase = true)) {
            val uri1 = Uri.parse(AppPref.getInstance(this).getValue("treeUri", ""))
            TempFileHelper.persistUriPermission(
                this, uri1
            )
            startDefaultMove()
        } else {
            if (!TextUtils.isEmpty(sdcardPath)) {
                startSdcardMove()
            } else {
                startDefaultMove()
            }
        }
    }

    fun startSdcardMove() {
        fileMover.requestSdCardAccess(this)
    }

    private fun startDefaultMove() {
        startFileMove(0, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onFileFound(fileSize: String, fileName: String, size: Long) {
        runOnUiThread {
            if (findViewById<AppCompatTextView>(R.id.tvLargeFileSize) != null) {
                findViewById<AppCompatTextView>(R.id.tvLargeFileSize).text = " :- $fileSize"
                findViewById<AppCompatTextView>(R.id.tvFileName).text = fileName
                selectedSize = size
                totalSize = size
            }
        }
    }

    private fun setupRecyclerView() {
        // The activity is passed as the adapter's listener, which is how item events reach
        // onItemFinished and onItemFailed.
        junkedAdapter = JunkedAdapter(context, largeFiles, this)

        findViewById<CustomRecyclerView>(R.id.rvLargeFileList).setEmptyView(findViewById(R.id.llEmptyViewMain))
        findViewById<CustomRecyclerView>(R.id.rvLargeFileList).setEmptyTitleDescriptionAndImage(
            getString(R.string.largeNotAvail),
            "",
            R.drawable.ic_file_note_found,
            false
        )
        findViewById<CustomRecyclerView>(R.id.rvLargeFileList).setAdapter(junkedAdapter)
    }

    override fun onQueryTextSubmit(s: String): Boolean {
        return false
    }

    /**
     * An empty query restores the full list, and any other text goes to the adapter's filter;
     * nothing happens while the list is empty or the view is missing.
     */
    override fun onQueryTextChange(s: String): Boolean {
        if (findViewById<CustomRecyclerView>(R.id.rvLargeFileList) != null && !largeFiles.isEmpty()) {
            findViewById<CustomRecyclerView>(R.id.rvLargeFileList).stopScroll()
            if (TextUtils.isEmpty(s)) {
                junkedAdapter.updateFiles(
                    largeFiles,
                    selectionMode
                )
            } else {
                junkedAdapter.filter.filter(s)
            }
        }
        // Returning false lets the SearchView keep its default handling of the text change.
        return false
    }

    override fun onClose(): Boolean {
        return false
    }

    // Update the header title based on selection state
    private fun updateTitle() {
        // Returns early when the header view is missing, since it may run after the scan when the
        // layout is gone.
        if (findViewById<AppCompatTextView>(R.id.tvHeaderTitle) == null) return

        if (selectedCount > 0) {
            findViewById<AppCompatTextView>(R.id.tvHeaderTitle)?.text = getString(R.string.selected)
        } else {
            findViewById<AppCompatTextView>(R.id.tvHeaderTitle).text =
                getString(R.string.large)
        }
    }

    // Update UI based on selection mode
    private fun updateSelectionUi() {
        if (selectionMode) {
            (findViewById<SearchView>(R.id.svSearch)).visibility=View.GONE
            findViewById<LinearLayout>(R.id.llDelete).visibility = View.VISIBLE
            // Shows the check-all icon when there are two or more files and the uncheck-all icon
            // otherwise, so with one file only uncheck-all is offered.
            findViewById<View>(if (largeFiles.size > 1) R.id.ivCheckAll else R.id.ivUnCheckAll).visibility =
                View.VISIBLE
            // The move button appears in selection mode only when an SD card path is known,
            // matching the check in onMoveClicked.
            if (!TextUtils.isEmpty(sdcardPath))
                (findViewById<LinearLayout>(R.id.llMove)).visibility = View.VISIBLE
            else
                (findViewById<LinearLayout>(R.id.llMove)).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llDelete).visibility = View.GONE
            (findViewById<SearchView>(R.id.svSearch)).visibility= View.VISIBLE
            findViewById<ImageView>(R.id.ivCheckAll).visibility = View.GONE
            findViewById<ImageView>(R.id.ivUnCheckAll).visibility = View.GONE
            (findViewById<LinearLayout>(R.id.llMove)).visibility = View.GONE
        }
    }


    // Start async select all
    fun selectAll() {
        // Flags are set here on the calling thread; the task below only shows the progress bar and
        // then refreshes the views in onPostExecute.
        StorageUtils2.selectAll(largeFiles)
        SelectAllTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        // selectedCount is set right away, just after the flags themselves are set on the UI
        // thread.
        selectedCount = largeFiles.size
    }

    // Start async deselect all
    private fun deselectAll() {
        // Clears the flags at once, and the task's onPostExecute then leaves selection mode and
        // resets the header.
        StorageUtils2.deselectAll(largeFiles)
        DeselectAllTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }


    @SuppressLint("StaticFieldLeak")
    inner class SelectAllTask : AsyncTask<String, String, String>() {
        override fun doInBackground(vararg strings: String): String? {
            return null
        }

        override fun onPostExecute(result: String?) {
            // Skips view updates if the activity is finishing by the time the task completes.
            if (isFinishing) return
            findViewById<AppCompatImageView>(R.id.ivCheckAll).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivUnCheckAll).visibility = View.VISIBLE
            junkedAdapter.updateFiles(largeFiles, selectionMode)
            (findViewById<ProgressBar>(R.id.pbProgress)).visibility = View.GONE
            // After select-all the header shows totalSize, the sum that covers every listed file.
            selectedSize = totalSize
            updateTitle()
            findViewById<AppCompatTextView>(R.id.tvLargeFileSize).text =
                " :- " + StorageUtils2.formatFileSize(selectedSize.toDouble())
        }

        override fun onPreExecute() {
            super.onPreExecute()
            (findViewById<ProgressBar>(R.id.pbProgress)).visibility = View.VISIBLE
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class DeselectAllTask : AsyncTask<String, String, String>() {
        override fun doInBackground(vararg strings: String): String? {
            return null
        }

        override fun onPostExecute(result: String?) {
            // Uses the progress bar lookup as a check that the layout is still present before
            // changing views.
            if (findViewById<ProgressBar>(R.id.pbProgress) != null) {
                (findViewById<ProgressBar>(R.id.pbProgress)).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.ivCheckAll).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ivUnCheckAll).visibility = View.GONE
                selectedCount = 0
                selectionMode = false
                updateSelectionUi()
                junkedAdapter.updateFiles(largeFiles, selectionMode)
                selectedSize = totalSize
                updateTitle()
                findViewById<AppCompatTextView>(R.id.tvLargeFileSize).text =
                    " :- " + StorageUtils2.formatFileSize(selectedSize.toDouble())
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            (findViewById<ProgressBar>(R.id.pbProgress)).visibility = View.VISIBLE
        }
    }

    @OnClick(
        R.id.ivBack,
        R.id.ivCheckAll,
        R.id.ivUnCheckAll,
        R.id.llDelete,
        R.id.llMove
    )
    /**
     * Butter Knife routes clicks from the five listed view ids here, and this method dispatches on
     * the id.
     */
    fun itemClick(view: View) {
        when (view.id) {
            R.id.ivBack -> onBackPressed()
            R.id.ivCheckAll -> selectAll()
            R.id.ivUnCheckAll -> deselectAll()
            R.id.llDelete -> {

                // Deletion runs only from the confirm listener; the second listener does nothing,
                // so cancelling leaves the selection in place.
                Dialogs.showDeleteConfirmation(
                    this,
                    getString(R.string.large_delete),
                    getString(R.string.remove_large_multiple),
                    getString(R.string.delete),
                    View.OnClickListener {
                        deleteLargeFiles()
                    },
                    View.OnClickListener {
                    }
                )

            }

            R.id.llMove -> onMoveClicked()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A successful move changes storage, so selection is reset and the whole scan is run
        // again.
        if (requestCode == 3823 && resultCode == RESULT_OK) {
            // Move finished: reset the selection UI
            selectionMode = false
            selectedCount = 0
            updateSelectionUi()
            loadStorageFiles() // Refresh list
        }
        // The returned URI is stored as "treeUri" even when null, in which case Kotlin's toString
        // stores the text "null", which onItemFailed checks for.
        if (requestCode == 700 && data != null) {
            val uri = data.data
            AppPref.getInstance(this).setValue("treeUri", uri.toString())
            if (StorageUtils2.usesTreeUriAccess()) {
                if (uri != null) {
                    // Read and write grants are kept across restarts only when tree URI access is
                    // in use and a URI came back.
                    contentResolver.takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    prepareMoveDirectory()
                }
            } else {
                prepareMoveDirectory()
            }
        }
    }

    /**
     * Back first leaves selection mode, then collapses an open search box, and only then closes
     * the screen and notifies the ad helper.
     */
    override fun onBackPressed() {
        if (selectionMode) {
            clearSelection()

        } else if (!(findViewById<SearchView>(R.id.svSearch)).isIconified) {
            val searchView = findViewById<SearchView>(R.id.svSearch)
            searchView?.isIconified = true
        } else {
            super.onBackPressed()
            AdHelper.onBackNavigation(this)
        }
    }

    /**
     * Resets every selected item, restores the header to the full total and the unselected title,
     * and hides the search box when nothing is listed.
     */
    fun clearSelection() {
        for (item in largeFiles) {
            if (item.isSelected) item.isSelected = false
        }
        selectedCount = 0
        selectedSize = totalSize
        updateTitle()
        findViewById<AppCompatTextView>(R.id.tvLargeFileSize).text =
            " :- " + StorageUtils2.formatFileSize(
                selectedSize.toDouble()
            )
        selectionMode = false
        updateSelectionUi()
        if (largeFiles.isEmpty()) (findViewById<SearchView>(R.id.svSearch)).visibility= View.GONE
        junkedAdapter.updateFiles(largeFiles, selectionMode)
    }

    override fun onItemStarted(index: Int, path: String) {

    }

    /**
     * In selection mode this toggles the item at the path and adjusts count and size by the file's
     * length; outside it, it opens the file based on its extension.
     */
    override fun onItemFinished(index: Int, path: String) {
        if (selectionMode) {
            // The index is looked up by path because the adapter may be showing a filtered list
            // whose positions differ from largeFiles.
            if (!largeFiles[StorageUtils2.indexOfJunkPath(largeFiles, path)].isSelected) {
                StorageUtils2.updateScrollArrows(
                    selectedCount,
                    findViewById(R.id.ivCheckAll),
                    findViewById(R.id.ivUnCheckAll),
                    largeFiles
                )
                largeFiles[StorageUtils2.indexOfJunkPath(largeFiles, path)].isSelected = true
                // For example, selecting a 4 MB file while 2 files totalling 10 MB are selected
                // makes the count 3 and selectedSize 14 MB.
                selectedCount++
                selectedSize += File(path).length()
            } else {
                if (findViewById<ImageView>(R.id.ivCheckAll).visibility != View.VISIBLE) {
                    findViewById<ImageView>(R.id.ivCheckAll).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivUnCheckAll).visibility = View.GONE
                }
                largeFiles[StorageUtils2.indexOfJunkPath(largeFiles, path)].isSelected = false
                selectedCount--
                selectedSize -= File(path).length()
                // Unselecting the last item leaves selection mode and resets the header size to
                // the full total.
                if (selectedCount == 0) {
                    selectionMode = false
                    updateSelectionUi()
                    selectedSize = totalSize
                }
            }
            findViewById<AppCompatTextView>(R.id.tvLargeFileSize).text =
                " :- " + StorageUtils2.formatFileSize(
                    selectedSize.toDouble()
                )
            updateTitle()
            junkedAdapter.updateFiles(largeFiles, selectionMode)
        } else {
            val fileUtils = FileUtils()
            val file =
                File(path)
            val fileName = file.name
            val extension = fileUtils.getFileExtension(fileName)
            // Extensions are compared ignoring case, so "Song.MP3" opens as audio, while
            // "photo.jpeg" matches none of the lists and falls through to openDocument.
            if ((!TextUtils.isEmpty(extension) && extension.equals(
                    "mp3",
                    ignoreCase = true
                )) || extension.equals(
                    "ogg",
                    ignoreCase = true
                ) || extension.equals(
                    "wav",
                    ignoreCase = true
                ) || extension.equals(
                    "m4a",
                    ignoreCase = true
                ) || extension.equals(
                    "mid",
                    ignoreCase = true
                ) || extension.equals(
                    "aac",
                    ignoreCase = true
                ) || extension.equals("flac", ignoreCase = true)
            ) {
                fileUtils.openAudio(this, path)
            } else if ((!TextUtils.isEmpty(extension) && extension.equals(
                    "mp4",
                    ignoreCase = true
                )) || extension.equals(
                    "mkv",
                    ignoreCase = true
                ) || extension.equals(
                    "avi",
                    ignoreCase = true
                ) || extension.equals("mov", ignoreCase = true)
            ) {
                fileUtils.openVideo(this, path)
            } else if ((!TextUtils.isEmpty(extension) && extension.equals(
                    "jpg",
                    ignoreCase = true
                )) || extension.equals(
                    "png",
                    ignoreCase = true
                )
            ) {
                fileUtils.openImage(this, file)
            } else {
                if (!TextUtils.isEmpty(path)) {
                    fileUtils.openDocument(this, path)
                }
            }
        }
    }

    /**
     * Outside selection mode this enters it with the given file selected, unless tree URI access
     * is required and no usable URI is stored.
     */
    override fun onItemFailed(index: Int, filePath: String) {
        if (!selectionMode) {
            // Both an empty stored URI and the text "null" count as missing, since
            // onActivityResult can store either.
            if (StorageUtils2.usesTreeUriAccess() && (TextUtils.isEmpty(appPref.getValue("treeUri", "")) || appPref.getValue("treeUri", "").equals("null", ignoreCase = true))) {
                if (!TextUtils.isEmpty(appPref.getValue("sdcardPath", ""))) {
                    // When a stored SD card path exists, access is requested instead of entering
                    // selection mode, and the method returns early.
                    startSdcardMove()
                    return
                }
            }
            selectionMode = true
            // The search box is collapsed before selection starts, so the list being selected is
            // the full one.
            StorageUtils2.collapseSearchView(findViewById(R.id.svSearch))
            updateSelectionUi()

            val selectedFile = largeFiles[StorageUtils2.indexOfJunkPath(largeFiles, filePath)]
            selectedFile.isSelected = true
            selectedCount++
            junkedAdapter.updateFiles(
                largeFiles,
                selectionMode
            )

            // The size is set to this file's length rather than added to, because this is the
            // first selection of the new mode.
            selectedSize = File(filePath).length()
            updateTitle()
            findViewById<AppCompatTextView>(R.id.tvLargeFileSize).text =
                " :- " + StorageUtils2.formatFileSize(
                    selectedSize.toDouble()
                )
        }
    }

    override fun onComplete() {
    }

    override fun getConsentCallback(): Refreshable {
        return this
    }

    override fun onIdChanged(newId: Int) {
    }

    /**
     * Reloads the native ad into the same slot and prepares ads again, as setupViews does on
     * start.
     */
    override fun refresh() {
        AdHelper.loadNativeAd(findViewById<FrameLayout>(R.id.flNativeAd), true, this, this)
        AdHelper.prepareAds(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // context and appPref must be set before setupViews, which reads both while preparing ads
        // and the stored SD card path.
        context = this
        appPref = AppPref.getInstance(this)
        setupViews()
    }
}
