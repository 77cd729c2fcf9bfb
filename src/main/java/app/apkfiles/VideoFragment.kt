/*
 * Shows the device's videos in a recycler list with a directory strip above it, and handles
 * selection, search filtering and copy/move requests on top of MediaListFragment. Videos arrive
 * through the view model's LiveData: the observer builds the directory adapter and feeds the first
 * directory's files into setFiles, which pushes files, selectedFiles and isAllSelected into the
 * VideoAdapter. Nearly every selection change calls the base-class method first, then refreshes
 * the adapter with the isAllSelected flag. The isAllSelected flag also decides whether tapping an
 * item opens the video or toggles its selection, and whether a transfer may start.
 */
package app.apkfiles

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.ViewIds
import app.ads.Clearable
import app.ads.IdRemover
import app.util.FileUtils
import app.util.log.Logger
import app.util.StorageUtils2
import com.dragselect.DragSelectTouchListener
import com.sg.brarevex.R
import com.sg.brarevex.adapter.ImageFolderAdapter
import com.sg.brarevex.adapter.VideoAdapter
import com.sg.brarevex.datawraper.model.AllImageModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.screens.BaseActivity
import com.sg.brarevex.utils.view.CustomRecyclerView
import java.io.File

class VideoFragment : MediaListFragment(), TaskListener, IdRemover {

    companion object {


        /**
         * Gives the companion code access to the private adapter, and returns null until
         * setupVideoAdapter has built one.
         */
        fun getVideoAdapter(f: VideoFragment): VideoAdapter? = f.videoAdapter

        fun refreshDirectory(f: VideoFragment) {
            f.setupDirectoryAdapter()
        }

        @JvmStatic
        fun newInstance(type: Int): VideoFragment {
            val fragment = VideoFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * video Adapter
     */
    private var videoAdapter: VideoAdapter? = null
    private var imageFolderAdapter: ImageFolderAdapter? = null

    override fun setupViews() {
        val selectionListener = object : DragSelectTouchListener.OnAdvancedDragSelectListener {
            // Left empty: this callback has no effect on selection.
            override fun c(position: Int) {

            }

            // Selects the single position, then refreshes the adapter only while the fragment is
            // attached to a context.
            override fun a(position: Int) {
                setSelection(position, true)
                if (context != null) {
                    getVideoAdapter(this@VideoFragment)?.notifyDataSetChanged()
                    getVideoAdapter(this@VideoFragment)?.setSelectionMode(isAllSelected)
                }
            }

            // The range is inclusive, so start 3 and end 5 updates positions 3, 4 and 5. Each pass
            // redraws the whole adapter and resets the copy, move and delete bars from
            // selectedCount, so the bars hide as soon as the count reaches zero.
            override fun b(start: Int, end: Int, selected: Boolean) {
                for (position in start..end) {
                    setSelection(position, selected)
                    if (context != null) {
                        getVideoAdapter(this@VideoFragment)?.notifyDataSetChanged()
                        getVideoAdapter(this@VideoFragment)?.setSelectionMode(isAllSelected)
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
                    getVideoAdapter(this@VideoFragment)?.notifyDataSetChanged()
                }
            }

        }

        // Stored on the base class so that the base class can reach the same listener that is
        // attached to the touch listener below.
        dragSelectionListener = selectionListener

        val touchListener = DragSelectTouchListener()
        touchListener.w(selectionListener)
        touchListener.u(true)
        touchListener.v(true)
        touchListener.t(true)
        touchListener.let {
            // Attaching the touch listener to rvAllFiles uses requireView, so setupViews must run
            // after the view exists.
            requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).addOnItemTouchListener(it)
        }

        touchListener.let { dragSelectTouchListener = it }
    }

    override fun onDeleteFinished() {
        // With no files left, the empty message is shown and the base cleanup and adapter refresh
        // are skipped.
        if (files.isNullOrEmpty()) {
            showEmptyMessage()
        } else {
            super.onDeleteFinished()

            videoAdapter?.notifyDataSetChanged()
            videoAdapter?.setSelectionMode(isAllSelected)
        }
    }

    @SuppressLint("StaticFieldLeak")
    override fun selectAllFiles() {
        super.selectAllFiles()

        videoAdapter?.setSelectionMode(true)
        videoAdapter?.notifyDataSetChanged()

    }

    override fun toggleSelection(position: Int) {
        super.toggleSelection(position)

        if (context != null) {
            videoAdapter?.setSelectionMode(isAllSelected)
            videoAdapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("StaticFieldLeak")
    override fun setFiles(lstMediaModel: ArrayList<File>, mediaType: Int, bucketName: String?) {
        super.setFiles(lstMediaModel, mediaType, bucketName)
        // Reads back the files and selection that the base setFiles has just stored.
        videoAdapter?.updateData(files, selectedFiles, isAllSelected)

    }

    @SuppressLint("StaticFieldLeak")
    override fun clearSelection() {
        super.clearSelection()
        videoAdapter?.setSelectionMode(isAllSelected)
        videoAdapter?.notifyDataSetChanged()

    }

    override val fileList: ArrayList<File>?
        get() = videoAdapter?.getFilteredFiles()

    private fun startTransfer(copy: Boolean) {
        // Shows the progress state as off before choosing a transfer path.
        updateProgressState(false)

        if (!TextUtils.isEmpty(sdcardPath)) {
            // The !! throws if prefs is null. A missing tree URI comes back as the default empty
            // string.
            val treeUri = prefs!!.getValue("treeUri", "")
            if (StorageUtils2.usesTreeUriAccess()) {
                // With an SD card path and tree-URI access, the base class does the transfer;
                // otherwise the file controller opens the destination picker.
                super.startTransfer(treeUri, copy)
            } else {
                fileController?.openMoveSelection(
                    activity,
                    mediaType,
                    selectedFiles,
                    800,
                    copy
                )
            }
        } else {
            // Without an SD card path, the picker opens for internal storage and the
            // "internalTransfer" preference is set to true.
            fileController?.openMoveSelection(
                activity,
                mediaType,
                selectedFiles,
                800,
                copy
            )
            AppPref.getInstance(context).setValue("internalTransfer", true)
        }

        // Runs on every path, right after the transfer or picker starts, to refresh the list and
        // selection UI.
        onDeleteFinished()

    }

    override fun refreshAdapter() {

        imageFolderAdapter?.setImages(directories)
        // Unlike setFiles, this always passes false for the selection flag.
        videoAdapter?.updateData(files, selectedFiles, false)

    }

    override fun selectDirectory(position: Int) {
        super.selectDirectory(position)

        imageFolderAdapter?.notifyDataSetChanged()

        // Guards against out-of-range taps: with 3 directories, positions 0 to 2 load files, while
        // -1 or 3 do nothing.
        if (position >= 0 && !directories.isNullOrEmpty()
            && position < directories!!.size
        ) {
            val directory = directories!![position]
            val model = directory.lstImages
            // Position 0 is given an empty path instead of its own path, and it is the same
            // directory that observeImages loads first.
            val path = if (position == 0) "" else directory.path
            setFiles(model, 1, path)
        }
    }

    fun reload() {
        // Loads files through the base class into the video adapter, then shows the empty message
        // if nothing was found.
        super.loadFiles(videoAdapter)
        if (files.isNullOrEmpty()) {
            showEmptyMessage()
        }
        onDeleteFinished()
        updateLoadingState()
    }

    @SuppressLint("StaticFieldLeak")
    fun updateLoadingState() {
        if (context != null) {
            // Does nothing when the fragment is detached, because the reload needs a context.
            super.reloadFiles(2)
        }
    }

    private fun observeImages() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and a recreated
        // view registers a fresh observer.
        viewModel.getVideoFiles().observe(
            viewLifecycleOwner
        ) { images ->
            if (images != null) {
                onDirectoriesLoaded(object : Clearable {
                    override fun clear() {
                        // The Clearable passed to onDirectoriesLoaded sets the "not found" title
                        // first, so it is already in place if the list ends up empty.
                        requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(
                            getString(R.string.video_search_not_found), false
                        )
                        refreshDirectory(this@VideoFragment)
                        // The !! on lstImages throws if the first directory has a null image list.
                        if (directories != null && !directories!!.isEmpty() && !directories!![0].lstImages!!
                                .isEmpty()
                        ) {
                            val directory = directories!![0]
                            val model = directory.lstImages
                            setFiles(
                                model,
                                1,
                                ""
                            )
                        } else {
                            updateViewState()
                            requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(
                                getString(R.string.video_search_not_found), false
                            )
                        }
                    }
                }, images)
            } else {
                // A null result is treated as an empty library.
                updateViewState()
                requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(
                    getString(R.string.video_search_not_found), false
                )
            }
        }
    }

    private fun setupVideoAdapter() {
        // When files is still null no adapter is built, and every videoAdapter?. call in this
        // class then does nothing.
        if (files != null) {
            // Creates the helper that later opens videos; before this runs, helper is null and the
            // item-open callbacks do nothing.
            helper = FileUtils()
            videoAdapter = VideoAdapter(
                files,
                selectedFiles,
                context,
                getString(R.string.device_video),
                this
            )

            view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyView(
                requireView().findViewById(ViewIds.llEmptyViewMain)
            )
            view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyData(false)
            view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setAdapter(
                videoAdapter
            )
        }
    }

    private fun setupDirectoryAdapter() {
        // Hides the directory strip when there are no directories or the first one has no files;
        // in that case no folder adapter is built.
        if (directories.isNullOrEmpty() || directories!![0].lstImages!!.isEmpty()) {
            view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)?.visibility =
                View.GONE
        } else {
            view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)?.visibility =
                View.VISIBLE
            imageFolderAdapter = ImageFolderAdapter(
                directories,
                context,
                2,
                this
            )
            view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)?.setAdapter(
                imageFolderAdapter
            )
        }
    }


    fun onTransferRequested(path: String, copy: Boolean) {
        val files = this.files
        // Does nothing when there are no files to transfer.
        if (files.isNullOrEmpty()) return

        // A transfer starts only while isAllSelected is true; otherwise the user gets a toast
        // asking them to start a selection.
        if (isAllSelected) {
            startTransfer(copy)
        } else {
            (requireActivity() as BaseActivity?)?.showToast(
                getString(R.string.start_selection_msg), true
            )
        }
    }


    fun onSearchClosed() {
        Logger.log("set empty data", "onVideoSearchClose")
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyTitle(
            getString(R.string.video_search_not_found), false
        )
    }


    fun filterVideos(text: String?) {
        // Searches typed before the data has loaded are ignored.
        if (!isDataLoaded) return
        // Scrolling is stopped before the adapter's data is swapped.
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.stopScroll()
        if (TextUtils.isEmpty(text)) {
            // the same empty list serves as both the file list and the selection
            val emptyList = ArrayList<File>()
            videoAdapter?.updateData(emptyList, emptyList, isAllSelected)
            // Restores the full list and selection after the empty pass.
            videoAdapter?.updateData(files, selectedFiles, isAllSelected)
        } else {
            // Non-empty text goes to the adapter's own filter.
            videoAdapter?.filter?.filter(text)
        }
    }

    fun showEmptyMessage() {
        // Skips the empty state when the fragment is detached or its activity is finishing, since
        // getString and view updates would fail then.
        if (activity != null && isAdded && !requireActivity().isFinishing) {
            super.showEmptyState(getString(R.string.video_search_not_found))
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) storageMode = (
            requireArguments().getInt("type")
        )

    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Registers the observer first, then triggers the load, then builds the list adapter from
        // whatever files already exist.
        observeImages()
        updateLoadingState()
        setupVideoAdapter()

    }

    override fun onItemStarted(position: Int, path: String) {
        // Opens the tapped video through helper, which stays null until setupVideoAdapter has run.
        helper?.openVideo(this.requireContext(), path)
    }

    override fun onItemFinished(position: Int, path: String) {
        // Outside selection mode, a tap refreshes the storage screen and opens the video; inside
        // it, the tap toggles that item's selection.
        if (!isAllSelected) {
            fileController?.refreshStorageScreen(activity)
            helper?.openVideo(this.requireContext(), path)
        } else {
            toggleSelection(position)
        }
    }

    override fun onItemFailed(position: Int, message: String?) {
        super.onItemFailed(position, message)

        // Redraws the list after the base class has handled the failed item.
        videoAdapter?.notifyDataSetChanged()
    }

    override fun onComplete() {
        Logger.log("set empty data", "searchNotFound")
        // Sets the "not found" title with an empty description on the main list.
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)
            ?.setEmptyTitleAndDescription(
                getString(R.string.video_search_not_found), "", false
            )

    }
}
