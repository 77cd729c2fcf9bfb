/*
 * Lists installed apps filtered by a list type ("sd", "internal" or "internalOnly") that comes
 * from the fragment arguments, and manages multi-selection for the host MoveAppActivity.
 * onViewCreated calls setupList, which builds the adapter and starts loadAllApps. onResume also
 * clears the selection and reloads. collectInstalledApps filters packages on the IO dispatcher,
 * then on the main thread stores the built models in appList and starts size loading;
 * refreshAdapter then hands the list to the adapter. Selection is tracked three ways that must
 * stay in step: each model's isSelected flag, selectedCount and selectedApps.
 */
package app.apkfiles

import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.storage.StorageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.sg.brarevex.utils.view.CustomRecyclerView
import app.util.Dialogs
import app.util.StorageUtils2
import app.storage.util.getSDCardPath
import c.b.a.appsize.AppSizeLoader
import com.sg.brarevex.R
import com.sg.brarevex.adapter.AppListAdapter
import com.sg.brarevex.datawraper.model.AppListModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.screens.BaseActivity
import com.sg.brarevex.screens.MoveAppActivity
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppListFragment : Fragment(), AppListAdapter.AppListListener {

    /**
     * Set once in onCreate from the ARG_TYPE argument. If it is null or any other value, setupList
     * loads nothing and the list keeps its placeholder title.
     */
    private var listType: String? = null
    private var adapter: AppListAdapter? = null
    private var actionMode: ActionMode.Callback? = null
    /**
     * Compared with appList.size to switch the host's select-all state, so it must match the
     * number of models whose isSelected is true.
     */
    private var selectedCount = 0
    /**
     * Replaced by each new build and reassigned from the adapter after updates, so code here and
     * in the adapter works on the list the adapter last returned.
     */
    private var appList = ArrayList<AppListModel>()
    private val selectedApps = ArrayList<AppListModel>()
    /**
     * Looked up through requireView on every access, so it is usable only while the fragment has a
     * view; outside that window it throws IllegalStateException.
     */
    private val rvMove: CustomRecyclerView get() = requireView().findViewById(R.id.rvMove)
    private val llEmptyViewMain: View get() = requireView().findViewById(R.id.llEmptyViewMain)

    /**
     * With no selection the header shows the default move-apps title; otherwise the count is
     * formatted into single_selection, so three selected apps pass 3.
     */
    private fun updateTitle() {
        if (selectedCount == 0) {
            val activity = activity as MoveAppActivity?
            activity?.setHeaderTitle(getString(R.string.move_apps))
        } else if (selectedCount == 1) {
            val activity = activity as MoveAppActivity?
            activity?.setHeaderTitle(getString(R.string.single_selection, selectedCount))
        } else {
            val activity = activity as MoveAppActivity?
            activity?.setHeaderTitle(getString(R.string.single_selection, selectedCount))
        }
    }

    /**
     * The placeholder title shows while the scan runs. Progress is dismissed and the adapter
     * refreshed only after collectInstalledApps returns, by which point it has already stored the
     * new appList on the main thread.
     */
    private fun loadAllApps() {
        rvMove.setEmptyTitle(getString(R.string.please_wait), true)

        lifecycleScope.launch(Dispatchers.IO) {
            collectInstalledApps()
            withContext(Dispatchers.Main) {
                context?.let { with(Dialogs) { it.stopProgress() } }
                refreshAdapter()
            }

        }
    }

    /**
     * On Android O and later, sizes come only from StorageStatsManager and only when usage-stats
     * permission is granted; without it no sizes load. Older versions use one AppSizeLoader per
     * call, given each item's index so the adapter row can be updated.
     */
    private fun loadAppSizes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (StorageUtils2.hasUsageStatsPermission(context)) {
                loadStorageSizes()
            }
            return
        }
        val appSizeLoader = AppSizeLoader(activity)
        for ((index, item) in appList.withIndex()) {
            appSizeLoader.loadAppSize(context, item, index, adapter)
        }
    }

    /**
     * If no package list is obtained or it is empty, appList is left as it was and no size loading
     * starts.
     */
    private suspend fun collectInstalledApps() {
        var mPm: PackageManager? = null
        var packs: List<PackageInfo>? = null
        var filteredApps: MutableList<PackageInfo> = ArrayList<PackageInfo>()

        mPm = context?.packageManager
        if (activity != null) {
            requireActivity().packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
                .also { packs = it }
        }

        if (packs != null && packs!!.isNotEmpty()) {
            // "sd" keeps every app whose flags include FLAG_EXTERNAL_STORAGE, meaning it is
            // currently installed on external storage.
            if (listType == "sd") {
                for (info in packs!!) {
                    val flag = info.applicationInfo!!.flags
                    if (flag and ApplicationInfo.FLAG_EXTERNAL_STORAGE == ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
                        filteredApps.add(info)
                    }
                }
            } else if (listType == "internal") {
                for (info2 in packs!!) {
                    val flag2 = info2!!.applicationInfo!!.flags
                    if (flag2 and ApplicationInfo.FLAG_EXTERNAL_STORAGE != ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
                        val sourceDir = info2.applicationInfo!!.sourceDir
                        if (sourceDir.startsWith("/data/app/")) {
                            if (!(info2.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM == ApplicationInfo.FLAG_SYSTEM)) {
                                val location = info2.installLocation
                                if (location == PackageInfo.INSTALL_LOCATION_AUTO || location == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL) {
                                    filteredApps.add(info2)
                                }
                            }
                        }
                    }
                }
            } else if (listType == "internalOnly") {
                for (info in packs!!) {
                    val flag = info.applicationInfo!!.flags
                    if (flag and ApplicationInfo.FLAG_EXTERNAL_STORAGE != ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
                        if (mPm!!.getLaunchIntentForPackage(info.packageName) != null) {
                            val location = info.installLocation
                            if (location != PackageInfo.INSTALL_LOCATION_AUTO && location != PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL) {
                                filteredApps.add(info)
                            }
                        }
                    }
                }
            }
            // Models are built by the host BaseActivity. appList is assigned and size loading
            // started on the main thread, so the list the adapter reads is not swapped from the IO
            // thread.
            val builtList = (activity as BaseActivity).buildAppList(requireActivity(), filteredApps)
            withContext(Dispatchers.Main) {
                appList = builtList
                loadAppSizes()
            }
        }
    }


    /**
     * Does nothing without an adapter. For each app it queries the first storage volume, sums app,
     * data and cache bytes, and posts each result to the main thread as it is found.
     */
    private fun loadStorageSizes() {
        (adapter ?: return)
        lifecycleScope.launch(Dispatchers.IO) {
            val statsManager: StorageStatsManager? =
                context?.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager?
            val storageManager: StorageManager =
                context?.getSystemService(Context.STORAGE_SERVICE) as StorageManager? ?: return@launch
            val myUserHandle = android.os.Process.myUserHandle()
            val storageVolumes = storageManager.storageVolumes

            if (storageVolumes.isEmpty()) return@launch
            for ((index, appListModel) in appList.withIndex()) {
                var totalSize = 0L
                val volume = storageVolumes[0]
                if (!storageVolumes.isEmpty()) {
                    // A null volume uuid is mapped to StorageManager.UUID_DEFAULT below.
                    var uuid = volume.uuid
                    if (uuid != null) {
                        uuid = uuid.replace("-", "")
                    }

                    // If UUID parsing or the stats query throws any of the three caught
                    // exceptions, the trace is printed and that app is shown with size 0.
                    try {
                        val primaryStorageUuid =
                            if (uuid == null) StorageManager.UUID_DEFAULT else UUID.fromString(uuid)
                        val stats =
                            statsManager!!.queryStatsForPackage(
                                primaryStorageUuid,
                                appListModel.packageName,
                                myUserHandle
                            )
                        // For example, 40 MB of code, 10 MB of data and 2 MB of cache give 52 MB,
                        // stored in bytes as a Double.
                        totalSize = stats.appBytes + stats.dataBytes + stats.cacheBytes
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                }
                // Only the changed row is redrawn, so rows fill in one by one as each size is
                // queried.
                withContext(Dispatchers.Main) {
                    appListModel.appSize = totalSize.toDouble()
                    adapter?.notifyItemChanged(index)
                }
            }
        }
    }

    private fun setupList() {
        rvMove.setHasFixedSize(false)
        setupAdapter()
        // Loading starts only when the fragment is attached and visible.
        if (isAdded && isVisible) {
            if (listType == "internal" || listType == "internalOnly") {
                // The progress dialog is shown only when isInLayout is true; otherwise only the
                // list's placeholder title signals the scan.
                if (isInLayout && activity != null) {
                    activity?.let {
                        with(Dialogs) { it.showProgress(
                            activity,
                            getString(R.string.scanning_apps),
                            true,
                            false
                        ) }
                    }
                }
                loadAllApps()
            } else if (listType == "sd") {
                if (activity != null) {
                    val context = requireContext()
                    val appPref = AppPref.getInstance(context)
                    // Without an SD card path there is nothing to scan, so the error title is
                    // shown and no load starts.
                    if (context.getSDCardPath(appPref).isEmpty()) {
                        rvMove.setEmptyTitle(
                            getString(R.string.error_sd_card_not_available),
                            false
                        )
                        return
                    }
                }
                if (isInLayout && activity != null) {
                    activity?.let {
                        with(Dialogs) { it.showProgress(
                            activity,
                            getString(R.string.error_scanning_sd_card),
                            true,
                            false,
                        ) }
                    }
                }
                loadAllApps()
            }
        }
    }

    /**
     * The empty-list message is set before the list is handed over. Reading the list back
     * afterwards keeps appList pointing at what the adapter holds.
     */
    private fun refreshAdapter() {
        if (appList.isEmpty()) {
            rvMove.setEmptyTitleAndImage(
                getString(R.string.empty_app_list_msg),
                R.drawable.ic_empty_app,
                false
            )
        }
        adapter?.setAppList(appList)
        appList = adapter!!.getAppList()
    }

    /**
     * "internal" and "sd" get a move-direction title. "internalOnly" passes no listener, so clicks
     * never reach this fragment and selection mode cannot start.
     */
    private fun setupAdapter() {
        var modeTitle = ""
        when (listType) {
            "internal" -> {
                modeTitle = getString(R.string.move_to_sd_card)
            }
            "sd" -> {
                modeTitle = getString(R.string.move_to_phone)
            }
        }
        val selectionAdapterListener = if (listType == "internalOnly") null else this
        adapter = AppListAdapter(
            appList, requireActivity(),
            selectionAdapterListener, modeTitle
        )
        rvMove.setAdapter(adapter)
        rvMove.setEmptyView(llEmptyViewMain)
        rvMove.setEmptyTitle(getString(R.string.please_wait), true)
    }

    /**
     * Starts selection mode with the pressed item selected. In a one-item list this first
     * selection equals appList.size, so select-all is turned on at once.
     */
    override fun onItemLongClick(model: AppListModel?, pos: Int) {
        val appCompat = activity as MoveAppActivity?
        appCompat?.showMoveOptions()
        actionMode?.let {
            val appCompat1 = activity as AppCompatActivity?
            appCompat1?.startSupportActionMode(it)
        }
        model!!.isSelected = true
        selectedCount++
        adapter?.setSelectionMode(true)
        selectedApps.add(model)
        if (selectedCount == appList.size) {
            val activity = activity as MoveAppActivity?
            activity?.setSelectAll(true)
        }
        updateTitle()
        adapter!!.notifyDataSetChanged()
        adapter!!.updateItem(pos, model)
        appList = adapter!!.getAppList()
    }

    /**
     * Acts only in selection mode. Deselecting always turns select-all off and leaves selection
     * mode when the count reaches 0. With 5 apps and 4 selected, selecting the fifth makes the
     * count 5, which equals the list size and turns select-all on.
     */
    override fun onItemClick(model: AppListModel?, pos: Int) {
        if (adapter!!.selectionMode && model != null) {
            if (model.isSelected) {
                model.isSelected = false
                selectedCount--
                val activity = activity as MoveAppActivity?
                activity?.setSelectAll(false)
                if (selectedCount == 0) {
                    clearSelection()
                    adapter?.notifyDataSetChanged()
                }
                selectedApps.remove(model)
            } else {
                model.isSelected = true
                if (++selectedCount == appList.size) {
                    val activity = activity as MoveAppActivity?
                    activity?.setSelectAll(true)
                }
                selectedApps.add(model)
            }
            updateTitle()
            val adapter = adapter
            if (adapter != null) {
                adapter.updateItem(pos, model)
                appList = adapter.getAppList()
            }
        }
    }

    /**
     * Resets the count and the tracked list, leaves selection mode and restores the header.
     * Models' isSelected flags are not touched here; selectAll sets them before calling this.
     */
    fun clearSelection() {
        selectedCount = 0
        if (selectedApps.size > 0) selectedApps.clear()
        adapter?.setSelectionMode(false)
        val activity = activity as MoveAppActivity?
        activity?.showDefaultHeader()
    }

    /**
     * Reads the list type before any view exists so setupList and setupAdapter can branch on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            listType = it.getString(ARG_TYPE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_app_list, container, false)
    }

    /**
     * Each resume drops any selection and rescans, so the list reflects where apps are installed
     * at that moment.
     */
    override fun onResume() {
        if (selectedApps.size > 0) selectedApps.clear()
        clearSelection()
        if (isAdded && isVisible) {
            if (isInLayout) context?.let {
                with(Dialogs) { it.showProgress(
                    activity, getString(R.string.scanning_apps),true, false
                ) }
            }
            loadAllApps()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
    }

    /**
     * newInstance stores the type in the fragment arguments, which the framework restores when it
     * recreates the fragment, so onCreate can read it again.
     */
    companion object Factory {
        private const val ARG_TYPE = "type"

        fun newInstance(type: String): AppListFragment {
            val fragment = AppListFragment()
            val args = Bundle()
            args.putString(ARG_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built from the models' isSelected flags in appList, not from selectedApps.
     */
    fun getSelectedApps(): List<AppListModel?> {
        val list: MutableList<AppListModel?> = ArrayList()
        for (bean in appList) if (bean.isSelected) list.add(bean)
        return list
    }

    /**
     * Rebuilds the count and selectedApps from scratch. Selecting all of 7 apps gives a count of
     * 7; deselecting leaves 0, which calls clearSelection.
     */
    fun selectAll(isSelected: Boolean) {
        selectedCount = 0
        selectedApps.clear()
        for (bean in appList) {
            bean.isSelected = isSelected
            if (isSelected) {
                selectedApps.add(bean)
                selectedCount++
            }
        }
        if (selectedCount == 0) {
            clearSelection()
        }
        updateTitle()
        refreshAdapter()
    }

    // Intentionally empty.
    fun noOp() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
