/*
 * Lets the user browse device storage and pick a folder, either as the place to copy or move
 * already selected files now, or as a source or destination path for an automatic transfer rule.
 * onCreate reads preferences and intent extras, lays out the screen, and shows either the storage
 * chooser or the internal storage listing. Every navigation step sets currentFile and calls
 * loadInternalStorageData, which lists the folder on the IO dispatcher and refills fileList on the
 * main thread. A manual transfer starts FileListenerService, whose local broadcasts drive the
 * progress dialog until finishTransfer closes the screen. In auto mode, validateDestination checks
 * the header path against stored rules and saves it to preferences or the database.
 */
package com.sg.brarevex.screens

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import butterknife.OnClick

import app.ads.Refreshable
import app.ads.DirectoryUpdateListener
import app.util.AdHelper
import app.util.AppPaths
import app.util.Dialogs
import app.util.StorageUtils2

import com.sg.brarevex.R
import com.sg.brarevex.adapter.FileTransferAdapter
import com.sg.brarevex.datawraper.model.AutoTransferModel
import com.sg.brarevex.datawraper.model.FileManagerModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.datawraper.storage.database.AutoTransferDatabase
import com.sg.brarevex.fileTransferService.FileListenerService
import com.sg.brarevex.utils.view.CustomRecyclerView

import java.io.File
import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The adapter, directory-update and refresh callbacks all route back into this screen: folder taps
 * and directory updates reset currentFile and reload the listing, and refresh reloads the ads.
 */
class MoveSelectionScreen : BaseActivity(), Refreshable, FileTransferAdapter.OnFileClickListener, DirectoryUpdateListener {
    private var fileAdapter: FileTransferAdapter? = null
    /**
     * Holds the root of the chosen storage. finishTransfer and validateDestination compare it with
     * the header text to tell whether the user is still at that root.
     */
    private var currentPath: String? = null
    private var appPref: AppPref? = null
    /**
     * Parsed from the "treeUri" preference in onCreate and passed to the create-directory dialog;
     * if parsing throws, it stays null.
     */
    private var treeUri: Uri? = null
    /**
     * Zero makes the save methods insert a new auto-transfer row; any other value updates the row
     * with this id.
     */
    private var selectionId = 0
    private var receiver: TransferReceiver? = null
    private var progressDialog: Dialog? = null
    private var progressBar: ProgressBar? = null
    private var progressCountView: AppCompatTextView? = null
    private var progressTitleView: AppCompatTextView? = null
    private var progressFileNameView: AppCompatTextView? = null
    /**
     * True when the screen picks a path for an automatic transfer rather than copying or moving
     * the selected files right away.
     */
    private var autoTransfer = false
    /**
     * Only read when saving a picked path: true stores it in the scheduleTransferFrom/To
     * preferences, false writes it to the auto-transfer database.
     */
    private var transferType = false
    /**
     * Chooses copy over move for the dialog title, the button label, the service request and the
     * success toast.
     */
    private var isCopy = false
    /**
     * 0 is internal storage and 1 is the path saved as "sdcardPath". It is -1 while the storage
     * chooser is shown and no storage has been picked.
     */
    private var storageType = 0
    /**
     * Set by the error broadcast before finishTransfer runs, so that the success toast is skipped.
     */
    private var transferFailed = false


    /**
     * The adapter holds this list directly. It is refilled on the main thread from the list that
     * listDirectory builds.
     */
    private val fileList: MutableList<FileManagerModel> = ArrayList()


    /**
     * Set just before the activity is left. A listing that finishes after that point is dropped by
     * the isBackPressedHandled check.
     */
    private var backPressed = false
    override fun getLayoutResId(): Int? {
        return R.layout.screen_move_selection
    }

    /**
     * Filled once from AppPaths.selectedFiles in readIntentExtras; these are the files handed to
     * the transfer service.
     */
    private val selectedFiles: ArrayList<File> = ArrayList()

    /**
     * The folder currently listed and the one a manual transfer writes into. It is null while the
     * storage chooser is shown.
     */
    private var currentFile: File? = Environment.getExternalStorageDirectory()

    /**
     * Stores the storage type for the service. With storageType -1, neither branch runs and the
     * saved value keeps whatever it held before.
     */
    private fun saveTransferType() {
        if (storageType == 0) {
            appPref!!.setValue("copyOrMoveTransferType", 0)
        } else if (storageType == 1) {
            appPref!!.setValue("copyOrMoveTransferType", 1)
        }
    }

    override fun getConsentCallback(): Refreshable? {
        return this
    }

    /**
     * Reached through getConsentCallback; reloads both the banner and the interstitial.
     */
    override fun refresh() {
        loadAd()
    }

    private fun marqueeHeaderTitle() {
        findViewById<AppCompatTextView>(R.id.tvHeaderTitle).setSelected(true)
    }

    /**
     * Shows a validation dialog whose button listener does nothing; the title defaults to the
     * "path already exists" text.
     */
    private fun showAlert(msg: String, title: String = getString(R.string.path_already_exists)) {
        with(Dialogs) { this@MoveSelectionScreen.showPathSelectionValidationDialog(this@MoveSelectionScreen, title, msg, ClickNoOpListener()) }
    }

    /**
     * Builds a new non-cancelable dialog and keeps references to its title, bar, count and
     * file-name views, so that updateProgress can write into them as broadcasts arrive. The window
     * background is replaced with a transparent drawable.
     */
    private fun showProgressDialog() {
        progressDialog = Dialog(this)
        progressDialog!!.setContentView(R.layout.dialog_progress_bar)
        progressDialog!!.setCancelable(false)
        progressTitleView = progressDialog!!.findViewById(R.id.tvDialogTitle)
        progressBar = progressDialog!!.findViewById(R.id.pbRestoreImage)
        this.progressCountView = progressDialog!!.findViewById(R.id.tvProgressCount)
        progressFileNameView = progressDialog!!.findViewById(R.id.tvFileName)

        if (isCopy) {
            progressTitleView?.setText(R.string.copying_data)
        } else {
            progressTitleView?.setText(R.string.moving_data)
        }
        val window = progressDialog!!.window
        if (window != null) {
            val colorDrawable = ColorDrawable(Color.TRANSPARENT)
            window.setBackgroundDrawable(colorDrawable)
        }
        progressDialog!!.show()
    }

    /**
     * readIntentExtras must run first, because the visibility choices below depend on autoTransfer
     * and isCopy, which come from the intent. The adapter is set up before any listing is loaded
     * into it.
     */
    private fun setupViews() {
        setupEdgeToEdge(findViewById<LinearLayout>(R.id.llMain))
        readIntentExtras()
        if (!autoTransfer) {
            findViewById<LinearLayout>(R.id.llCreateNew).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.llMove).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.ivSelect).setVisibility(View.GONE)
            if (isCopy) {
                findViewById<TextView>(R.id.tvMoveHere).setText(R.string.copy_here)
            }
        } else {
            findViewById<LinearLayout>(R.id.llCreateNew).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.llMove).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.ivSelect).setVisibility(View.VISIBLE)
        }
        // From here currentPath marks the internal storage root.
        currentFile = Environment.getExternalStorageDirectory()
        currentPath = currentFile!!.getAbsolutePath()
        setupAdapter()

        val sdcardUri = AppPref.getInstance(this).getValue("sdcardPath", "")
        if (sdcardUri.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llChooseStorage).setVisibility(View.GONE)
            loadInternalStorageData()
        } else {
            // When an SD card path is saved, nothing is listed until the user picks a storage;
            // currentFile stays null and storageType stays -1 until switchStorage sets them.
            currentFile = null
            storageType = -1
            showStorageChooser()
        }
    }

    /**
     * Returns at once when no SD card path is saved. Otherwise it hides the move, create and
     * select controls and clears both titles, so no action can start until a storage is chosen
     * again.
     */
    private fun showStorageChooser() {
        val sdcardUri =
            AppPref.getInstance(this).getValue("sdcardPath", "")
        if (sdcardUri.isNullOrEmpty()) return
        findViewById<LinearLayout>(R.id.llCreateNew).visibility = View.GONE
        findViewById<LinearLayout>((R.id.llMove)).visibility = View.GONE
        findViewById<ImageView>(R.id.ivSelect).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text = ""
        findViewById<TextView>(R.id.tvHeaderTitle).text = ""
        findViewById<LinearLayout>(R.id.llChooseStorage).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llFiles).visibility = View.GONE

    }

    /**
     * Requires a non-null currentFile, whose path is written into the header. The adapter is first
     * cleared and then handed fileList again.
     */
    private fun showFileList() {
        val emptyList: MutableList<FileManagerModel> = ArrayList()

        fileAdapter!!.setFiles(emptyList)

        if (fileList.isEmpty()) {
            findViewById<CustomRecyclerView>(R.id.rvPathSelection).setEmptyTitle(getString(R.string.directory_not), false)
        }

        val tvPath = findViewById<AppCompatTextView>(R.id.tvHeaderTitle)
        tvPath?.setText(currentFile!!.getAbsolutePath())

        if (fileAdapter != null) {
            fileAdapter!!.setFiles(fileList)
        }
    }

    /**
     * Returns the message for the first rule the selected path would clash with, or null when it
     * is free. Checks run in order: a database source match, the scheduled source as parent or
     * child, then (for "typeFrom" only) database and scheduled destinations, and finally every
     * stored rule's source and destination in both directions. Example: selection "/s/0/DCIM" with
     * scheduleTransferFrom "/s/0" gives "/s/0/DCIM/".startsWith("/s/0/"), which is true, so the
     * scheduled-source-parent message is returned. "/s/0/DCIM2/" against "/s/0/DCIM/" is false.
     */
    private fun findPathConflict(selectionPath: String, db: AutoTransferDatabase): String? {
        if (selectionPath == db.daoAutoTransfer().findBySourcePath("$selectionPath%")) {
            return getString(R.string.path_exists_for_auto_move_options_source_for_child)
        } else {
            val scheduleTransferFromPref = appPref!!.getValue("scheduleTransferFrom", "")
            if (!scheduleTransferFromPref.isNullOrEmpty()) {
                val storedFromPath = appPref!!.getValue("scheduleTransferFrom", "")
                // A "/" is added to both sides so only whole path segments match.
                val selectedCheckFromParentPath = (selectionPath + "/").startsWith(storedFromPath + "/")

                if (selectedCheckFromParentPath) {
                    return getString(R.string.path_exists_for_scheduled_source_for_parent)
                }
            }
            val scheduledTransferPath = appPref!!.getValue("scheduleTransferFrom", "")
            // Child check: the stored scheduled source lies inside the selection. For example,
            // stored "/s/0/DCIM" and selection "/s/0" give "/s/0/DCIM/".startsWith("/s/0/"), which
            // is true.
            if ((scheduledTransferPath + "/").startsWith("$selectionPath/")) {
                return getString(R.string.path_exists_for_scheduled_source_for_child)
            } else if (selectionType.equals("typeFrom", true)
                && (selectionPath == db.daoAutoTransfer().findByDestinationPath("$selectionPath%"))
            ) {
                if (selectionType.equals("typeFrom", true)) {
                    return getString(R.string.path_exists_for_auto_move_options_destination_for_child)
                }
            } else {
                if (selectionType.equals("typeFrom", true)) {
                    val scheduleTransferToPref = appPref!!.getValue("scheduleTransferTo", "")
                    if (!scheduleTransferToPref.isNullOrEmpty()) {
                        val storedToPath = appPref!!.getValue("scheduleTransferTo", "")
                        val selectedCheckToParentPath = (selectionPath + "/").startsWith(storedToPath + "/")
                        if (selectedCheckToParentPath) {
                            return getString(R.string.path_exists_for_scheduled_destination_for_child)
                        }
                    }
                }
                if (selectionType.equals("typeFrom", true)) {
                    val scheduleTransferToPathParent = appPref!!.getValue("scheduleTransferTo", "")
                    if ((scheduleTransferToPathParent + "/").startsWith("$selectionPath/")) {
                        return getString(R.string.path_exists_for_auto_move_options_destination_for_parent)
                    }
                }

                // The final pass checks every database rule: a shared source tree in either
                // direction always conflicts, and a shared destination tree conflicts only when a
                // source is being chosen.
                val list = db.daoAutoTransfer().all
                for (model in list!!) {
                    if (!TextUtils.isEmpty(model.sourcePath) && ((selectionPath + "/").startsWith(model.sourcePath + "/")
                                || (model.sourcePath + "/").startsWith("$selectionPath/"))
                    ) {
                        return getString(R.string.path_exists_for_auto_move_options_source_for_parent)
                    }
                    if (selectionType!!.contains("typeFrom") && !TextUtils.isEmpty(model.destinationPath)
                        && ((selectionPath + "/").startsWith(model.destinationPath + "/")
                                || (model.destinationPath + "/").startsWith("$selectionPath/"))
                    ) {
                        return getString(R.string.path_exists_for_auto_move_options_destination_for_parent)
                    }
                }
            }
        }
        return null
    }

    /**
     * Copied from the "selectionPathType" extra. "typeFrom" means a source is being chosen and
     * "typeTo" a destination. Most checks ignore case, but the contains checks do not.
     */
    private var selectionType: String? = ""

    /**
     * Runs on the IO dispatcher and returns a new list without touching fileList. Entries are
     * skipped when they are the Android data directory, the backup path, hidden (name starting
     * with "."), or the opposite scheduled path. Directories carry their count of non-hidden
     * children, and zero-length files are left out.
     */
    private fun listDirectory(folder: File?): List<FileManagerModel> {
        var excludePath = ""
        // In auto mode the other end of the scheduled transfer is hidden. For example, when
        // choosing a source, the folder saved as scheduleTransferTo does not appear in the
        // listing.
        if (autoTransfer) {
            if (!TextUtils.isEmpty(selectionType)
                && selectionType.equals("typeFrom", ignoreCase = true)
            ) {
                excludePath =
                    appPref!!.getValue("scheduleTransferTo", "") ?: ""
            } else {
                if (!TextUtils.isEmpty(selectionType)
                    && selectionType.equals("typeTo", ignoreCase = true)
                ) {
                    excludePath =
                        appPref!!.getValue("scheduleTransferFrom", "") ?: ""
                }
            }
        }
        // The listing is built into a new list on the IO dispatcher. The adapter's fileList is
        // refilled from it on the main thread.
        val newList: MutableList<FileManagerModel> = ArrayList()


        Log.d(
            "Directory: ", ("""
     ${folder!!.absolutePath}
     
     """.trimIndent())
        )

        val allFiles = folder.listFiles()
        // listFiles returns null for an unreadable path or a non-directory. An empty list is
        // handed on at that point, so the screen shows an empty listing.
        if (allFiles == null) return newList

        for (file in allFiles) {
            if (file != null && !file.absolutePath.equals(
                    AppPaths.androidDataDir,
                    ignoreCase = true
                )
            ) {
                if (file.name.startsWith(".") || file.absolutePath.equals(excludePath, ignoreCase = true)
                    || file.absolutePath.equals(AppPaths.backupPath, ignoreCase = true)
                ) continue

                if (file.isDirectory) {
                    val files = file.listFiles()
                    // The children are read a second time to count hidden names. For example, 5
                    // entries of which 2 start with "." give a count of 5 - 2 = 3.
                    val hiddenCount = countHiddenFiles(file.listFiles())
                    if (files != null && !file.name.startsWith(".")) {
                        newList.add(FileManagerModel(file, "directory", files.size - hiddenCount))
                    } else {
                        // A directory whose children cannot be read is still listed, with a count
                        // of 0.
                        if (!file.name.startsWith(".")) newList.add(
                            FileManagerModel(
                                file,
                                "directory",
                                0
                            )
                        )
                    }
                } else if (file.length() > 0) {
                    newList.add(FileManagerModel(file, "file"))
                }
            }
        }
        // Collections.sort is stable, so the second sort by type keeps the modified-time order
        // inside each type group. If a comparator throws, the exception is swallowed and the list
        // is returned anyway.
        if (newList.isNotEmpty()) {
            try {
                Collections.sort<FileManagerModel?>(newList, StorageUtils2.modifiedTimeComparator)
                Collections.sort<FileManagerModel?>(newList, StorageUtils2.fileTypeComparator)
            } catch (e: Exception) {
            }
        }
        return newList
    }

    /**
     * Counts the entries whose names start with "."; a null or empty array gives 0.
     */
    private fun countHiddenFiles(directories: Array<File?>?): Int {
        if (directories == null || directories.isEmpty()) {
            return 0
        }
        var hiddenCount = 0
        for (directory in directories) {
            if (directory != null && directory.name.startsWith(".")) {  // Check if file is hidden by name
                hiddenCount++
            }
        }
        return hiddenCount
    }

    /**
     * AppPaths.selectedFiles is shared static state. It is copied here and then cleared, so the
     * selection lives only in this screen's selectedFiles. In auto mode, a "selectionPathType"
     * extra is required, because it picks the header label.
     */
    private fun readIntentExtras() {
        getIntent()?.apply {
            if (hasExtra("isCopy")) {
                isCopy = getIntent().getBooleanExtra("isCopy", false)
            }
            autoTransfer = getIntent().getBooleanExtra("autoTransfer", false)
            transferType = getIntent().getBooleanExtra("transferType", false)
            if (!AppPaths.selectedFiles.isNullOrEmpty()) {
                selectedFiles.addAll(AppPaths.selectedFiles)
            }
            AppPaths.selectedFiles.clear()
            selectionId = getIntent().getIntExtra("selectionId", 0)
            selectionType = getIntent().getStringExtra("selectionPathType")
            val selectionType = selectionType


            if (autoTransfer) {
                if (selectionType!!.contains("typeFrom")) {
                    findViewById<AppCompatTextView>(R.id.tvFile).setText(R.string.move_files_from)
                } else {
                    findViewById<AppCompatTextView>(R.id.tvFile).setText(R.string.move_files_to)
                }
            } else {
                if (isCopy) {
                    findViewById<AppCompatTextView>(R.id.tvFile).setText(R.string.copy_files_to)
                } else {
                    findViewById<AppCompatTextView>(R.id.tvFile).setText(R.string.move_files_to)
                }
            }
        }
    }

    /**
     * Used for both storage types. The spinner is shown and every action control is hidden while
     * the folder is read off the main thread. The result is applied on the main thread only if the
     * activity is not finishing and back has not already left the screen.
     */
    private fun loadInternalStorageData() {
        findViewById<LinearLayout>(R.id.llChooseStorage).setVisibility(View.GONE)
        findViewById<RelativeLayout>(R.id.rlProgress).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.llFiles).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.llCreateNew).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.llMove).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.ivSelect).setVisibility(View.GONE)
        lifecycleScope.launch(Dispatchers.IO) {
            val listed = listDirectory(currentFile)
           withContext(Dispatchers.Main) {
                if (!this@MoveSelectionScreen.isFinishing && !isBackPressedHandled) {
                    // Any storageType other than 0 shows the SD card title.
                    if (storageType == 0) {
                        findViewById<AppCompatTextView>(R.id.tvTitle).text =
                            this@MoveSelectionScreen.getString(R.string.internal)
                    } else {
                        findViewById<AppCompatTextView>(R.id.tvTitle).text =
                            this@MoveSelectionScreen.getString(R.string.sd_card)
                    }

                    findViewById<TextView>(R.id.tvHeaderTitle).text =
                        currentFile!!.getAbsolutePath()
                    // fileList is the list the adapter holds, so it is refilled in place rather
                    // than replaced.
                    fileList.clear()
                    fileList.addAll(listed)
                    showFileList()
                    // If the user opened the storage chooser while the listing was loading, the
                    // action controls stay hidden.
                    if (findViewById<LinearLayout>(R.id.llChooseStorage)
                            .getVisibility() != View.VISIBLE
                    ) {
                        findViewById<LinearLayout>(R.id.llCreateNew).setVisibility(View.VISIBLE)
                        if (!autoTransfer) {
                            findViewById<LinearLayout>((R.id.llMove)).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.ivSelect).visibility = View.GONE
                        } else {
                            findViewById<ImageView>(R.id.ivSelect).visibility = View.VISIBLE
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.llCreateNew).visibility = View.GONE
                        findViewById<LinearLayout>((R.id.llMove)).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivSelect).visibility = View.GONE
                    }
                    findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llFiles).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Collects the absolute paths of the selected files in selection order, as the service request
     * expects.
     */
    private fun getSelectedPaths(): MutableList<String> {
        val paths: MutableList<String> = ArrayList()
        for (file in selectedFiles) {
            paths.add(file.getAbsolutePath())
        }
        return paths
    }

    /**
     * Called for each progress broadcast. The bar shows the current file's percentage on a fixed
     * 0-100 scale. "extra_files_text" is a zero-based index and the total defaults to 1 when it is
     * missing, so index 2 with total 5 shows "3/5".
     */
    private fun updateProgress(intent: Intent, title: Int) {
        progressTitleView?.setText(title)

        if (intent.hasExtra("current_file_progress")) {
            val progress = intent.getIntExtra("current_file_progress", 0)
            if (progressBar != null) {
                progressBar!!.max = 100
                progressBar!!.progress = progress
            }
        }

        val filesTotal = if (intent.hasExtra("extra_files_total"))
            intent.getIntExtra("extra_files_total", 1)
        else 1

        if (intent.hasExtra("fileName")) {
            val fileName = intent.getStringExtra("fileName")
            if (!fileName.isNullOrEmpty() && progressFileNameView != null) {
                progressFileNameView!!.text = fileName
            }
        }

        if (intent.hasExtra("extra_files_text") && progressCountView != null) {
            val currentIndex = intent.getIntExtra("extra_files_text", 0)
            val text = "${currentIndex + 1}/$filesTotal"
            progressCountView!!.text = text
        }
    }

    /**
     * Called on success and on error. The dialog is dismissed and, after a 1000 ms delay on the
     * main looper, the screen returns RESULT_OK and finishes.
     */
    private fun finishTransfer() {
        if (progressDialog != null) {
            try {
                progressDialog!!.dismiss()
            }
            catch (ex:Exception){
                ex.printStackTrace()
            }

        }
        // currentPath holds the storage root. The listing is reloaded only when the header shows a
        // subfolder, and the success toast appears only in that case and only when the transfer
        // did not fail.
        if (!currentPath.equals(
                findViewById<AppCompatTextView>(R.id.tvHeaderTitle).text.toString(),
                ignoreCase = true
            )
        ) {
            // The header holds the folder the files went into; it is listed again so the user sees
            // the result before the screen closes.
            currentFile = File(
                findViewById<AppCompatTextView>(R.id.tvHeaderTitle).text.toString()
            )
            loadInternalStorageData()
            showFileList()

            if (!transferFailed) {
                if (isCopy) showToast(getString(R.string.copied_success), true)
                else showToast(getString(R.string.moved_success), true)
            }
        }

        val handler = Handler()
        handler.postDelayed({
            val intent = Intent()
            setResult(RESULT_OK, intent)
            finish()
        }, 1000)
    }

    /**
     * Unlike finishTransfer, this shows the storage error toast, then returns RESULT_OK and
     * finishes at once, with no delay and no reload.
     */
    private fun onStorageError(intent: Intent) {
        showToast(getString(R.string.storage_error), true)

        if (progressDialog != null) progressDialog!!.dismiss()
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * Thread.run executes the runnable on the calling thread, not on a new thread. A new model
     * carries only the destination path; an existing row only has its destination updated.
     */
    private fun saveDestinationPath(path: String) {
        // The database write runs before the screen returns, so the caller's reload sees it.
        Thread(Runnable {
            val db = AutoTransferDatabase.getAppDatabase(this)

            val model = AutoTransferModel()
            model.setDestinationPath(path)
            if (selectionId == 0) {
                db.daoAutoTransfer().insert(model)
            } else {
                db.daoAutoTransfer().updateDestinationPath(selectionId, path)
            }
        }).run()
    }

    /**
     * Four outcomes: a source or a destination, each saved either to a preference (transferType
     * true) or to the database. For example, "typeFrom" with transferType false calls
     * saveSourcePath. Because finish() follows onBackPressed, the screen closes whichever branch
     * handleBack takes.
     */
    private fun finishSelection(selectedPath: String) {
        if (getIntent().hasExtra("selectionPathType") && getIntent().getStringExtra("selectionPathType")
                .equals("typeFrom", true)
        ) {
            if (transferType) {
                appPref!!.setValue("scheduleTransferFrom", selectedPath)
            } else {
                saveSourcePath(selectedPath)
            }
        } else {
            if (transferType) {
                appPref!!.setValue("scheduleTransferTo", selectedPath)
            } else {
                saveDestinationPath(selectedPath)
            }
        }

        setResult(RESULT_OK)
        onBackPressed()
        finish()
    }

    /**
     * Mirrors saveDestinationPath for the source side, and also runs synchronously on the calling
     * thread.
     */
    private fun saveSourcePath(path: String) {
        Thread(Runnable {
            val db = AutoTransferDatabase.getAppDatabase(this)
            val model = AutoTransferModel()
            model.setSourcePath(path)

            if (selectionId == 0) {
                db.daoAutoTransfer().insert(model)
            } else {
                db.daoAutoTransfer().updateSourcePath(selectionId, path)
            }
        }).run()
    }

    /**
     * Three outcomes. Below a storage root, the parent folder is listed; for example, "/s/0/DCIM"
     * on internal storage goes to "/s/0". At a root with an SD card saved and the chooser hidden,
     * the chooser is shown. Otherwise the screen is left and an interstitial ad is shown.
     */
    private fun handleBack() {
        val sdcardPath :String? = AppPref.getInstance(this).getValue("sdcardPath", "")
        val hasExternalCard = !(sdcardPath.isNullOrEmpty())
        val externalCardRootDirectory = Environment.getExternalStorageDirectory().absolutePath
        // Below the storage root: go up one directory level
        if ((storageType == 0 && currentFile != null && !currentFile!!.absolutePath.equals(
                externalCardRootDirectory,
                ignoreCase = true))
            || (storageType == 1 && (currentFile != null && hasExternalCard) &&
                    !currentFile!!.absolutePath.equals(sdcardPath, ignoreCase = true))) {
            val folder = File(currentFile!!.absolutePath)
            if (folder.exists() && folder.parentFile != null) {
                currentFile = folder.parentFile
                loadInternalStorageData()
            }
        }
        else if (hasExternalCard &&
                    (findViewById<LinearLayout>(R.id.llChooseStorage).getVisibility() != View.VISIBLE)) {
            showStorageChooser()
        }
        else {
            // Set before super.onBackPressed so that a listing still loading is not applied
            // afterwards.
            backPressed = true
            super.onBackPressed()
            AdHelper.showInterstitial(this@MoveSelectionScreen)
        }
    }


    /**
     * Asking for the SD card without a saved "sdcardPath" falls back to internal storage with
     * storageType 0.
     */
    private fun switchStorage(isSdCard: Boolean = false) {
        if (isSdCard) {
            val sdcardPath =
                AppPref.getInstance(this).getValue("sdcardPath", "")
            if (sdcardPath.isNullOrEmpty()) {
                storageType = 0
                currentFile = Environment.getExternalStorageDirectory()
            } else {
                storageType = 1
                currentFile =
                    File(AppPref.getInstance(this).getValue("sdcardPath", ""))
            }
        } else {
            storageType = 0
            currentFile = Environment.getExternalStorageDirectory()
        }
        // The new root becomes the reference for the root checks in validateDestination and
        // finishTransfer.
        currentPath = currentFile!!.getAbsolutePath()
        loadInternalStorageData()
    }


    /**
     * Both the system back action and the back icon go through handleBack.
     */
    public override fun onBackPressed() {
        handleBack()
    }

    val isBackPressedHandled: Boolean
        get() = backPressed

    /**
     * Manual mode opens the progress dialog, saves the storage type, and restarts the service with
     * the tree URI string, the "notAutoTransfer" mode, the selected paths, the storage type, the
     * current folder as target, and the copy flag; the running service is stopped before the new
     * start. Auto mode only validates and saves the shown path.
     */
    private fun startTransfer() {
        if (!autoTransfer) {
            showProgressDialog()
            stopService(Intent(this, FileListenerService::class.java))
            saveTransferType()
            StorageUtils2.startFileListenerService(
                this, appPref!!.getValue("treeUri", ""),
                "notAutoTransfer",
                getSelectedPaths(), storageType, currentFile!!.getAbsolutePath(), isCopy
            )
        } else {
            validateDestination()
        }
    }

    /**
     * Listens for the six progress, error and success actions through the app-wide
     * LocalBroadcastManager; onDestroy unregisters the same receiver.
     */
    private fun registerTransferReceiver() {
        receiver = TransferReceiver()
        val filter = IntentFilter()
        filter.apply {
            addAction("com.sg.brarevex_storage_not_available")
            addAction("com.sg.brarevex_copying_files")
            addAction("com.gonext.automovetosdcard_backing_up_files")
            addAction("com.sg.brarevex_moving_files")
            addAction("com.sg.brarevex_error_while_moving")
            addAction("com.sg.brarevex_transferred_success")
        }
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(receiver!!, filter)
    }

    /**
     * The header path is the candidate. The storage root itself is refused with a toast, and the
     * conflict queries run on the calling thread before the path is saved.
     */
    private fun validateDestination() {
        val selectionPath = findViewById<AppCompatTextView>(R.id.tvHeaderTitle).getText().toString()
        if (currentPath.equals(selectionPath, ignoreCase = true)) {
            showToast(getString(R.string.rootdir_selection), true)
            return
        }
        val db = AutoTransferDatabase.getAppDatabase(this@MoveSelectionScreen)
        val conflict = findPathConflict(selectionPath, db)
        if (conflict == null) finishSelection(selectionPath)
        else showAlert(conflict)
    }




    /**
     * The adapter is given fileList itself, so later in-place refills of that list reach it.
     */
    private fun setupAdapter() {
        fileAdapter = FileTransferAdapter(this, fileList, this)
        findViewById<CustomRecyclerView>(R.id.rvPathSelection).setEmptyView(findViewById<LinearLayout>(R.id.llEmptyViewMain))
        findViewById<CustomRecyclerView>(R.id.rvPathSelection).setAdapter(fileAdapter)
    }

    /**
     * Does nothing once the activity is finishing.
     */
    private fun loadAd() {
        if (!isFinishing) {
            AdHelper.loadBanner(findViewById<RelativeLayout>(R.id.rlAdLayout), this)
            AdHelper.loadInterstitial(this)
        }
    }

    /**
     * A null path falls back to the folder shown in the header. Only an existing directory is
     * listed again; anything else shows the destination error toast.
     */
    override fun onDirectoryUpdated(path: String?) {
        if (path != null) {
            currentFile = File(path)
        } else {
            currentFile = File(findViewById<AppCompatTextView>(R.id.tvHeaderTitle).getText().toString())
        }
        if (currentFile!!.isDirectory()) {
            loadInternalStorageData()
        } else {
            showToast(getString(R.string.destination_selection_error), true)
        }
    }

    /**
     * Only a directory is opened; tapping a file shows the destination error toast instead.
     */
    override fun onFileSelected(filePath: String) {
        currentFile = File(filePath)
        if (currentFile!!.isDirectory()) {
            loadInternalStorageData()
        } else {
            showToast(getString(R.string.destination_selection_error), true)
        }
    }

    /**
     * Preferences must be loaded before setupViews reads them. The receiver is registered here so
     * it is in place before the user can start a transfer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appPref = AppPref.getInstance(this)
        try {
            treeUri = Uri.parse(appPref!!.getValue("treeUri", ""))
        } catch (e: Exception) {
        }
        setupViews()
        loadAd()
        registerTransferReceiver()
        marqueeHeaderTitle()
    }

    /**
     * Requires a receiver that was registered in onCreate.
     */
    public override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Maps each broadcast action to a handler: storage error, progress with a matching title, or
     * the end of the transfer.
     */
    private inner class TransferReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getAction() == null) return

            val action = intent.getAction()
            when (action) {
                "com.sg.brarevex_storage_not_available" -> onStorageError(intent)

                "com.sg.brarevex_copying_files" -> updateProgress(
                    intent,
                    R.string.copying_data
                )

                "com.gonext.automovetosdcard_backing_up_files" -> updateProgress(
                    intent,
                    R.string.backing_up_files
                )

                "com.sg.brarevex_moving_files" -> updateProgress(
                    intent,
                    R.string.move_text
                )

                "com.sg.brarevex_error_while_moving" -> {
                    Toast.makeText(
                        this@MoveSelectionScreen,
                        getString(R.string.transfer_error),
                        Toast.LENGTH_LONG
                    ).show()
                    // Must be set before finishTransfer so that the success toast is skipped.
                    transferFailed = true
                    finishTransfer()
                }

                "com.sg.brarevex_transferred_success" -> finishTransfer()
            }
        }
    }

    /**
     * For request code 800, an optional "filePath" extra replaces currentFile, and the listing is
     * reloaded in either case.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 800) {
            if (data?.hasExtra("filePath") == true) {
                currentFile = File(data.getStringExtra("filePath"))
            }

            loadInternalStorageData()
        }
    }

    @OnClick(
        R.id.ivSelect,
        R.id.llMove,
        R.id.ivBack,
        R.id.tvInternalStorage,
        R.id.llStorage,
        R.id.tvSdCard,
        R.id.llCreateNew
    )
    /**
     * Dispatches the bound views by id. Select and "move here" both go through startTransfer, and
     * the storage entries switch storage or reopen the chooser.
     */
    fun onClick(view: View) {
        when (view.getId()) {
            R.id.ivBack -> handleBack()
            R.id.ivSelect, R.id.llMove -> startTransfer()
            R.id.llCreateNew -> with(Dialogs) { showCreateNewDirectory(
                this@MoveSelectionScreen,
                getString(R.string.new_directory),
                getString(R.string.new_folder),
                findViewById<AppCompatTextView>(R.id.tvHeaderTitle).getText().toString(),
                storageType,
                treeUri,
                currentFile,
                this@MoveSelectionScreen
            ) }

            R.id.tvInternalStorage -> switchStorage(false)
            R.id.tvSdCard -> switchStorage(true)
            R.id.llStorage -> showStorageChooser()
        }
    }

    /**
     * Given to the validation dialog as a button listener that does nothing.
     */
    private class ClickNoOpListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }
}
