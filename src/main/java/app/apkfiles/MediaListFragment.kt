/*
 * A base fragment for a storage screen that lists files, tracks which ones the user has picked,
 * and drives delete, move and copy actions whose buttons, checkbox and search box belong to the
 * hosting StorageActivity. onViewCreated obtains the MediaListViewModel and then calls initialize,
 * which reads preferences, creates the FileMover and FileUtils helpers, binds the activity's views
 * and calls the subclass's setupViews. Data arrives through setFiles and onDirectoriesLoaded. The
 * selection methods share files, selectedFiles, selectedCount and allSelected, and most of them
 * end by working out again which action views are visible.
 */
package app.apkfiles

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.net.Uri
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.ads.Clearable
import app.nav.FileMover
import app.util.FileUtils
import app.util.StorageUtils2
import app.viewmodel.media.MediaListViewModel
import androidx.documentfile.provider.DocumentFile
import com.dragselect.DragSelectTouchListener
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.model.AllImageModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.screens.StorageActivity
import com.sg.brarevex.utils.view.CustomRecyclerView
import java.io.File

/**
 * Subclasses supply setupViews, refreshAdapter and fileList. Several UI updates here run only
 * while the fragment is added, its activity is not finishing, and it is the activity's
 * currentFragment.
 */
abstract class MediaListFragment : Fragment() {

    /**
     * Stays null until initialize runs from onViewCreated, and later reads use !!, so any method
     * that reads it must be called after the view exists.
     */
    var prefs: AppPref? = null
        private set

    /**
     * Neither listener is assigned in this class, so a subclass must initialize them before
     * onItemFailed runs, or Kotlin throws.
     */
    protected lateinit var dragSelectTouchListener: DragSelectTouchListener

    protected lateinit var dragSelectionListener: DragSelectTouchListener.OnDragSelectListener

    var deleteLayout: LinearLayout? = null
        private set

    /**
     * Changed by single increments and decrements next to selectedFiles. It is set to files.size
     * by selectAllFiles and reset to 0 by onDeleteFinished, clearSelection and
     * onDirectoriesLoaded.
     */
    var selectedCount: Int = 0
        private set

    var moveLayout: LinearLayout? = null
        private set

    var copyLayout: LinearLayout? = null
        private set

    /**
     * setSelection sets this whatever the number of picked files, and clears it again when the
     * count reaches zero. In practice it marks that a selection is in progress, which switches the
     * UI from the search box to the check-all box.
     */
    var allSelected: Boolean = false
        private set
    val isAllSelected: Boolean get() = allSelected

    private var checkAll: CheckBox? = null
    private var searchView: SearchView? = null

    var fileController: FileMover? = null
        private set
    var mediaType: Int = 0
        private set
    /**
     * Cleared and refilled by onDirectoriesLoaded. selectDirectory keeps exactly one entry marked
     * selected.
     */
    var directories: ArrayList<AllImageModel> = ArrayList()
        private set
    val mDirectories: ArrayList<AllImageModel> get() = directories

    var sdcardPath = ""
        private set

    var helper: FileUtils? = null

    /**
     * setFiles assigns the caller's list object itself, so a later files.clear() here also empties
     * that caller's list.
     */
    var files: ArrayList<File> = ArrayList()
        private set
    val mFiles: ArrayList<File> get() = files
    var selectedFiles: ArrayList<File> = ArrayList()
        private set
    var dataLoaded: Boolean = false
        private set
    val isDataLoaded: Boolean get() = dataLoaded
    /**
     * loadFiles treats any non-zero value as the case that may need the saved tree document.
     * reloadFiles passes the value on to the view model.
     */
    var storageMode: Int = 0

    lateinit var viewModel: MediaListViewModel

    abstract fun setupViews()

    abstract fun refreshAdapter()

    /**
     * Positions given to toggleSelection and setSelection index into this list, not into files. A
     * null list makes setSelection return at once and makes toggleSelection only refresh the UI.
     */
    abstract val fileList: ArrayList<File>?

    private fun initialize() {
        prefs = AppPref.getInstance(context)
        sdcardPath = prefs!!.getValue("sdcardPath", "")
        fileController = FileMover()
        helper = FileUtils()
        // Views are bound before setupViews, so subclass code in setupViews sees the activity's
        // action views instead of null.
        bindViews()
        setupViews()
    }

    /**
     * Does nothing for an empty file list. In selection mode it shows delete and the checkbox, and
     * checks the box only when every file is selected: with 3 files, 3 selected gives checked and
     * 2 gives unchecked. Outside selection mode it hands off to updateProgressState(false).
     */
    private fun updateSelectionUi() {
        if (files.isEmpty()) {
            return
        } else if (allSelected) {
            searchView?.visibility = View.GONE
            deleteLayout?.visibility = View.VISIBLE
            checkAll?.visibility = View.VISIBLE

            if (selectedFiles.isEmpty()) {
                checkAll?.isChecked = false
                return
            }

            checkAll?.isChecked = selectedFiles.containsAll(files)
        } else {
            updateProgressState(false)
        }
    }

    // The action views live in the hosting StorageActivity, not in this fragment's layout
    private fun bindViews() {
        // The host must be a StorageActivity. A host of another type makes the cast throw.
        if (context != null) {
            searchView = (context as StorageActivity?)?.findViewById(R.id.svSearch)
            deleteLayout = (context as StorageActivity?)?.findViewById(R.id.llDelete)
            checkAll = (context as StorageActivity?)?.findViewById(R.id.cbCheckAll)
            moveLayout = (context as StorageActivity?)?.findViewById(R.id.llMove)
            copyLayout = (context as StorageActivity?)?.findViewById(R.id.llCopy)
        }
    }

    /**
     * With no files it also clears selectedFiles and directories, hides every action and refreshes
     * the adapter. Otherwise it shows the actions, and the checkbox only in selection mode.
     */
    fun updateViewState() {
        if (isAdded && isVisible && activity != null && !requireActivity().isFinishing && activity != null && (activity as StorageActivity).currentFragment == this) {
            if (files.isEmpty()) {
                files.clear()
                selectedFiles.clear()
                directories.clear()

                copyLayout?.visibility = View.GONE
                moveLayout?.visibility = View.GONE
                deleteLayout?.visibility = View.GONE
                searchView?.visibility = View.GONE
                checkAll?.isChecked = false
                checkAll?.visibility = View.GONE
                refreshAdapter()
            } else {
                copyLayout?.visibility = View.VISIBLE
                moveLayout?.visibility = View.VISIBLE
                deleteLayout?.visibility = View.VISIBLE
                searchView?.visibility = View.VISIBLE
                checkAll?.isChecked = false

                if (allSelected) {
                    checkAll?.visibility = View.VISIBLE
                } else {
                    checkAll?.visibility = View.GONE
                }
            }
        }
    }

    fun requestPermission() {
        fileController?.requestSdCardAccess(activity)
    }

    /**
     * Hands the selection to FileMover.clearSelection and resets the counters, so the UI falls
     * back to the non-selection layout.
     */
    open fun onDeleteFinished() {
        fileController?.clearSelection(selectedFiles)
        selectedCount = 0
        allSelected = false
        updateSelectionUi()
    }

    /**
     * selectedCount becomes files.size even if some entries were already selected. This method
     * does not call updateSelectionUi; it sets the checkbox itself.
     */
    open fun selectAllFiles() {
        searchView?.visibility = View.GONE
        StorageUtils2.addMissingFiles(files, selectedFiles)
        allSelected = true
        checkAll?.isChecked = true
        selectedCount = files.size
    }

    /**
     * A position outside fileList returns before any UI update. Deselecting the last file (count 1
     * to 0) clears allSelected, so updateSelectionUi takes its updateProgressState branch.
     */
    open fun toggleSelection(position: Int) {
        if (context != null) {
            val list: ArrayList<File>? = fileList
            if (list != null) {
                if (position in 0..<list.size) {
                    if (!selectedFiles.contains(list[position])) {
                        // Receives the selection size from before this add, together with
                        // fileList.
                        StorageUtils2.updateSelectAllCheckbox(selectedFiles.size, checkAll, list)
                        selectedFiles.add(list[position])
                        selectedCount += 1
                    } else {
                        checkAll?.isChecked = false
                        selectedFiles.remove(list[position])
                        selectedCount -= 1
                        if (selectedCount == 0) {
                            allSelected = false
                        }
                    }
                } else {
                    return
                }
            }
            updateSelectionUi()
        }
    }

    /**
     * Unlike toggleSelection, repeating the same choice changes nothing. allSelected is set before
     * the range check, so an out-of-range position returns with it still true and without a UI
     * refresh.
     */
    open fun setSelection(position: Int, select: Boolean) {
        if (context != null) {
            val list: ArrayList<File> = fileList ?: return
            allSelected = true
            if (position < 0 || list.size <= position) {
                return
            }

            if (select) {
                if (!selectedFiles.contains(list[position])) {
                    // Unlike toggleSelection, this call is given files rather than fileList.
                    StorageUtils2.updateSelectAllCheckbox(selectedFiles.size, checkAll, files)
                    selectedFiles.add(list[position])
                    selectedCount += 1
                }
            } else {
                checkAll?.isChecked = false
                if (selectedFiles.contains(list[position])) {
                    selectedFiles.remove(list[position])
                    selectedCount -= 1
                }
            }
            if (selectedCount == 0) {
                allSelected = false
            }
            updateSelectionUi()
        }
    }

    /**
     * A blank path leads to the SD card access request instead of the move selection. The path
     * itself is never passed to openMoveSelection.
     */
    fun startTransfer(path: String, z: Boolean) {
        if (!path.equals("", ignoreCase = true)) {
            fileController?.openMoveSelection(activity, mediaType, selectedFiles, 800, z)
        } else {
            requestPermission()
        }
    }

    /**
     * The isNotEmpty guard matters because containsAll returns true for an empty files list.
     * Without it, an empty selection could leave the box checked.
     */
    @SuppressLint("StaticFieldLeak")
    open fun setFiles(lstMediaModel: ArrayList<File>, selection: Int, label: String?) {
        files = lstMediaModel
        viewModel.setSelection(selection)
        checkAll?.isChecked = selectedFiles.isNotEmpty() && selectedFiles.containsAll(files)
    }

    /**
     * Acts only when files is empty. It hides every action, then points the file list at its empty
     * view and sets the title, with false as the second argument.
     */
    fun showEmptyState(title: String?) {
        if (activity != null && isAdded) {
            if (!requireActivity().isFinishing) {
                if (files.isEmpty()) {
                    copyLayout?.visibility = View.GONE
                    moveLayout?.visibility = View.GONE
                    checkAll?.visibility = View.GONE
                    searchView?.visibility = View.GONE
                    deleteLayout?.visibility = View.GONE
                    view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyView(
                        view?.findViewById<LinearLayout>(ViewIds.llEmptyViewMain)
                    )
                    view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyTitle(
                        title,
                        false
                    )
                }
            }
        }
    }

    /**
     * A false z hides the progress bar. Before data has loaded, the list shows the please-wait
     * title and all actions are hidden. After loading, the actions are shown and the checkbox and
     * search box swap places depending on allSelected.
     */
    fun updateProgressState(z: Boolean) {
        if (activity != null && isAdded) {
            if (!requireActivity().isFinishing && activity != null) {
                if ((activity as StorageActivity).currentFragment == this) {
                    if (!z) {
                        view?.findViewById<ProgressBar>(ViewIds.pbProgress)?.visibility =
                            View.GONE
                    }
                    if (!dataLoaded) {
                        view!!.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(
                            getString(R.string.please_wait),
                            true
                        )
                        copyLayout?.visibility = View.GONE
                        moveLayout?.visibility = View.GONE
                        deleteLayout?.visibility = View.GONE
                        checkAll?.isChecked = false
                        checkAll?.visibility = View.GONE
                        searchView?.visibility = View.GONE
                        return
                    }

                    copyLayout?.visibility = View.VISIBLE
                    moveLayout?.visibility = View.VISIBLE
                    deleteLayout?.visibility = View.VISIBLE
                    checkAll?.isChecked = false

                    if (allSelected) {
                        checkAll?.visibility = View.VISIBLE
                        searchView?.visibility = View.GONE
                    } else {
                        checkAll?.visibility = View.GONE
                        searchView?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * The flag and the selection are reset before the activity check, so they change even when the
     * activity is finishing. The new directories are added, and executionComplete is cleared, only
     * while the activity is alive.
     */
    fun onDirectoriesLoaded(executionComplete: Clearable, arrayList: ArrayList<AllImageModel>) {
        dataLoaded = true
        directories.clear()
        selectedFiles.clear()
        allSelected = false
        selectedCount = 0
        files.clear()
        if (activity != null && !requireActivity().isFinishing) {
            directories.addAll(arrayList)
            executionComplete.clear()
            if (activity != null && (activity as StorageActivity).currentFragment == this) {
                // The first directory is selected automatically, but only when it has images. In
                // every other case the directory list and all actions are hidden.
                if (directories.isNotEmpty() && !directories[0].lstImages.isEmpty()) {
                    view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)?.visibility =
                        View.VISIBLE
                    directories[0].setSelected(true)
                    searchView?.visibility = View.VISIBLE
                    copyLayout?.visibility = View.VISIBLE
                    moveLayout?.visibility = View.VISIBLE
                    deleteLayout?.visibility = View.VISIBLE
                    checkAll?.isChecked = false
                    return
                }
                view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)?.visibility =
                    View.GONE
                copyLayout?.visibility = View.GONE
                moveLayout?.visibility = View.GONE
                deleteLayout?.visibility = View.GONE
                checkAll?.isChecked = false
                searchView?.visibility = View.GONE
            }
        }
    }

    /**
     * selectedCount drops to 0 whatever StorageUtils2.removeFilesIn leaves behind, but allSelected
     * is cleared only if selectedFiles ends up empty. The UI is refreshed only when directories
     * were loaded.
     */
    open fun clearSelection() {
        searchView?.visibility = View.GONE
        StorageUtils2.removeFilesIn(selectedFiles, files)
        checkAll?.isChecked = false
        selectedCount = 0

        if (selectedFiles.isEmpty()) {
            allSelected = false
        }

        if (directories.isNotEmpty()) {
            updateSelectionUi()
        }
    }

    /**
     * Out-of-range positions are ignored. The screen refresh is requested before the flags change,
     * and then exactly one directory is marked selected.
     */
    open fun selectDirectory(position: Int) {
        if (position >= 0
            && directories.size > position
        ) {
            fileController?.refreshStorageScreen(activity)

            for (model: AllImageModel in directories) {
                model.setSelected(false)
            }

            directories[position].setSelected(true)
        }
    }

    /**
     * Hands files, the selection and the allSelected flag to FileMover.deleteSelected. adapter
     * must be non-null whenever files is non-empty, because of the !!.
     */
    fun loadFiles(adapter: RecyclerView.Adapter<*>?) {
        if (files.isEmpty()) {
            return
        }

        // On the SD card with tree-URI access, the saved tree document is passed along
        if (storageMode != 0 && context != null && StorageUtils2.usesTreeUriAccess()) {
            // A failure in fromTreeUri is caught and logged, which leaves treeDocument null.
            // deleteSelected then receives the same null as in the other branch.
            val uri: Uri = Uri.parse(prefs!!.getValue("treeUri", ""))
            var treeDocument: DocumentFile? = null
            try {
                treeDocument = DocumentFile.fromTreeUri(requireContext(), uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            fileController?.deleteSelected(
                files,
                selectedFiles,
                requireContext(),
                adapter!!,
                treeDocument,
                allSelected
            )
        } else {
            fileController?.deleteSelected(files, selectedFiles, requireContext(), adapter!!, null, allSelected)
        }
    }


    /**
     * Needs a created view because of the !!. The list shows the please-wait title until the view
     * model finishes loading files of this type for the current storageMode.
     */
    @SuppressLint("StaticFieldLeak")
    fun reloadFiles(type: Int) {
        searchView?.visibility = View.GONE
        view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)?.visibility = View.GONE
        view!!.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(
            getString(R.string.please_wait),
            true
        )

        viewModel.loadFiles(requireContext(), type, storageMode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_type_of_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment and is obtained before initialize, so
        // setupViews can use it. Calling setFiles before this point throws, because viewModel is
        // lateinit.
        viewModel = ViewModelProvider(this).get(MediaListViewModel::class.java)
        initialize()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Asks for SD card access when a path is known but no tree URI was granted yet, otherwise starts drag selection
    open fun onItemFailed(position: Int, reason: String?) {
        if (activity != null && !requireActivity().isFinishing) {
            if (!allSelected) {
                if (StorageUtils2.usesTreeUriAccess()) {
                    if (TextUtils.isEmpty(prefs!!.getValue("treeUri", ""))) {
                        if (!TextUtils.isEmpty(prefs!!.getValue("sdcardPath", ""))) {
                            requestPermission()
                        } else {
                            dragSelectTouchListener.p(position)
                        }
                    } else {
                        dragSelectTouchListener.p(position)
                    }
                } else {
                    dragSelectTouchListener.p(position)
                }
            } else {
                dragSelectTouchListener.p(position)
            }
        }
    }
}
