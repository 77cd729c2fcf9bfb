/*
 * Shows the device's audio files as a folder strip and a file list, and lets the user open,
 * multi-select, drag-select and move them. Audio data comes from the view model's LiveData, is
 * split into directories by the base class, and the first directory's files fill the list.
 * Selection state lives in the base MediaListFragment, and each override here calls the base
 * method first, then pushes the new state into audioAdapter. The adapter must exist before any
 * data reaches it, or those updates are skipped by the null-safe calls.
 */
package app.apkfiles

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ViewIds
import app.ads.Clearable
import app.ads.IdRemover
import app.util.FileUtils
import app.util.log.Logger
import app.util.StorageUtils2
import com.dragselect.DragSelectTouchListener
import com.sg.brarevex.R
import com.sg.brarevex.adapter.AudioAdapter
import com.sg.brarevex.adapter.AudioFolderAdapter
import com.sg.brarevex.datawraper.model.AllImageModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.screens.BaseActivity
import com.sg.brarevex.utils.view.CustomRecyclerView
import java.io.File

class AudioFragment : MediaListFragment(), TaskListener, IdRemover {

    private var folderAdapter: AudioFolderAdapter? = null
    private var audioAdapter: AudioAdapter? = null

    /**
     * Null until setupAudioAdapter has built the adapter, and afterwards the adapter's current
     * filtered list rather than the full files list.
     */
    override val fileList: ArrayList<File>? get() {
        return audioAdapter?.filteredFiles
    }

    /**
     * With an SD card path and tree-URI access, the transfer starts with the stored "treeUri"
     * value. Otherwise the move-selection screen opens, and only the no-SD-card branch also
     * records "internalTransfer" as true.
     */
    private fun moveAudios(isInternalTransfer: Boolean) {
        Logger.log("moveAudiosFinal","called")
        updateProgressState(false)
        if (!TextUtils.isEmpty(sdcardPath)) {
            val treeUri = prefs!!.getValue("treeUri", "")
            if (StorageUtils2.usesTreeUriAccess()) {
                startTransfer(treeUri, isInternalTransfer)
            } else {
                fileController?.openMoveSelection(activity, mediaType, selectedFiles, 800, isInternalTransfer)
            }
        } else {
            fileController?.openMoveSelection(activity, mediaType, selectedFiles, 800, isInternalTransfer)
            AppPref.getInstance(context).setValue("internalTransfer", true)
        }
        // Refreshes the list after the move request, or shows the empty state if files is now null
        // or empty.
        onDeleteFinished()
    }

    /**
     * Does nothing until the base class reports the data as loaded.
     */
    fun filterAudios(query: String?) {
        if (!isDataLoaded) return
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.stopScroll()
        // An empty or null query clears the adapter, then restores the full files and current
        // selection in place of any earlier filter result.
        if (TextUtils.isEmpty(query)) {
            val emptyList = ArrayList<File>()
            audioAdapter?.updateData(emptyList, emptyList, isAllSelected)
            audioAdapter?.updateData(files, selectedFiles, isAllSelected)
        } else {
            audioAdapter?.filter?.filter(query)
        }
    }

    @SuppressLint("StaticFieldLeak")
    fun showLoading() {
        // Returns without reloading when the fragment is detached.
        if (context == null) return
        super.reloadFiles(4)
    }

    fun refreshFiles() {
        super.loadFiles(audioAdapter)
        if (files.isNullOrEmpty()) {
            showEmptyMessage()
        }
        onDeleteFinished()
        showLoading()
    }

    override fun onItemStarted(pos: Int, filePath: String) {
        helper?.openAudio(requireContext(), filePath)
    }

    /**
     * While isAllSelected is false a tap opens the audio. Otherwise it toggles that row's
     * selection.
     */
    override fun onItemFinished(pos: Int, filePath: String) {
        if (!isAllSelected) {
            fileController?.refreshStorageScreen(activity)
            helper?.openAudio(requireContext(), filePath)
        } else {
            toggleSelection(pos)
        }
    }

    /**
     * The base class handles the failure first, then every row is redrawn.
     */
    override fun onItemFailed(pos: Int, newPath: String?) {
        super.onItemFailed(pos, newPath)
        audioAdapter?.notifyDataSetChanged()
    }

    override fun onComplete() {
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyTitleAndDescription(getString(R.string.audio_search_not_found), "", false)
    }

    override fun setupViews() {
        dragSelectionListener = object : DragSelectTouchListener.OnAdvancedDragSelectListener {
            override fun c(position: Int) {}

            override fun a(position: Int) {
                setSelection(position, true)
                if (context != null) {
                    audioAdapter?.notifyDataSetChanged()
                    audioAdapter?.setMultiSelect(isAllSelected)
                }
            }

            // Walks the range inclusively: start 2, end 4 sets rows 2, 3 and 4, and start greater
            // than end changes nothing.
            override fun b(start: Int, end: Int, isSelected: Boolean) {
                var i = start
                while (i <= end) {
                    setSelection(i, isSelected)
                    if (context != null) {
                        audioAdapter?.notifyDataSetChanged()
                        audioAdapter?.setMultiSelect(isAllSelected)
                    }
                    // The copy, move and delete bars show only while at least one file is
                    // selected, checked again after each row.
                    val `is` = selectedCount
                    if (`is` <= 0) {
                        copyLayout?.visibility = View.GONE
                        moveLayout?.visibility = View.GONE
                        deleteLayout?.visibility = View.GONE
                    } else {
                        copyLayout?.visibility = View.VISIBLE
                        moveLayout?.visibility = View.VISIBLE
                        deleteLayout?.visibility = View.VISIBLE
                    }
                    audioAdapter?.notifyDataSetChanged()
                    i++
                }
            }
        }
        dragSelectTouchListener = DragSelectTouchListener().w(dragSelectionListener)
        dragSelectTouchListener?.u(true)
        dragSelectTouchListener?.v(true)
        dragSelectTouchListener?.t(true)
        // Throws if the view is gone, so this must run while the fragment's view exists.
        requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).addOnItemTouchListener(dragSelectTouchListener!!)
    }


    fun showNotAvailable() {
        view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyTitle(getString(R.string.audio_not_available), false)
    }

    fun showEmptyMessage() {
        // getString needs an attached context, so nothing is shown when the fragment is detached
        // or the activity is finishing.
        if (activity != null && isAdded) {
            if (requireActivity().isFinishing) return
            showEmptyState(getString(R.string.audio_not_available))
        }
    }


    override fun onDeleteFinished() {
        // With no files left, the empty message replaces the base refresh.
        if (!files.isNullOrEmpty()) {
            super.onDeleteFinished()
            audioAdapter?.setMultiSelect(isAllSelected)
            audioAdapter?.notifyDataSetChanged()
        } else {
            showEmptyMessage()
        }
    }

    @SuppressLint("StaticFieldLeak")
    override fun selectAllFiles() {
        super.selectAllFiles()
        audioAdapter?.setMultiSelect(isAllSelected)
        audioAdapter?.notifyDataSetChanged()
    }

    override fun toggleSelection(pos: Int) {
        super.toggleSelection(pos)
        if (context != null) {
            audioAdapter?.notifyDataSetChanged()
            audioAdapter?.setMultiSelect(isAllSelected)
        }
    }

    override fun setFiles(lstMediaModel: ArrayList<File>, type: Int, path: String?) {
        super.setFiles(lstMediaModel, type, path)
        audioAdapter?.updateData(files, selectedFiles, isAllSelected)
    }

    @SuppressLint("StaticFieldLeak")
    override fun clearSelection() {
        super.clearSelection()
        audioAdapter?.setMultiSelect(isAllSelected)
        audioAdapter?.notifyDataSetChanged()
    }

    private fun setupDirectoryAdapter() {
        // The strip shows only when the first directory has files. Otherwise it is hidden and no
        // folder adapter is built, so folderAdapter stays null. A null lstImages on the first
        // directory throws here.
        if (!directories.isNullOrEmpty() && directories!![0].lstImages!!.isNotEmpty()) {
            view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)?.visibility = View.GONE
            return
        }
        folderAdapter = AudioFolderAdapter(directories, context, this)
        view?.findViewById<CustomRecyclerView>(ViewIds.rvDirectory)?.adapter = folderAdapter
    }

    private fun setupAudioAdapter() {
        // Builds the list adapter only when files is already non-null. If not, audioAdapter stays
        // null and every later adapter call in this class is skipped.
        if (files != null) {
            helper = FileUtils()
            audioAdapter = AudioAdapter(files, selectedFiles, context, this)
            view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.setEmptyView(requireView().findViewById<LinearLayout>(ViewIds.llEmptyViewMain))
            view?.findViewById<CustomRecyclerView>(ViewIds.rvAllFiles)?.adapter = audioAdapter
        }
    }

    override fun refreshAdapter() {
        folderAdapter?.setModels(directories)
        // Passes false for the multi-select flag whatever isAllSelected holds.
        audioAdapter?.updateData(files, selectedFiles, false)
    }

    override fun selectDirectory(position: Int) {
        super.selectDirectory(position)
        folderAdapter?.notifyDataSetChanged()
        // The base call and the folder redraw still happen when there are no directories. Only the
        // file swap is skipped.
        if (this.directories.isNullOrEmpty()) return
        // An out-of-range position is ignored: with 3 directories, position 3 loads nothing.
        if (position < this.directories!!.size) {
            setFiles(
                directories!![position].lstImages!!,
                2,
                if (position == 0) "" else directories!![position].path
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "type" value written by newInstance becomes storageMode.
        arguments?.let { storageMode = it.getInt("type") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // LiveData delivers only once the view lifecycle is started, so the adapter built next is
        // in place before the observer first runs.
        observeAudioList()
        setupAudioAdapter()
        showLoading()
    }

    private fun observeAudioList() {
        // A non-null list goes to onDirectoriesLoaded, which later calls the Clearable back. A
        // null list goes straight to the empty state.
        viewModel.getAudioFiles().observe(viewLifecycleOwner) { audioList: ArrayList<AllImageModel>? ->
            if (audioList != null) {
                onDirectoriesLoaded(object : Clearable {

                    override fun clear() {
                        requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(getString(R.string.audio_search_not_found), false)
                        // Runs before the emptiness check below, so the folder strip is shown or
                        // hidden even when no files load.
                        setupDirectoryAdapter()

                        // With no directories, or an empty first directory, the empty state is
                        // shown and the current list is left as it is.
                        if (directories.isNullOrEmpty() || directories!![0].lstImages!!.isEmpty()) {
                            updateViewState()
                            requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(getString(R.string.audio_search_not_found), false)
                        } else {
                            val files = directories!![0].lstImages
                            // Page 2 (audio) with an empty path loads the first directory's
                            // files, as selectDirectory does.
                            setFiles(files!!, 2, "")
                        }
                    }
                }, audioList)
            } else {
                updateViewState()
                requireView().findViewById<CustomRecyclerView>(ViewIds.rvAllFiles).setEmptyTitle(getString(R.string.audio_search_not_found), false)
            }
        }
    }

    fun moveSelected(path: String, isInternalTransfer: Boolean) {
        // Returns silently when there are no files. Otherwise it moves only while isAllSelected is
        // true, and else shows a toast asking the user to start a selection.
        if (files.isNullOrEmpty()) return
        if (isAllSelected) moveAudios(isInternalTransfer) else (requireActivity() as BaseActivity).showToast(getString(R.string.start_selection_msg), true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }




    companion object {
        @JvmStatic
        fun newInstance(type: Int): AudioFragment {
            val fragment = AudioFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
