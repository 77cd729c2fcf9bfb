package app.apkfiles

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.ViewIds
import app.ads.Clearable
import app.ads.IdRemover
import app.util.AppPaths
import app.util.log.Logger
import app.util.StorageUtils2
import com.dragselect.DragSelectTouchListener
import com.sg.brarevex.R
import com.sg.brarevex.adapter.ImageFolderAdapter
import com.sg.brarevex.adapter.MediaAdapter
import com.sg.brarevex.datawraper.model.AllImageModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.screens.BaseActivity
import com.sg.brarevex.screens.ImagePreviewScreen
import com.sg.brarevex.utils.view.CustomRecyclerView
import java.io.File

class AllImagesFragment : MediaListFragment(), TaskListener, IdRemover {

    // Adapters for displaying media and directories
    private var mediaAdapter: MediaAdapter? = null
    private var directoryAdapter: ImageFolderAdapter? = null



    /**
     * Function for moving selected images.
     * Uses the tree URI transfer when an SD card path exists and tree URI access is used,
     * otherwise opens the move selection of the file controller.
     * @param toExternal Passed on to the transfer.
     */
    private fun moveSelectedImages(toExternal: Boolean) {
        Logger.logE("moveImagesFinal", "called")
        updateProgressState(false) // Set progress state to false

        // With no SD card path, move selection always opens, and internalTransfer is set to true
        // after it opens. With a path, the flag is cleared before either route runs.
        if (!TextUtils.isEmpty(sdcardPath)) {
            AppPref.getInstance(context).setValue("internalTransfer", false) // Set internalTransfer flag to false
            // prefs must be non-null here, or the !! throws.
            val pathStore = prefs!!.getValue("treeUri", "")

            if (StorageUtils2.usesTreeUriAccess()) {
                startTransfer(pathStore, toExternal) // Start transfer with pathStore and toExternal flag
            } else {
                fileController?.openMoveSelection(
                    activity,
                    mediaType,
                    selectedFiles,
                    800,
                    toExternal
                ) // Open move selection with given parameters
            }
        } else {
            fileController?.openMoveSelection(
                activity,
                mediaType,
                selectedFiles,
                800,
                toExternal
            ) // Open move selection with given parameters
            AppPref.getInstance(context).setValue("internalTransfer", true) // Set internalTransfer flag to true
        }

        // Runs right after the move is started or the selection is opened, whichever branch ran.
        onDeleteFinished() // Call onDeleteFinished function
    }

    private fun openPreview(absolutePath: String) {
        if (activity != null && mFiles != null) {

            // The intent carries only an index and the storage mode. The file list itself is
            // handed over by appending mFiles to the shared AppPaths.fileList.
            AppPaths.fileList.addAll(mFiles!!)

            val intent = Intent(activity, ImagePreviewScreen::class.java)
            intent.putExtra("position", StorageUtils2.indexOfPath(mFiles, absolutePath))
            intent.putExtra("type", if (storageMode == 1) "external" else "internal")

            // Launched on the activity rather than the fragment, so the result with code 800 goes
            // to the activity's onActivityResult.
            requireActivity().startActivityForResult(intent, 800)
        }
    }

    /**
     * Function for observing live data from ViewModel.
     * Updates adapter and handles empty state appropriately.
     */
    private fun observeImages() {
        // Bound to viewLifecycleOwner, so changes are delivered only while the view exists. That
        // keeps the requireView calls inside from throwing.
        viewModel.getAllFiles().observe(viewLifecycleOwner, object : Observer<ArrayList<AllImageModel>?> {
            override fun onChanged(t: ArrayList<AllImageModel>?) {
                // A non-null list goes through onDirectoriesLoaded with this callback. A null list
                // goes straight to the empty state.
                if (t != null) onDirectoriesLoaded(object : Clearable {
                    override fun clear() {
                        requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(getString(R.string.image_search_not_found), false)
                        setupDirectoryAdapter()
                        // Only the first directory is loaded up front, and only when it has
                        // images. Any other outcome shows the empty state.
                        if (mDirectories != null && !mDirectories!!.isEmpty() && !mDirectories!![0].lstImages.isEmpty()) {
                            setFiles(mDirectories!![0].lstImages, 0, "")
                        } else {
                            updateViewState() // Update view state
                            requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(
                                getString(R.string.image_search_not_found),
                                false
                            )
                        }
                    }
                }, t) else {
                    updateViewState() // Update view state
                    requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(getString(R.string.image_search_not_found), false)
                }
            }

        })
    }

    /**
     * Function for setting up directory adapter.
     * The directory list is shown with a new adapter when the first directory has images, hidden otherwise.
     */
    private fun setupDirectoryAdapter() {
        // Same condition as the initial load in observeImages, so the directory strip is visible
        // exactly when files are loaded from it.
        if (mDirectories != null && !mDirectories!!.isEmpty() && !mDirectories!![0].lstImages.isEmpty()) {

            view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)?.visibility = View.VISIBLE

            directoryAdapter = ImageFolderAdapter(mDirectories, context, 1, this)
            view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)?.adapter =
                directoryAdapter
        } else {
            view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)?.visibility = View.GONE
        }
    }

    /**
     * Function for setting up media adapter.
     * The adapter is created while the file list exists but is still empty.
     */
    private fun setupMediaAdapter() {
        // The adapter is built only when mFiles exists and is still empty. Otherwise mediaAdapter
        // stays null, every mediaAdapter?. call is a no-op, and getFileList returns null.
        if (mFiles != null && mFiles!!.isEmpty()) {
            mediaAdapter = MediaAdapter(mFiles, selectedFiles, context, this, 1)
            view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyView(view?.findViewById<LinearLayout>(ViewIds.llEmptyViewMain))
            view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyData(false)
            view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.adapter = mediaAdapter
        }
    }
    /*
     * This overridden function is responsible for providing a list of files that are currently
     * filtered by the mediaAdapter.
     *
     * It returns null if the mediaAdapter is not initialized yet. Otherwise, it returns the
     * filtered files from the mediaAdapter.
     */
    override val fileList: ArrayList<File>? get() {
        return if (mediaAdapter == null)
            null
        else mediaAdapter!!.getFilteredFiles()
    }
    /**
     * Function for setting up views.
     * Drag selection listener is set up to handle item selection.
     */
    override fun setupViews() {
        dragSelectionListener = object : DragSelectTouchListener.OnAdvancedDragSelectListener {
            override fun c(i: Int) {

            }

            /**
             * Function for handling drag selection range change.
             * For each position in the range, selection is set and
             * the adapter is refreshed. Selection mode is also updated.
             */
            override fun b(startPosition: Int, endPosition: Int, isSelected: Boolean) {
                // The range is inclusive, so 3..5 touches positions 3, 4 and 5. When startPosition
                // > endPosition nothing runs, not even the visibility update.
                for (i in startPosition..endPosition) {
                    setSelection(i, isSelected)
                    // With no context the adapter refresh is skipped, but the action bar
                    // visibility below is still updated.
                    if (context != null) {
                        mediaAdapter?.notifyDataSetChanged()
                        mediaAdapter?.setSelectionMode(isAllSelected)
                    }
                    // Copy, move and delete are shown only while at least one item is selected.
                    if (selectedCount <= 0) {
                        copyLayout?.visibility = View.GONE
                        moveLayout?.visibility = View.GONE
                        deleteLayout?.visibility = View.GONE
                    } else {
                        copyLayout?.visibility = View.VISIBLE
                        moveLayout?.visibility = View.VISIBLE
                        deleteLayout?.visibility = View.VISIBLE
                    }
                }
            }

            /**
             * Function for handling drag selection.
             * The item is selected and the adapter is refreshed.
             * Selection mode is also updated.
             */
            override fun a(i: Int) {
                setSelection(i, true)
                if (context != null) {
                    mediaAdapter?.notifyDataSetChanged()
                    mediaAdapter?.setSelectionMode(isAllSelected)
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
            }
        }

        dragSelectTouchListener = DragSelectTouchListener()
        dragSelectTouchListener?.w(dragSelectionListener)   // Set selection listener
        dragSelectTouchListener?.u(true)
        dragSelectTouchListener?.v(true)
        dragSelectTouchListener?.t(true)
        // requireView throws if no view exists yet, so setupViews must run after the view is
        // created.
        requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).addOnItemTouchListener(dragSelectTouchListener!!)
    }

    /**
     * Function called when file deletion is finished.
     * If no files exist, the not-found label is shown.
     * Otherwise the superclass handling runs and the adapter is refreshed.
     */
    override fun onDeleteFinished() {
        // With an empty or null list, super.onDeleteFinished and the adapter refresh are skipped
        // and only the label is shown.
        if (mFiles == null || mFiles!!.isEmpty()) {
            showNotFoundLabel()
        } else {
            super.onDeleteFinished()
            mediaAdapter?.notifyDataSetChanged()
            mediaAdapter?.setSelectionMode(isAllSelected)
        }
    }

    /**
     * Function for selecting all files.
     * Adapter is notified of changes and selection mode is updated.
     */
    @SuppressLint("StaticFieldLeak")
    override fun selectAllFiles() {
        super.selectAllFiles()
        mediaAdapter?.notifyDataSetChanged()
        mediaAdapter?.setSelectionMode(isAllSelected)
    }

    /**
     * Function for toggling individual item selection.
     * Adapter is refreshed and selection mode is updated.
     */
    override fun toggleSelection(position: Int) {
        super.toggleSelection(position)
        if (context != null) {
            mediaAdapter?.notifyDataSetChanged()
            mediaAdapter?.setSelectionMode(isAllSelected)
        }
    }

    /**
     * Function for setting files.
     * Calls superclass's setFiles and updates mediaAdapter.
     */
    override fun setFiles(files: ArrayList<File>, directoryIndex: Int, directoryPath: String?) {
        super.setFiles(files, directoryIndex, directoryPath)
        // Hands the adapter mFiles as stored by the superclass, not the files argument.
        mediaAdapter?.updateData(mFiles, selectedFiles, isAllSelected)
    }

    /**
     * Function for clearing selection.
     * Adapter is notified of changes and selection mode is updated.
     */
    @SuppressLint("StaticFieldLeak")
    override fun clearSelection() {
        super.clearSelection()
        mediaAdapter?.notifyDataSetChanged()
        mediaAdapter?.setSelectionMode(isAllSelected)
    }

    /**
     * Function for refreshing adapters.
     * Directory and media adapters are updated.
     */
    override fun refreshAdapter() {
        directoryAdapter?.setImages(mDirectories)
        // Passes false where setFiles passes isAllSelected.
        mediaAdapter?.updateData(mFiles, selectedFiles, false)
    }

    /**
     * Function for selecting a directory.
     * The directory adapter is notified of changes and the files list is set using the selected directory's lstImages.
     */
    override fun selectDirectory(index: Int) {
        super.selectDirectory(index)
        directoryAdapter?.notifyDataSetChanged()
        // An index past the end skips setFiles. super.selectDirectory and the directory refresh
        // above have still run.
        if (mDirectories != null && !mDirectories!!.isEmpty() && index < mDirectories!!.size) {
            // Index 0 always passes an empty directory path, matching the initial load in
            // observeImages. Other indices pass that directory's own path.
            setFiles(mDirectories!![index].lstImages, 0, if (index == 0) "" else mDirectories!![index].path)
        }
    }

    /**
     * Function to reload all the data.
     * The view is reset.
     */
    fun reloadAll() {
        super.loadFiles(mediaAdapter)
        if (mFiles == null || mFiles!!.isEmpty()) {
            showNotFoundLabel()
        }
        onDeleteFinished()
        resetView()
    }

    /**
     * Function to reset the view.
     * super.reloadFiles is called with 1 as the argument.
     */
    @SuppressLint("StaticFieldLeak")
    fun resetView() {
        // The reload runs only while the fragment is attached to a context.
        if (context != null) {
            super.reloadFiles(1)
        }
    }

    fun moveOrPrompt(pathStore: String, toExternal: Boolean) {
        // No files means no move and no message.
        if (mFiles == null || mFiles!!.isEmpty()) {
            return
        }

        // The move proceeds only when isAllSelected is true. Otherwise the user gets a toast.
        if (isAllSelected) {
            moveSelectedImages(toExternal)
        } else {
            (requireActivity() as BaseActivity).showToast(
                getString(R.string.start_selection_msg),
                true
            )
        }
    }

    fun showNotFoundMessage() {
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)
            ?.setEmptyTitle(getString(R.string.image_search_not_found), false)
    }

    fun filterMedia(text: String) {
        // Queries typed before the data has loaded are dropped, not queued.
        if (!isDataLoaded) {
            return
        }

        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.stopScroll()

        if (TextUtils.isEmpty(text) && mediaAdapter != null) {
            val files = ArrayList<File>()
            // The adapter gets an empty list first and then the full list, so clearing the query
            // always ends on the unfiltered mFiles and current selection.
            mediaAdapter?.updateData(files, files, isAllSelected)
            mediaAdapter?.updateData(mFiles, selectedFiles, isAllSelected)
        } else if (mediaAdapter != null) {
            mediaAdapter!!.filter?.filter(text)
        }
    }

    fun showNotFoundLabel() {
        // getString and the empty state need an attached fragment and a live activity. A detached
        // fragment would throw inside getString.
        if (activity != null && isAdded) {
            if (!requireActivity().isFinishing) {
                super.showEmptyState(getString(R.string.image_search_not_found))
            }
        }
    }

    // Factory methods
    companion object Factory {

        /**
         * Function to create a new instance of AllImagesFragment with given media type.
         */
        @JvmStatic
        fun newInstance(mediaType: Int): AllImagesFragment {
            val fragment = AllImagesFragment()
            val bundle = Bundle().apply {
                putInt("type", mediaType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    // Lifecycle functions
    /**
     * onCreate function.
     * Retrieves the media type from arguments and sets the storageMode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // storageMode changes only when arguments exist. A missing "type" key reads as 0.
        arguments?.let {
            storageMode = it.getInt("type")
        }
    }

    /**
     * onViewCreated function.
     * Sets up the media adapter, observes data changes, and resets the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapter must exist before data arrives. setFiles pushes files through
        // mediaAdapter?.updateData, which skips silently while the adapter is null.
        setupMediaAdapter()
        observeImages()
        resetView()
    }

    /**
     * onItemStarted function.
     * Calls openPreview with the provided absolutePath.
     */
    override fun onItemStarted(pos: Int, absolutePath: String) {
        openPreview(absolutePath)
    }

    /**
     * onItemFinished function.
     * If isAllSelected is false, the file controller refreshes the storage screen and the item at the provided position is opened for preview.
     * Otherwise, the item at the provided position is toggled for selection.
     */
    override fun onItemFinished(pos: Int, absolutePath: String) {
        // When isAllSelected is false a tap refreshes the storage screen and opens the preview.
        // When true it toggles selection instead.
        if (!isAllSelected) {
            fileController?.refreshStorageScreen(activity)
            openPreview(absolutePath)
        } else {
            toggleSelection(pos)
        }
    }

    /**
     * onItemFailed function.
     * Calls the superclass's implementation.
     */
    override fun onItemFailed(pos: Int, absolutePath: String?) {
        super.onItemFailed(pos, absolutePath)
    }

    /**
     * onComplete function.
     * Sets the empty title and description of the RecyclerView.
     */
    override fun onComplete() {
        // The description is always empty here.
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyTitleAndDescription(getString(R.string.image_search_not_found), "", false)
    }

}
