/*
 * Shows document files as a list of files plus a strip of directories, with drag-to-select
 * multi-selection, search filtering and moving or copying the selected files. The view model's
 * document LiveData is observed for the view's lifetime. Each non-null list goes through
 * onDirectoriesLoaded, whose Clearable callback rebuilds the directory strip and shows directory
 * 0's files by default. The lists files, selectedFiles and directories and the flag isAllSelected
 * come from MediaListFragment. Both adapters share those lists, so each change to the selection is
 * followed by setMultiSelect and a refresh. The adapters exist only after setupAdapters or
 * updateDirectory runs, and every earlier call through them does nothing.
 */
package app.apkfiles

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.ads.Clearable
import app.ads.IdRemover
import app.util.FileUtils
import app.util.StorageUtils2
import com.dragselect.DragSelectTouchListener
import com.sg.brarevex.R
import com.sg.brarevex.adapter.AudioFolderAdapter
import com.sg.brarevex.adapter.DocumentAdapter
import com.sg.brarevex.datawraper.model.AllImageModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.screens.BaseActivity
import com.sg.brarevex.utils.view.CustomRecyclerView
import java.io.File

class DocumentFragment : MediaListFragment(), TaskListener, IdRemover {

    /**
     * Built by setupAdapters over the shared files and selectedFiles lists; it stays null until
     * then.
     */
    private var documentAdapter: DocumentAdapter? = null
    /**
     * Replaced with a new instance each time updateDirectory finds files in directory 0, and null
     * until that first happens.
     */
    private var audioFolderAdapter: AudioFolderAdapter? = null

    /**
     * Starts the transfer of the selected files.
     */
    private fun transferSelectedFiles(moveSelected: Boolean) {
        // When sdcardPath is set and tree-URI access is in use, the stored "treeUri" preference
        // (default empty) and the move flag go to startTransfer. Otherwise the move selection
        // opens with request code 800. onDeleteFinished runs at the end in every branch.
        updateProgressState(false)
        if (!TextUtils.isEmpty(sdcardPath)) {
            val appPref = prefs!!
            // Read before the check, but used only by the startTransfer branch.
            val treeUri = appPref.getValue("treeUri", "")
            if (StorageUtils2.usesTreeUriAccess()) {
                startTransfer(treeUri, moveSelected)
            } else {
                fileController?.openMoveSelection(
                    activity,
                    mediaType,
                    selectedFiles,
                    800,
                    moveSelected
                )
            }
        } else {
            fileController?.openMoveSelection(
                activity,
                mediaType,
                selectedFiles,
                800,
                moveSelected
            )
            // Only the path with no sdcardPath sets "internalTransfer"; the sdcard fallback above
            // leaves it unchanged.
            AppPref.getInstance(context).setValue("internalTransfer", true)
        }
        // Resyncs the adapter with the selection, or shows the empty message when no files remain.
        onDeleteFinished()
    }


    /**
     * A null list skips onDirectoriesLoaded and goes straight to the empty state.
     */
    private fun observeAllFiles() {
        viewModel.getDocumentFiles()
            .observe(viewLifecycleOwner, object : Observer<ArrayList<AllImageModel>?> {
                override fun onChanged(filesList: ArrayList<AllImageModel>?) {
                    if (filesList != null) {
                        // The empty title is set before the check, so it stays in place if
                        // directory 0 turns out empty.
                        onDirectoriesLoaded(object : Clearable {
                            override fun clear() {
                                requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(
                                    getString(R.string.document_search_not_found),
                                    false
                                )
                                updateDirectory()
                                // The same emptiness test as in updateDirectory. Directory 0
                                // supplies the default list, shown as page 3 with an empty tag.
                                if (directories == null || directories!!.isEmpty() || directories!![0].lstImages.isEmpty()) {
                                    updateViewState()
                                    requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(
                                        getString(R.string.document_search_not_found),
                                        false
                                    )
                                } else {
                                    setFiles(directories!![0].lstImages, 3, "")
                                }
                            }
                        }, filesList)
                    } else {
                        updateViewState()
                        requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(
                            getString(R.string.document_search_not_found),
                            false
                        )
                    }
                }
            })
    }


    /**
     * The emptiness test looks only at directory 0. For example, with three directories where
     * directory 0 holds five files, the strip is shown with a new adapter over all three; if
     * directory 0 is empty, the strip is hidden even when the other two have files.
     */
    private fun updateDirectory() {
        if (directories == null || directories!!.isEmpty() || directories!![0].lstImages.isEmpty()) {
            view?.findViewById<View>(ViewIds.rvDirectory)?.visibility = View.GONE
        } else {
            view?.findViewById<View>(ViewIds.rvDirectory)?.visibility = View.VISIBLE
            audioFolderAdapter =
                AudioFolderAdapter(directories, context, this)
            view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)?.adapter =
                audioFolderAdapter
        }
    }

    private fun setupAdapters() {
        // helper is what onItemStarted and onItemFinished use to open documents, so taps do
        // nothing before this runs.
        helper = FileUtils()
        documentAdapter =
            DocumentAdapter(files, selectedFiles, context, this)
        // The empty view is attached before the adapter, so the list can show it as soon as data
        // is set.
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyView(view?.findViewById<LinearLayout>(ViewIds.llEmptyViewMain))
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.adapter = documentAdapter
    }

    /**
     * Comes from the adapter's filtered list, so during a search it holds only the matches; it is
     * null before setupAdapters.
     */
    override val fileList: ArrayList<File>?
        get() = documentAdapter?.filteredFiles

    override fun setupViews() {
        dragSelectionListener = object : DragSelectTouchListener.OnAdvancedDragSelectListener {
            // Selects one position. The adapter refresh is skipped once the fragment is detached,
            // but the selection itself still changes.
            override fun a(position: Int) {
                setSelection(position, true)
                if (context != null) {
                    documentAdapter?.notifyDataSetChanged()
                    documentAdapter?.setMultiSelect(isAllSelected)
                }
            }

            // The range is inclusive, and every index gets its own full refresh. For example,
            // start 2 and end 4 run three times. The copy, move and delete bars are shown while
            // selectedCount is above 0 and hidden at 0.
            override fun b(start: Int, end: Int, isSelecting: Boolean) {
                for (i in start..end) {
                    setSelection(i, isSelecting)
                    if (context != null) {
                        documentAdapter?.notifyDataSetChanged()
                        documentAdapter?.setMultiSelect(isAllSelected)
                    }
                    if (selectedCount <= 0) {
                        copyLayout?.visibility = View.GONE
                        moveLayout?.visibility = View.GONE
                        deleteLayout?.visibility = View.GONE
                    } else {
                        copyLayout?.visibility = View.VISIBLE
                        moveLayout?.visibility = View.VISIBLE
                        deleteLayout?.visibility = View.VISIBLE
                    }
                    // Runs even when context is null, unlike the guarded refresh above.
                    documentAdapter?.notifyDataSetChanged()
                }
            }

            override fun c(unselectedPosition: Int) {}
        }
        // Configured through w with the listener above, then u, v and t each with true, before it
        // is stored and attached.
        val dragSelectTouchListener = DragSelectTouchListener()
        dragSelectTouchListener.w(dragSelectionListener)
        dragSelectTouchListener.u(true)
        dragSelectTouchListener.v(true)
        dragSelectTouchListener.t(true)
        this.dragSelectTouchListener = dragSelectTouchListener
        // requireView throws if there is no view yet, so setupViews has to run after the view is
        // created.
        requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)
            .addOnItemTouchListener(dragSelectTouchListener)
    }

    override fun onDeleteFinished() {
        // With no files, super.onDeleteFinished is skipped entirely and only the empty message is
        // shown.
        if (files == null || files!!.isEmpty()) {
            showEmptyMessage()
        } else {
            super.onDeleteFinished()
            documentAdapter?.setMultiSelect(isAllSelected)
            documentAdapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("StaticFieldLeak")
    override fun selectAllFiles() {
        super.selectAllFiles()
        documentAdapter?.setMultiSelect(isAllSelected)
        documentAdapter?.notifyDataSetChanged()
    }

    override fun toggleSelection(pos: Int) {
        // super always runs; the adapter is refreshed only while the fragment is attached.
        super.toggleSelection(pos)
        if (context != null) {
            documentAdapter?.setMultiSelect(isAllSelected)
            documentAdapter?.notifyDataSetChanged()
        }
    }

    override fun setFiles(lstMediaModel: ArrayList<File>, type: Int, selectedTag: String?) {
        super.setFiles(lstMediaModel, type, selectedTag)
        // The adapter gets the lists after super has replaced them, together with the current
        // multi-select flag.
        documentAdapter?.updateFiles(files, selectedFiles, isAllSelected)
        // Replaces the search-not-found title set by the observer callback, because a list has now
        // been shown.
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyTitle(getString(R.string.doc_not_available), false)
    }

    @SuppressLint("StaticFieldLeak")
    override fun clearSelection() {
        super.clearSelection()
        documentAdapter?.setMultiSelect(isAllSelected)
        documentAdapter?.notifyDataSetChanged()
    }

    override fun refreshAdapter() {
        audioFolderAdapter?.setModels(directories)
        // Passes false for multi-select, unlike setFiles, which passes isAllSelected.
        documentAdapter?.updateFiles(files, selectedFiles, false)
    }

    override fun selectDirectory(id: Int) {
        // The highlight is refreshed before the bounds check, so it updates even when id is out of
        // range. With three directories, id 2 shows directories[2] tagged with its path, id 0 uses
        // an empty tag, and id 3 returns without changing the files.
        super.selectDirectory(id)
        audioFolderAdapter?.notifyDataSetChanged()
        if (id < 0 || directories == null || directories!!.isEmpty() || id >= directories!!.size) return
        setFiles(directories!![id].lstImages, 3,
            if (id == 0) "" else directories!![id].path
        )
    }

    fun showAd() {
        // The base class loads the files into documentAdapter; onDeleteFinished below checks again
        // for emptiness and resyncs the selection.
        super.loadFiles(documentAdapter)
        if (files == null || files!!.isEmpty()) {
            showEmptyMessage()
        }
        onDeleteFinished()
        hideLoading()
    }

    @SuppressLint("StaticFieldLeak")
    fun hideLoading() {
        // Returns while detached, because reloadFiles runs on the fragment's views.
        if (context == null) {
            return
        }
        super.reloadFiles(View.GONE)
    }

    fun onStartSelection(toString: String, b: Boolean) {
        // Nothing happens with no files. A transfer starts only while isAllSelected is true, and b
        // is passed on as the move flag; otherwise a toast asks the user to start a selection.
        if (files == null || files!!.isEmpty()) return
        if (isAllSelected) {
            transferSelectedFiles(b)
        } else {
            (requireActivity() as BaseActivity).showToast(
                getString(R.string.start_selection_msg),
                true
            )
        }
    }

    fun showNotAvailable() {
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyTitle(getString(R.string.doc_not_available), false)
    }

    fun filterFiles(toString: String?) {
        // Queries are ignored until isDataLoaded is set.
        if (!isDataLoaded) return
        if (view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles) != null) {
            // Scrolling is stopped before the adapter's data changes underneath it.
            view?.findViewById<RecyclerView>(ViewIds.rvAllFiles)?.stopScroll()
        }
        if (TextUtils.isEmpty(toString)) {
            // An empty query first hands the adapter a fresh empty list for both files and
            // selection, then the full files and selectedFiles, so the filtered view is replaced
            // by the whole list.
            val files = ArrayList<File>()
            documentAdapter?.updateFiles(files, files, isAllSelected)
            documentAdapter?.updateFiles(
                this.files,
                selectedFiles, isAllSelected
            )
        } else {
            if (documentAdapter != null) {
                documentAdapter?.filter?.filter(toString)
            }
        }
    }


    fun showEmptyMessage() {
        // Returns when the fragment is detached or its activity is finishing, because getString
        // and showEmptyState need an attached fragment.
        if (activity == null || !isAdded || requireActivity().isFinishing) {
            return
        } else {
            super.showEmptyState(getString(R.string.doc_not_available))
        }
    }

    /**
     * This method is called to initialize the fragment. It reads the storage
     * mode from the fragment arguments.
     *
     * @param savedInstanceState If the fragment is being re-created from a
     * previous saved state, this is the state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 when "type" is missing. Without arguments, storageMode keeps the
        // value it inherits.
        if (arguments != null) {
            val storageMode = requireArguments().getInt("type")
            this.storageMode = storageMode
        }
    }

    /**
     * This method is called to inflate the layout of the fragment.
     *
     * @param inflater           The LayoutInflater object that can be used to
     * inflate any views in the fragment.
     * @param container          If non-null, this is the parent view that the
     * fragment's UI should be attached to. The
     * fragment should not add the view itself,
     * but this can be used to generate the
     * LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-created
     * from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation is done entirely by MediaListFragment.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * This method is called immediately after onCreateView() has returned, but
     * before any saved state has been restored in to the view. It starts
     * observing the files and sets up the adapters.
     *
     * @param view               The View returned by onCreateView()
     * @param savedInstanceState If non-null, this fragment is being re-created
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is registered before setupAdapters, and documentAdapter stays null until
        // that last call.
        observeAllFiles()
        hideLoading()
        setupAdapters()
    }

    override fun onItemStarted(position: Int, filePath: String) {
        // Opens the tapped document; nothing happens while helper is null.
        helper?.openDocument(requireContext(), filePath)
    }

    override fun onItemFinished(position: Int, filePath: String) {
        // Outside multi-select, the storage screen is refreshed and the document opened; in
        // multi-select the tap toggles that position instead.
        if (!isAllSelected) {
            fileController?.refreshStorageScreen(activity)
            helper?.openDocument(requireContext(), filePath)
        } else {
            toggleSelection(position)
        }
    }

    override fun onItemFailed(position: Int, filePath: String?) {
        super.onItemFailed(position, filePath)
        // Refreshes the list after the base class has handled the failure.
        documentAdapter?.notifyDataSetChanged()
    }

    override fun onComplete() {
        // Sets the search-not-found title with an empty description, and only when the list view
        // exists.
        if (view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles) != null) {
            view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyTitleAndDescription(
                getString(R.string.document_search_not_found),
                "",
                false
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores type under "type", which onCreate reads back into storageMode.
         */
        @JvmStatic
        fun newInstance(type: Int): DocumentFragment {
            val fragment = DocumentFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
