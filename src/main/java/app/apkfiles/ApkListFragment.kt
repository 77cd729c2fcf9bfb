/*
 * Lists APK files grouped into folders, with a folder list in rvDirectory and a file list in
 * rvAllFiles, on top of the selection, move and loading logic of MediaListFragment. APK models
 * from the view model go to onDirectoriesLoaded, and the clear() callback given with them then
 * shows the folders and loads the first folder's files through setFiles. Each selection change
 * (drag, toggle, select all, clear, delete) first updates the base class state and then pushes
 * isAllSelected and a redraw into ApkAdapter. Tapping an item offers to install the APK, unless
 * isAllSelected is set, in which case the tap toggles the item's selection. Moves go through
 * onMoveRequested and startMove, which pick a tree-URI transfer or the move-selection screen from
 * the saved SD card settings.
 */
package app.apkfiles

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.ViewIds
import app.ads.Clearable
import app.ads.IdRemover
import app.util.Dialogs
import app.util.FileUtils
import app.util.log.Logger
import app.util.StorageUtils2
import com.dragselect.DragSelectTouchListener
import com.sg.brarevex.R
import com.sg.brarevex.adapter.ApkAdapter
import com.sg.brarevex.adapter.AudioFolderAdapter
import com.sg.brarevex.datawraper.model.AllImageModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.screens.BaseActivity
import com.sg.brarevex.utils.view.CustomRecyclerView
import java.io.File

class ApkListFragment : MediaListFragment(), TaskListener, IdRemover {

    /**
     * Null until setupApkAdapter runs with non-null files, so every use goes through a safe call.
     */
    private var apkAdapter: ApkAdapter? = null
    /**
     * Created anew by each showDirectoryList call that finds a non-empty first folder.
     */
    private var folderAdapter: AudioFolderAdapter? = null

    /**
     * Hands the base class the adapter's filtered list, so while a search query is active only
     * matching files are seen; it is null before the adapter exists.
     */
    override val fileList: ArrayList<File>? get() {
        return apkAdapter?.getFilteredFiles()
    }

    override fun setupViews() {
        // a() selects one position, b() sets a whole range to one state, and c() does nothing.
        dragSelectionListener = object : DragSelectTouchListener.OnAdvancedDragSelectListener {
            override fun a(i: Int) {
                setSelection(i, true)

                if (context != null) {
                    apkAdapter?.notifyDataSetChanged()
                    apkAdapter?.setMultiSelect(isAllSelected)
                }
            }

            override fun c(i: Int) {
            }

            // Walks the range inclusively, so b(2, 4, true) selects 2, 3 and 4, and nothing runs
            // when i > i1. After each step the copy, move and delete bars are shown only while
            // selectedCount is above zero.
            override fun b(i: Int, i1: Int, b: Boolean) {
                var i = i
                while (i <= i1) {
                    setSelection(i, b)
                    if (context != null) {
                        apkAdapter?.notifyDataSetChanged()
                        apkAdapter?.setMultiSelect(isAllSelected)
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

                    apkAdapter?.notifyDataSetChanged()

                    // Exits before the increment, so an i1 of Int.MAX_VALUE ends the loop instead
                    // of wrapping i to a negative value.
                    if (i == i1) {
                        break
                    }
                    i += 1
                }
            }
        }
        // requireView throws without a created view, so setupViews must run after the view exists.
        dragSelectTouchListener = DragSelectTouchListener()
        dragSelectTouchListener!!.w(dragSelectionListener)
        dragSelectTouchListener!!.u(true)
        dragSelectTouchListener!!.v(true)
        dragSelectTouchListener!!.t(true)
        requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)
            .addOnItemTouchListener(dragSelectTouchListener!!)
    }

    /**
     * When no files are left, only the unavailable message is shown, and both the base handling
     * and the adapter refresh are skipped.
     */
    override fun onDeleteFinished() {
        if (files.isNullOrEmpty()) {
            showUnavailableMessage()
        } else {
            super.onDeleteFinished()
            apkAdapter?.setMultiSelect(isAllSelected)
            apkAdapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("StaticFieldLeak")
    override fun selectAllFiles() {
        super.selectAllFiles()
        apkAdapter?.setMultiSelect(isAllSelected)
        apkAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("StaticFieldLeak")
    override fun toggleSelection(position: Int) {
        super.toggleSelection(position)
        if (context != null) {
            apkAdapter?.setMultiSelect(isAllSelected)
            apkAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The base class updates files and the selection first, and the adapter then gets the new
     * state.
     */
    override fun setFiles(lstMediaModel: ArrayList<File>, type: Int, path: String?) {
        super.setFiles(lstMediaModel, type, path)
        apkAdapter?.updateData(files, selectedFiles, isAllSelected)
    }

    @SuppressLint("StaticFieldLeak")
    override fun clearSelection() {
        super.clearSelection()
        apkAdapter?.setMultiSelect(isAllSelected)
        apkAdapter?.notifyDataSetChanged()
    }

    /**
     * Unlike setFiles, this always passes false for the all-selected flag.
     */
    override fun refreshAdapter() {
        folderAdapter?.setModels(directories)
        apkAdapter?.updateData(files, selectedFiles, false)
    }

    /**
     * Out-of-range or negative indexes only redraw the folder list. Index 0 passes an empty path
     * and other indexes pass the folder's own path.
     */
    override fun selectDirectory(i: Int) {
        super.selectDirectory(i)

        folderAdapter?.notifyDataSetChanged()

        if (i >= 0 && !directories.isNullOrEmpty()) {
            if (i < directories!!.size) {
                setFiles(
                    directories!![i].lstImages,
                    4,
                    if (i == 0)
                        ""
                    else
                        directories!![i].path
                )
            }
        }
    }

    /**
     * Goes through onDeleteFinished after loading, so an empty result also skips the adapter
     * refresh there.
     */
    fun reloadContent() {
        super.loadFiles(apkAdapter)

        if (files.isNullOrEmpty()) {
            showUnavailableMessage()
        }

        onDeleteFinished()

        showAd()
    }

    @SuppressLint("StaticFieldLeak")
    fun showAd() {
        // Returns while detached, because the base reload needs a context.
        if (context == null) return

        super.reloadFiles(16)
    }

    /**
     * With an SD card path saved and tree URI access in use, the saved treeUri is handed to
     * startTransfer. In every other case the move-selection screen opens with request code 800.
     * Only the branch without an SD card path stores internalTransfer as true.
     */
    private fun startMove(checked: Boolean) {
        Logger.log("moveApksFinal", "called")
        updateProgressState(false)
        if (!TextUtils.isEmpty(sdcardPath)) {
            // This local value shadows the sdcardPath property within the branch.
            var sdcardPath = prefs!!.getValue("treeUri", "")
            if (StorageUtils2.usesTreeUriAccess()) {
                startTransfer(sdcardPath, checked)
            } else {
                fileController?.openMoveSelection(
                    activity,
                    mediaType,
                    selectedFiles,
                    800,
                    checked
                )
            }
        } else {
            fileController?.openMoveSelection(
                activity,
                mediaType,
                selectedFiles,
                800,
                checked
            )
            AppPref.getInstance(context).setValue("internalTransfer", true)
        }

        // Runs after either branch, so the list reloads and the selection state resets once the
        // move starts.
        showAd()
        onDeleteFinished()
    }

    /**
     * Subscribes to the APK list first, then attaches the adapter, then starts a reload.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeAllImages()
        setupApkAdapter()

        showAd()
    }

    private fun observeAllImages() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel.getApkFiles().observe(viewLifecycleOwner, object : Observer<ArrayList<AllImageModel>?> {
            override fun onChanged(allImageModels: ArrayList<AllImageModel>?) {
                if (allImageModels != null) {
                    onDirectoriesLoaded(object : Clearable {
                        override fun clear() {
                            requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)
                                .setEmptyTitle(getString(R.string.apk_search_not_found), false)
                            showDirectoryList()

                            // Only a first folder with at least one APK is loaded. Otherwise the
                            // empty state with the not-found title is shown.
                            if (!directories.isNullOrEmpty() && !directories!![0].lstImages.isEmpty()) {
                                setFiles(directories!![0].lstImages, 4, "")
                            } else {
                                updateViewState()
                                requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)
                                    .setEmptyTitle(
                                        getString(R.string.apk_search_not_found),
                                        false
                                    )
                            }
                        }
                    }, allImageModels)
                } else {
                    // A null list shows the same empty state as an empty first folder.
                    updateViewState()
                    requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)
                        .setEmptyTitle(getString(R.string.apk_search_not_found), false)
                }
            }
        })
    }

    private fun showDirectoryList() {
        // The folder list is shown only when the first folder holds files.
        if (!directories.isNullOrEmpty() && !directories!![0].lstImages.isEmpty()) {
            view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)
                ?.setVisibility(View.VISIBLE)
            folderAdapter = AudioFolderAdapter(directories, context, this)
            view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)
                ?.setAdapter(folderAdapter)
        } else {
            view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)
                ?.setVisibility(View.GONE)
        }
    }

    /**
     * Does nothing without files. The move starts only while isAllSelected is set, and otherwise a
     * toast asks the user to start a selection.
     */
    fun onMoveRequested(destinationPath: String, allowElseMove: Boolean) {

        if (files.isNullOrEmpty()) {
            return
        }

        if (isAllSelected) {
            startMove(allowElseMove)
        } else {
            val baseActivity: BaseActivity? = activity as BaseActivity?
            baseActivity?.showToast(getString(R.string.start_selection_msg), true)
        }
    }

    /**
     * Skipped while files is null, which leaves apkAdapter null and makes every later adapter call
     * a no-op.
     */
    private fun setupApkAdapter() {
        if (files !== null) {
            apkAdapter = ApkAdapter(files, selectedFiles, context, this)
            view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyView(
                view?.findViewById<LinearLayout>(
                    ViewIds.llEmptyViewMain
                )
            )
            view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)
                ?.setAdapter(apkAdapter)
        }
    }

    fun showEmptyMessage() {
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)
            ?.setEmptyTitle(getString(R.string.apk_not_available), false)
    }

    /**
     * Ignored until the base class reports the data as loaded.
     */
    fun filterApks(query: String?) {
        if (!isDataLoaded) {
            return
        }

        // Stops any fling before the adapter's data changes under it.
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.stopScroll()

        // An empty query pushes an empty list and then the full list into the adapter instead of
        // running the filter. Other queries go through the adapter's Filter.
        if (TextUtils.isEmpty(query)) {
            val dummy: ArrayList<File> = ArrayList()
            apkAdapter?.updateData(dummy, dummy, isAllSelected)
            apkAdapter?.updateData(files, selectedFiles, isAllSelected)
        } else {
            apkAdapter?.filter?.filter(query)
        }
    }

    fun showUnavailableMessage() {
        // getString and the empty-state view both need an attached fragment with a live activity.
        if (activity != null && isAdded && !activity!!.isFinishing) {
            super.showEmptyState(getString(R.string.apk_not_available))
        }
    }

    /**
     * The negative button closes the dialog without doing anything.
     */
    override fun onItemStarted(position: Int, filePath: String) {
        Dialogs.showDeleteConfirmation(
            activity,
            getString(R.string.install_apk),
            getString(R.string.install_apk_message),
            getString(R.string.install),
            { _: View? -> helper?.installApk(requireContext(), filePath) }
        ) { _: View? -> }
    }

    override fun onItemFinished(position: Int, filePath: String) {
        // A tap asks to install the APK. While isAllSelected is set, the tap toggles the item's
        // selection instead.
        if (!isAllSelected) {
            Dialogs.showDeleteConfirmation(
                activity,
                getString(R.string.install_apk),
                getString(R.string.install_apk_message),
                getString(R.string.install),
                { _: View? ->
                    helper = FileUtils()
                    fileController?.refreshStorageScreen(activity)
                    helper?.installApk(requireActivity(), filePath)
                }
            ) { _: View? -> }
        } else {
            toggleSelection(position)
        }
    }

    override fun onItemFailed(position: Int, filePath: String?) {
        // Lets the base class record the failure, then redraws the rows.
        super.onItemFailed(position, filePath)
        apkAdapter?.notifyDataSetChanged()
    }

    override fun onComplete() {
        // Sets the not-found title with an empty description.
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyTitleAndDescription(
            getString(R.string.apk_search_not_found),
            "",
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, for example when created without newInstance, storageMode keeps its
        // default.
        arguments?.let { storageMode = it.getInt("type") }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Stores type under the "type" key, and onCreate reads it into storageMode.
         */
        @JvmStatic
        fun newInstance(type: Int): ApkListFragment {
            val fragment = ApkListFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
