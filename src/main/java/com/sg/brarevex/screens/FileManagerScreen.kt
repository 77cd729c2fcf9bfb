/*
 * Activity that browses a storage folder, lists its visible entries and lets the user open, copy,
 * move, rename, delete or create folders, with a chooser between internal storage and an SD card
 * when an SD card path is stored. Every navigation goes through loadDirectory, which runs one
 * cancellable listing coroutine kept in job and fills the shared fileList for the adapter. Taps
 * and drag gestures change the selection, which toggles the action buttons routed through onClick.
 * currentDirectory and storageType are shared by all paths; a null directory with storageType -1
 * marks the storage chooser.
 */
package com.sg.brarevex.screens

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import app.ads.DirectoryUpdateListener
import app.ads.ImageDetailsListener
import app.ads.Refreshable
import app.nav.FileMover
import app.storage.util.getFolderLastModifieds
import app.util.AdHelper
import app.util.Dialogs
import app.util.FileUtils
import app.util.TempFileHelper
import app.util.StorageUtils2
import app.util.getDirectChildrenCount
import com.dragselect.DragSelectTouchListener
import com.github.mjdev.libaums.fs.UsbFile
import com.sg.brarevex.R
import com.sg.brarevex.adapter.FilePickerAdapter
import com.sg.brarevex.datawraper.model.FileManagerModel
import com.sg.brarevex.datawraper.model.ImageDetails
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.utils.view.CustomRecyclerView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class FileManagerScreen : BaseActivity(), FilePickerAdapter.FilePickerListener,
    Refreshable, View.OnClickListener{
    /**
     * Returns this activity, so refresh below is what runs when the callback fires, and it only
     * reloads the ad.
     */
    override fun getConsentCallback(): Refreshable? =
        this
    override fun refresh() {
        loadAd()
    }
    private lateinit var fileMover: FileMover
    private var adapter: FilePickerAdapter? = null
    /**
     * 0 means internal storage and 1 the SD card, as set by selectStorage; setupViews sets -1
     * while the storage chooser is shown.
     */
    private var storageType = 0
    /**
     * Single list backing the screen; it is handed to the adapter's constructor and is only
     * cleared, filled and sorted on the main thread.
     */
    private val fileList = mutableListOf<FileManagerModel>()
    /**
     * The listing coroutine currently running; loadStorageData cancels and joins the previous one
     * before starting its own.
     */
    var job: Job? = null
    private lateinit var pref: AppPref
    /**
     * Starts at the primary external storage root; null means the storage chooser is showing
     * instead of a folder.
     */
    private var currentDirectory: File? = Environment.getExternalStorageDirectory()
    private var fileManagerType: String? = null
    /**
     * These dialog views are created by showProgressDialog, which must run before deleteFiles
     * because deleteFiles dereferences them with !!.
     */
    private var progressDialog: Dialog? = null
    private var progressBar: ProgressBar? = null
    private var tvProgressCount: AppCompatTextView? = null
    private var tvDialogTitle: AppCompatTextView? = null
    private var tvFileName: AppCompatTextView? = null

    private lateinit var dragSelectTouchListener: DragSelectTouchListener
    private lateinit var onDragSelectionListener: DragSelectTouchListener.OnDragSelectListener

    @JvmField var ivBack: AppCompatImageView? = null
    @JvmField var tvHeaderTitle: TextView? = null
    @JvmField var svSearch: SearchView? = null
    @JvmField var rvFilePathSelection: CustomRecyclerView? = null
    @JvmField var ivEmptyImage: AppCompatImageView? = null
    @JvmField var llEmptyViewMain: LinearLayout? = null
    @JvmField var pbProgress: ProgressBar? = null
    @JvmField var rlAdLayout: RelativeLayout? = null
    @JvmField var llMove: LinearLayout? = null
    @JvmField var ivMove: AppCompatImageView? = null
    @JvmField var tvMove: AppCompatTextView? = null
    @JvmField var llDelete: LinearLayout? = null

    /**
     * Forwards to onClick so both click paths share one dispatch by view id.
     */
    fun viewClick(view: View) = onClick(view)

    override fun getLayoutResId(): Int? =
        R.layout.activity_file_manager_screen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    private fun openFilePicker(copy: Boolean) {
        launchPicker(0, copy)
    }

    /**
     * Order matters: pref and fileMover are created before any listing or picker can use them, and
     * the adapter exists before the first loadDirectory or showStorageChooser reads it.
     */
    private fun setupViews() {
        val llMain: LinearLayout = findViewById(R.id.llMain)
        setupEdgeToEdge(llMain)
        val tvFile : AppCompatTextView = findViewById(R.id.tvFile)
        tvFile.setText(R.string.file_manager)
        val tvMove: AppCompatTextView = findViewById(R.id.tvMove)
        tvMove.setText(R.string.move)
        val ivMove: AppCompatImageView =findViewById(R.id.ivMove)
        ivMove.setImageResource(R.drawable.ic_move)
        val tvCopy: AppCompatTextView =findViewById(R.id.tvCopy)
        tvCopy.setText(R.string.copy)
        val ivCopy: AppCompatImageView =findViewById(R.id.ivCopy)
        ivCopy.setImageResource(R.drawable.ic_copy)
        pref = AppPref.getInstance(this)
        fileMover = FileMover()

        loadAd()

        readIntentType()

        // Hide SearchView entirely
        val svSearch: SearchView = findViewById(R.id.svSearch)
        svSearch.visibility = View.GONE

        setupAdapter()

        val sdCardPath = AppPref.getInstance(this).getValue("sdcardPath", "") ?: ""
        // With no stored SD card path there is nothing to choose, so the chooser is hidden and the
        // internal root is listed right away, but only for the "fileManager" type; otherwise the
        // screen opens on the chooser with no current folder.
        if (sdCardPath.isEmpty()) {
            val llChooseStorage: LinearLayout = findViewById(R.id.llChooseStorage)
            llChooseStorage.visibility = View.GONE
            if (fileManagerType.equals("fileManager", ignoreCase = true)) {
                loadDirectory(Environment.getExternalStorageDirectory())
            }
        } else {
            currentDirectory = null
            storageType = -1
            showStorageChooser()
        }
        setClickListeners()
        setupDragSelect()
        enableHeaderMarquee()
    }
    private fun setupAdapter() {
        // The adapter receives fileList and this activity as both its listener arguments.
        adapter = FilePickerAdapter(fileList, this, this)
        val rvFilePathSelection: CustomRecyclerView = findViewById(R.id.rvFilePathSelection)
        val llEmptyViewMain: LinearLayout = findViewById(R.id.llEmptyViewMain)
        // The empty view appears whenever the list has no rows, for example for a folder holding
        // only hidden files.
        rvFilePathSelection.setEmptyView(llEmptyViewMain)
        rvFilePathSelection.setEmptyTitleDescriptionAndImage(
            getString(R.string.file_not_found),
            "",
            R.drawable.ic_image_not_found,
            false
        )
        rvFilePathSelection.adapter = adapter
    }


    private fun enableHeaderMarquee() {
        val tvHeader: AppCompatTextView = findViewById(R.id.tvHeaderTitle)
        // Selecting the header text view is what lets a marquee-style title scroll a long path.
        tvHeader.isSelected = true
    }

    /**
     * Refreshes the action bar after every tap-based selection change: no selection shows only
     * Create New; one selected file shows Copy, Move, Delete and Rename; three selected files show
     * the same minus Rename, since rename works on a single item.
     */
    override fun onItemSelectionToggled(file: File?, position: Int, checked: Boolean) {
        if (checked) dragSelectTouchListener.p(position)
        if (adapter!!.selectedFiles.isEmpty()) {
            findViewById<LinearLayout>(R.id.llCopy).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llMove).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llDelete).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llRename).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llCreateNew).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llCopy).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llMove).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llDelete).visibility = View.VISIBLE
            if (adapter!!.selectedFiles.size == 1)
                findViewById<LinearLayout>(R.id.llRename).visibility = View.VISIBLE
            else
                findViewById<LinearLayout>(R.id.llRename).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llCreateNew).visibility = View.GONE
        }
        adapter?.notifyDataSetChanged()
    }

    private fun deleteFiles(listener: ImageDetailsListener) {
        // The bar's maximum is the selection size, so deleting 3 items fills it to 3 once the
        // final update runs.
        progressBar!!.max = adapter!!.selectedFiles.size

        lifecycleScope.launch(Dispatchers.IO) {
            var success: Boolean
            // If the list or the selection is empty, nothing is deleted and the listener is told
            // success is false.
            if (fileList.isNotEmpty()) {
                val selectedFiles = adapter!!.selectedFiles
                if (selectedFiles.isNotEmpty()) {
                    success = true

                    var docFile: DocumentFile? = null
                    // A tree DocumentFile is built only below API 30 on the SD card, from the
                    // stored treeUri; if that throws, docFile stays null and is passed on as null.
                    if (Build.VERSION.SDK_INT < 30 && storageType == 1) {
                        val uri = Uri.parse(
                            AppPref.getInstance(this@FileManagerScreen).getValue("treeUri", "")
                        )
                        try {
                            docFile = DocumentFile.fromTreeUri(this@FileManagerScreen, uri)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    selectedFiles.forEach {
                        // Finishing the activity does not stop the loop, it only makes the outcome
                        // count as failed.
                        if (isFinishing) success = false
                        val i = selectedFiles.indexOf(it)
                        // Folders go through TempFileHelper with the storage type and tree
                        // document, and any false return marks the run as failed.
                        if (it.isDirectory) {
                            if (!TempFileHelper.deleteRecursively(
                                    this@FileManagerScreen,
                                    it,
                                    storageType,
                                    docFile
                                )
                            ) success = false
                        } else {
                            try {
                                // Plain File.delete is used on internal storage or when
                                // StorageUtils2 allows the file API; the other branch hands the
                                // path and tree document to StorageUtils2.scanMediaFile and leaves
                                // success unchanged.
                                if (storageType == 0 || StorageUtils2.canUseFileApi()) {
                                    if (!it.delete()) success = false
                                } else {
                                    StorageUtils2.scanMediaFile(
                                        this@FileManagerScreen,
                                        docFile,
                                        it.absolutePath
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                success = false
                            }
                        }
                        // Progress shows the zero-based index, so three files read 0/3, 1/3 and
                        // 2/3, and the final block below fills the bar to 3.
                        withContext(Dispatchers.Main) {
                            progressBar!!.progress = i
                            tvFileName!!.text = adapter!!.selectedFiles[i].absolutePath
                            tvProgressCount!!.text = "$i/" + adapter!!.selectedFiles.size
                        }
                    }
                } else success = false
            } else success = false
            // The final update and the listener call run on the main thread, and the dialog is
            // dismissed only after the listener has run.
            withContext(Dispatchers.Main) {
                progressBar!!.progress = adapter!!.selectedFiles.size
                listener.onSelectionChanged(success)
                progressDialog!!.dismiss()
            }
        }
    }

    private fun showProgressDialog() {
        // A new non-cancelable dialog is built on each call, and the view fields are rebound to
        // it, so deleteFiles always updates the dialog that is showing.
        progressDialog = Dialog(this)
        progressDialog!!.setContentView(R.layout.dialog_progress_bar)
        progressDialog!!.setCancelable(false)
        tvDialogTitle = progressDialog!!.findViewById(R.id.tvDialogTitle)
        progressBar = progressDialog!!.findViewById(R.id.pbRestoreImage)
        tvProgressCount = progressDialog!!.findViewById(R.id.tvProgressCount)
        tvFileName = progressDialog!!.findViewById(R.id.tvFileName)
        progressDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog!!.show()
    }

    /**
     * Returns without any change when no SD card path is stored, so the chooser only appears on
     * devices with one configured.
     */
    private fun showStorageChooser() {
        val sdCardPath: String = AppPref.getInstance(this)
            .getValue("sdcardPath", "") ?: return
        if (sdCardPath.isEmpty()) return

        findViewById<LinearLayout>(R.id.llCreateNew).visibility = View.GONE
        // Create New is hidden before this check, so in selection mode that button goes away but
        // the chooser does not open.
        if (adapter!!.isSelectionMode) return
        findViewById<AppCompatTextView>(R.id.tvStorage).text = ""
        findViewById<AppCompatTextView>(R.id.tvHeaderTitle).text = ""
        findViewById<LinearLayout>(R.id.llChooseStorage).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llFiles).visibility = View.GONE
        // Clearing the folder makes handleBackNavigation treat the screen as top level, so the
        // next back press exits.
        currentDirectory = null
    }

    /**
     * Type checks run in order and the first match wins; a file that matches none falls through to
     * the generic openFile.
     */
    private fun openFile(file: File) {
        val fileUtils = FileUtils()
        if (fileUtils.isImage(file)) fileUtils.openImage(this, file)
        else if (fileUtils.isAudio(file)) fileUtils.openAudio(this, file.absolutePath)
        else if (fileUtils.isVideo(file)) fileUtils.openVideo(this, file.absolutePath)
        else if (fileUtils.isDocument(file)) fileUtils.openDocument(this, file.absolutePath)
        else if (fileUtils.isApk(file)) installApk(file)
        else if (fileUtils.isHtml(file)) fileUtils.openHtml(this, file.absolutePath)
        else fileUtils.openFile(this, file.absolutePath)
    }
    /**
     * The APK installs only after the user confirms in the dialog; cancelling does nothing.
     */
    private fun installApk(f1: File) {
        Dialogs.showDeleteConfirmation(
            this,
            title = getString(R.string.install_apk),
            message = getString(R.string.install_apk_message),
            positiveText = getString(R.string.install),
            okClickListener = {
                FileUtils().installApk(this, f1.absolutePath)
            },
            cancelClickListener = {}
        )
    }
    /**
     * Goes up one folder unless already at a storage root. Example: storageType 0 in
     * /storage/emulated/0/DCIM is inside internal storage, so it moves to /storage/emulated/0; at
     * that root with an SD card stored and the chooser hidden it shows the chooser, and from the
     * chooser (storageType -1) it exits.
     */
    private fun handleBackNavigation() {
        val sdCardPath: String = AppPref.getInstance(this)
            .getValue("sdcardPath", "") ?: ""
        val isSdCardAvailable = sdCardPath.isNotEmpty()

        val primaryStoragePath = Environment.getExternalStorageDirectory().absolutePath
        val currentPath = currentDirectory?.absolutePath

        // Root paths are compared ignoring case, so a path that differs from the root only by
        // letter case counts as the root.
        val isInsideInternal = (storageType == 0 &&
                currentPath != null &&
                !currentPath.equals(primaryStoragePath, ignoreCase = true))

        val isInsideSdCard = (storageType == 1 &&
                currentPath != null &&
                isSdCardAvailable &&
                !currentPath.equals(sdCardPath, ignoreCase = true))

        if (!isInsideInternal && !isInsideSdCard) {
            // If we are at the top-level of a storage, go to the storage selection screen (if present)
            if (isSdCardAvailable && findViewById<LinearLayout>(
                    R.id.llChooseStorage
                ).visibility != View.VISIBLE
            ) {
                showStorageChooser()
            } else {
                // Exit activity
                cancelJob()
                super.onBackPressed()
            }
        } else {
            // Normal navigation to parent folder
            val currentFile = File(currentDirectory!!.absolutePath)
            if (currentFile.exists() && currentFile.parentFile != null) {
                cancelJob()
                currentDirectory = currentFile.parentFile
                loadDirectory(currentDirectory)
            }
        }
    }
    /**
     * Opens the move or copy destination picker with request code 800, which onActivityResult
     * handles. If an SD card is stored and StorageUtils2 asks for tree-URI access but no treeUri
     * is saved yet, access is requested instead of opening the picker.
     */
    private fun launchPicker(selectionType: Int, copy: Boolean) {
        if (!TextUtils.isEmpty(pref.getValue("sdcardPath", ""))) {
            val uriPermission = pref.getValue("treeUri", "")
            if (StorageUtils2.usesTreeUriAccess()) {
                if (!uriPermission.equals("",ignoreCase = true))
                    fileMover.openMoveSelection(this,selectionType, adapter!!.selectedFiles,
                        800, copy)
                else fileMover.requestSdCardAccess(this)
            } else {
                fileMover.openMoveSelection(
                    this,selectionType,
                    adapter!!.selectedFiles,
                    800,
                    copy
                )
            }
        } else {
            fileMover.openMoveSelection(this,selectionType, adapter!!.selectedFiles,
                800, copy)
        }
    }

    private fun loadAd() {
        AdHelper.loadAdInto(findViewById(R.id.rlAdLayout), this)
    }

    /**
     * llStorage gets a listener only when an SD card path is stored, so without one tapping it
     * does nothing.
     */
    private fun setClickListeners(){
        val llCopy: LinearLayout = findViewById(R.id.llCopy)
        llCopy.setOnClickListener(this)
        val llMove: LinearLayout = findViewById(R.id.llMove)
        llMove.setOnClickListener(this)
        val ivBack: AppCompatImageView = findViewById(R.id.ivBack)
        ivBack.setOnClickListener(this)
        val llDelete: LinearLayout = findViewById(R.id.llDelete)
        llDelete.setOnClickListener(this)
        val tvInternalStorage: AppCompatTextView = findViewById(R.id.tvInternalStorage)
        tvInternalStorage.setOnClickListener(this)
        val tvSdCard: AppCompatTextView = findViewById(R.id.tvSdCard)
        tvSdCard.setOnClickListener(this)
        val sdCardPath = AppPref.getInstance(this).getValue("sdcardPath", "") ?: ""
        if (sdCardPath.isNotEmpty()) {
            val llStorage: LinearLayout = findViewById(R.id.llStorage)
            llStorage.setOnClickListener(this)
        }
        val llCreateNew: LinearLayout = findViewById(R.id.llCreateNew)
        llCreateNew.setOnClickListener(this)
        val llRename: LinearLayout = findViewById(R.id.llRename)
        llRename.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> onBackPressed()
            R.id.llCopy -> openFilePicker(true)
            R.id.llMove -> openFilePicker(false)
            R.id.llDelete -> showDeleteConfirmation()
            R.id.tvInternalStorage -> selectStorage()
            R.id.tvSdCard -> selectStorage(true)
            R.id.llStorage -> showStorageChooser()
            R.id.llCreateNew -> createNewFolderDialog()
            R.id.llRename -> showRenameDialog()
        }
    }

    private fun readIntentType() {
        if (intent != null) {
            // The extra decides behaviour everywhere: listings and opening items only happen when
            // it equals "fileManager", ignoring case.
            fileManagerType = intent.getStringExtra("FileManagerType")
        }
    }
    /**
     * Drag gestures update selection through the adapter here, not through onItemSelectionToggled,
     * so the button logic is repeated inside b.
     */
    private fun setupDragSelect() {
        onDragSelectionListener = object : DragSelectTouchListener.OnAdvancedDragSelectListener {
            override fun a(start: Int) {
                adapter?.setItemSelected(start, true)
            }

            // Applies the state to each position from start to end inclusive, so b(2, 5, true)
            // selects rows 2, 3, 4 and 5; the buttons and the whole adapter are refreshed after
            // every single row.
            override fun b(start: Int, end: Int, isSelected: Boolean) {
                for (i in start..end) {
                    adapter?.setItemSelected(i, isSelected)
                    if (adapter!!.selectedFiles.isEmpty()){
                        findViewById<LinearLayout>(R.id.llCopy).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llMove).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llDelete).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llRename).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llCreateNew).visibility = View.VISIBLE
                    }else{
                        findViewById<LinearLayout>(R.id.llCopy).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llMove).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llDelete).visibility = View.VISIBLE
                        if (adapter!!.selectedFiles.size == 1)
                            findViewById<LinearLayout>(R.id.llRename).visibility = View.VISIBLE
                        else
                            findViewById<LinearLayout>(R.id.llRename).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llCreateNew).visibility = View.GONE
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }

            override fun c(end: Int) {
                adapter?.setItemSelected(end, true)
            }
        }

        val listener = DragSelectTouchListener()
            .w(onDragSelectionListener)
            .u(true)
            .v(true)
            .t(true)

        dragSelectTouchListener = listener

        // The listener is attached to the same recycler view that setupAdapter filled.
        findViewById<CustomRecyclerView>(R.id.rvFilePathSelection).addOnItemTouchListener(
            dragSelectTouchListener
        )
    }

    /**
     * The progress overlay shows at once on the calling thread, before the listing coroutine
     * starts.
     */
    fun loadDirectory(directory: File?) {
        findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.VISIBLE
        lifecycleScope.launch {
            loadStorageData(directory)
        }
    }
    private suspend fun loadStorageData(targetDir: File?) {
        // Stop any listing still running before starting a new one
        val previous = job

        job = lifecycleScope.launch(Dispatchers.IO) {
            previous?.cancelAndJoin()
            // The list is cleared and the view reset on the main thread before the new files are
            // collected, so rows from the old folder do not stay visible.
            withContext(Dispatchers.Main) {
                findViewById<LinearLayout>(R.id.llChooseStorage).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llFiles).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llCreateNew).visibility = View.GONE
                findViewById<CustomRecyclerView>(R.id.rvFilePathSelection).stopScroll()
                findViewById<CustomRecyclerView>(R.id.rvFilePathSelection).scrollToPosition(0)
                fileList.clear()
                adapter?.notifyDataSetChanged()
            }

            // For any other FileManagerType, nothing is collected and the screen shows an empty
            // list.
            if (fileManagerType.equals("fileManager", ignoreCase = true)) collectFiles(targetDir)

            if (fileList.isNotEmpty()) {
                try {
                    // When the job in the field is no longer active, yield() is called, which
                    // throws CancellationException if this coroutine was cancelled and so ends it
                    // here.
                    job?.takeIf { !it.isActive }?.let { yield() }
                    // sorting is set on FileManagerModel as a shared value just before fileList is
                    // sorted; the sort runs on the main thread, where the adapter also reads the
                    // list.
                    FileManagerModel.sorting = 1
                    withContext(Dispatchers.Main) { fileList.sort() }
                    job?.takeIf { !it.isActive }?.let { yield() }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            withContext(Dispatchers.Main) {
                if (!isFinishing) {
                    // Create New is shown only while a folder is listed, not while the storage
                    // chooser is visible.
                    if (findViewById<LinearLayout>(R.id.llChooseStorage).visibility != View.VISIBLE)
                        findViewById<LinearLayout>(R.id.llCreateNew).visibility = View.VISIBLE
                    else findViewById<LinearLayout>(R.id.llCreateNew).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llFiles).visibility = View.VISIBLE

                    adapter!!.setFiles(mutableListOf())
                    // Set storage type and header title
                    if (fileManagerType.equals("fileManager", ignoreCase = true)) {
                        if (storageType == 0)
                            findViewById<AppCompatTextView>(R.id.tvStorage).text =
                                getString(R.string.internal)
                        else findViewById<AppCompatTextView>(R.id.tvStorage).text = getString(R.string.sd_card)
                        // The header holds the full folder path, which the rename and create
                        // dialogs read back as their base path.
                        findViewById<AppCompatTextView>(R.id.tvHeaderTitle).text =
                            targetDir!!.absolutePath

                    }
                    adapter!!.setFiles(fileList)
                }
            }

            // Child counts are filled in after the list is shown, one folder at a time; each count
            // is computed off the main thread and written back to its own row.
            fileList.forEachIndexed { index, model ->
                if (!isFinishing) {
                    job?.takeIf { !it.isActive }?.let { yield() }
                    if (model.fileType == "directory") {
                        val count = model.file?.let { it.getDirectChildrenCount(false, job) }
                        withContext(Dispatchers.Main) {
                            try {
                                fileList[index].subFileCount = count
                                adapter?.notifyItemChanged(index)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Choosing the SD card without a stored path falls back to the internal root, so storageType
     * and currentDirectory always name a real root before loading.
     */
    private fun selectStorage(sdCard: Boolean = false) {
        if (sdCard) {
            val sdCardPath = AppPref.getInstance(this)
                .getValue("sdcardPath", "") ?: ""
            if (sdCardPath.isNotEmpty()) {
                storageType = 1
                currentDirectory = File(
                    AppPref.getInstance(this)
                        .getValue("sdcardPath", "") ?: ""
                )
            } else {
                storageType = 0
                currentDirectory = Environment.getExternalStorageDirectory()
            }
        } else {
            storageType = 0
            currentDirectory = Environment.getExternalStorageDirectory()
        }
        loadDirectory(currentDirectory)
    }

    /**
     * Returns without changes if dir is null or cannot be listed, which leaves fileList empty from
     * the earlier clear.
     */
    private suspend fun collectFiles(dir: File?) {
        val list = mutableListOf<FileManagerModel>()
        val files = dir?.listFiles()?.toList() ?: return
        val folderPath = dir.absolutePath
        // Modification times are read in one pass per folder; createFileModel uses them and falls
        // back to each file's own lastModified.
        val lastModifiedTimes: HashMap<String, Long> =
            getFolderLastModifieds(folderPath)

        for (f in files) {
            job?.takeIf { !it.isActive }?.let { yield() }
            createFileModel(f, lastModifiedTimes, false)?.let { list.add(it) }
        }

        job?.takeIf { !it.isActive }?.let { yield() }
        // The shared list is replaced in one step on the main thread, so the adapter never sees a
        // half-built list.
        withContext(Dispatchers.Main) {
            fileList.clear()
            fileList.addAll(list)
            adapter?.notifyDataSetChanged()
        } }

    private fun createFileModel(file: File, lastModifiedTimes:HashMap<String,Long> ,showHiddenFiles: Boolean): FileManagerModel? {
        val path = file.absolutePath
        val name = file.name
        // Names starting with a dot are skipped because showHiddenFiles is passed as false.
        if (!showHiddenFiles && name.startsWith(".")) {
            return null
        }
        // remove both reads and consumes the entry, so each stored time is used at most once.
        val knownTime = lastModifiedTimes.remove(path)
        return FileManagerModel(
            file,
            if (file.isDirectory) "directory" else "file",
            null,
            knownTime ?: file.lastModified()
        )
    }

    /**
     * Renames the first selected entry; the Rename button is only visible when exactly one item is
     * selected.
     */
    private fun showRenameDialog() {
        val selectedFiles = adapter?.selectedFiles
        if (selectedFiles != null) {
            with(Dialogs) { showRenameDirectory(
                activity = this@FileManagerScreen,
                title = getString(R.string.new_directory),
                directoryName = selectedFiles[0].name,
                path = findViewById<AppCompatTextView>(R.id.tvHeaderTitle).text.toString(),
                mode = storageType,
                baseDocumentFile = Uri.parse(pref.getValue("treeUri", "")),
                baseFile = currentDirectory,
                updateDirectory = object : DirectoryUpdateListener {
                    // After renaming, the returned path is listed, or the header path if none is
                    // returned; a path that is not a folder gets an error toast and no reload.
                    override fun onDirectoryUpdated(path: String?) {
                        hideActionButtons()
                        if (path != null) {
                            currentDirectory = File(path)
                        }
                        else {
                            currentDirectory =
                                File(findViewById<AppCompatTextView>(R.id.tvHeaderTitle).text.toString())
                        }
                        if (currentDirectory!!.isDirectory) {
                            loadDirectory(currentDirectory)
                        } else showToast(getString(R.string.destination_selection_error), true)
                    }
                }
            ) }
        }
    }

    /**
     * Clearing the selection here also ends selection mode, which onBackPressed checks.
     */
    private fun hideActionButtons(){
        adapter!!.clearSelection()
        findViewById<LinearLayout>(R.id.llCopy).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llMove).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llDelete).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llRename).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llCreateNew).visibility = View.VISIBLE
    }

    private fun createNewFolderDialog() {
        var treeUri: Uri? = null
        // If parsing the stored treeUri throws, the dialog gets a null tree URI.
        try { treeUri = Uri.parse(pref.getValue("treeUri", "")) } catch (e: Exception) {}
        with(Dialogs) { showCreateNewDirectory(
            activity =this@FileManagerScreen,
            title = getString(R.string.new_directory),
            directoryName = getString(R.string.new_folder),
            path = findViewById<AppCompatTextView>(R.id.tvHeaderTitle).text.toString(),
            mode = storageType,
            baseDocumentFile = treeUri,
            baseFile = currentDirectory,
            updateDirectory = object : DirectoryUpdateListener {
                // Same flow as rename: list the returned folder, or the header path if none, and
                // show an error toast if it is not a folder.
                override fun onDirectoryUpdated(path: String?) {
                    if (path != null) {
                        currentDirectory = File(path)
                    } else currentDirectory =
                        File(findViewById<AppCompatTextView>(R.id.tvHeaderTitle).text.toString())
                    if (currentDirectory!!.isDirectory) {
                        loadDirectory(currentDirectory)
                    } else showToast(getString(R.string.destination_selection_error), true)
                }
            }
        ) }
    }

    private fun showDeleteConfirmation() {
        Dialogs.showDeleteConfirmation(
            this,
            title = getString(R.string.delete),
            message = getString(R.string.delete_items_confirmation_msg),
            positiveText = getString(R.string.delete),
            okClickListener = {
                showProgressDialog()
                tvDialogTitle?.setText(R.string.deleting_files)
                deleteFiles(object : ImageDetailsListener {
                    // Whatever the result, the selection is cleared and the current folder is
                    // listed again to show what was deleted.
                    override fun onSelectionChanged(success: Boolean) {
                        if (success)
                            showToast(getString(R.string.items_deleted_successfully), true)
                        else
                            showToast(getString(R.string.some_items_could_not_be_deleted), true)
                        hideActionButtons()
                        loadDirectory(currentDirectory)
                    }

                    override fun onImageAdded(imageDetails: ImageDetails) {}

                    override fun onImageUpdated(imageDetails: ImageDetails) {}

                    override fun onImageRemoved(imagePosition: Int) {}
                })
            },
            cancelClickListener = {}
        )
    }

    /**
     * Folders are entered and files opened only for the "fileManager" type; any other type ignores
     * the tap.
     */
    override fun onItemOpened(file: File?, usbFile: UsbFile?) {
        if (fileManagerType.equals("fileManager", ignoreCase = true)) {
            // open folder
            if (file!!.isDirectory) {
                currentDirectory = file
                loadDirectory(file)
                return
            }
        }
        if (fileManagerType.equals("fileManager", ignoreCase = true)) {
            // open file
            openFile(file!!)
        }
    }

    /**
     * Only the listing coroutine is cancelled; a delete running in lifecycleScope keeps going.
     */
    protected fun cancelJob() {
        try {
            job?.cancel()
        } catch (e: Exception) {
        }
    }

    /**
     * Back first leaves selection mode, and only a second press navigates up or exits.
     */
    override fun onBackPressed() {
        if (adapter!!.isSelectionMode) {
            hideActionButtons()
        } else {
            handleBackNavigation()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 700 is the SD card tree access asked by launchPicker; the granted tree is stored.
        if (requestCode == 700 && resultCode == RESULT_OK && data?.data != null) {
            pref.setValue("treeUri", data.data.toString())
            TempFileHelper.persistUriPermission(this, data.data)
        }
        // After a successful copy or move, the selection is cleared and the destination folder
        // from the "filePath" extra is listed, or the current folder if no path is returned.
        if (requestCode == 800 && resultCode == RESULT_OK) {
            hideActionButtons()
            if (data != null && data.hasExtra("filePath")) {
                currentDirectory = File(data.getStringExtra("filePath"))
            }
            loadDirectory(currentDirectory)
        }
    }
}
