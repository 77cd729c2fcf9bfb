/*
 * Shows the saved source/destination folder pairs for automatic file transfer as rows in a
 * vertical LinearLayout, and drives a switch that starts or stops a file-listener service. On view
 * creation, initViews restores the switch from the "isTransfer" preference, fills the rows from
 * AutoTransferDatabase, and wires up the switch, the add-location button and the subfolder
 * checkbox. autoTransferModels mirrors the database and is the state that row building, switch
 * checks and validation share; refreshTransferRows clears the container and rebuilds it from a
 * fresh reload. Folder picking is handed to AutoFileTransferScreen.startFileTransfer with the
 * row's id, and most edits are refused with a dialog while StorageUtils2 reports that a transfer
 * is not idle.
 */
package app.apkfiles

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.ViewIds
import app.util.AnalyticsLogger
import app.util.Dialogs
import app.util.StorageUtils2
import com.rm.rmswitch.RMSwitch
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.model.AutoTransferModel
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.datawraper.storage.database.AutoTransferDatabase
import com.sg.brarevex.fileTransferService.FileListenerService
import com.sg.brarevex.screens.AutoFileTransferScreen
import com.sg.brarevex.screens.BaseActivity

/**
 * Implements View.OnClickListener only for the add-location text view, which
 * setupAddLocationListener registers.
 */
class AutoTransferFragment : Fragment(), View.OnClickListener {

    /**
     * Set to true when a row's From area is tapped, and set back to false only in addTransferRow,
     * when a row is built with the switch on and both paths non-empty; within this class it is
     * read only there.
     */
    private var pendingFolderPick = false

    // Populate the LinearLayout container with one row per AutoTransferModel
    private fun populateTransferRows() {
        // Always reload fresh from DB to ensure model list is current
        reloadAutoTransferModels()

        // Rows are built from the freshly reloaded list, so each database pair passes its own id;
        // with an empty list a single row with id 0 is shown, which hides the add-location button
        // and the delete icon in addTransferRow.
        if (autoTransferModels.isEmpty()) {
            // No transfer pairs saved yet — show one blank row
            val path =
                AppPref.getInstance(context).getValue("sdcardPath", "")
            if (TextUtils.isEmpty(path)) {
                addTransferRow(0, getString(R.string.file_choose_folder), "")
            } else {
                addTransferRow(0, getString(R.string.file_choose_folder), "")
            }
        } else {
            // One row for every saved pair
            for (model in autoTransferModels) {
                // Null paths are allowed here; addTransferRow puts placeholder text in place of
                // null or empty values.
                addTransferRow(model.autoTransferId, model.sourcePath, model.destinationPath)
            }
        }
    }

    /**
     * Inflates a single transfer-pair row (From / To) inside llAutoTransfer.
     *
     * @param id   autoTransferId from DB (0 = brand-new unsaved row)
     * @param from current sourcePath  (null / empty = not yet set)
     * @param to   current destinationPath
     */
    private fun addTransferRow(id: Int, from: String?, to: String?) {
        // Inflate one transfer-pair row
        val pairLayout = LayoutInflater.from(this.context)
            .inflate(R.layout.item_transfer_pair, null)

        // The row is inflated with no parent, so the root layout attributes from its XML are not
        // applied and addView at the end of this method gives it default params; every lookup
        // below searches the new row only.
        val tvFrom = pairLayout.findViewById<TextView>(R.id.tvTransferFrom)
        val tvTo = pairLayout.findViewById<TextView>(R.id.tvTransferTo)
        val llFrom = pairLayout.findViewById<LinearLayout>(R.id.llTransferFrom)
        val llTo = pairLayout.findViewById<LinearLayout>(R.id.llTransferTo)
        // The icon is looked up as AppCompatImageView but held as ImageView, which is all that
        // setting its visibility and a click listener needs.
        val ivDelete: ImageView = pairLayout.findViewById<AppCompatImageView>(R.id.ivDelete)


        // tvAddNewLocation is one view shared by all rows, so the most recently added row decides
        // its visibility: a blank row with id 0 hides it until the rows are rebuilt, while a saved
        // row with a non-zero id shows it along with its own delete icon.
        if (id != 0) {
            requireView().findViewById<AppCompatTextView>(ViewIds.tvAddNewLocation).setVisibility(View.VISIBLE)
            ivDelete.setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<AppCompatTextView>(ViewIds.tvAddNewLocation).setVisibility(View.GONE)
            ivDelete.setVisibility(View.GONE)
        }

        // Populate existing values; show placeholder if empty
        if (!TextUtils.isEmpty(from)) tvFrom.text = from
        else tvFrom.text = getString(R.string.file_choose_folder)
        // For a blank row built with the file_choose_folder text as from and an empty to, tvFrom
        // shows that passed-in text and tvTo falls back to file_choose_folder_to.
        if (!TextUtils.isEmpty(to)) tvTo.text = to
        else tvTo.text = getString(R.string.file_choose_folder_to)

        // Clear the pending pick once the switch is on and both paths of this row are set
        if (pendingFolderPick) {
            // The switch is looked up in the fragment's view, so rows can only be added after
            // onViewCreated; requireView throws before that.
            val ts = requireView().findViewById<RMSwitch>(ViewIds.swAuto)
            if (ts.isChecked && !TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
                pendingFolderPick = false
            }
        }

        // TextView FROM click
        llFrom.setOnClickListener(object : View.OnClickListener {
            // Marks a folder pick as pending, then passes the row's captured id (0 for an unsaved
            // row) and "typeFrom" to the activity; the cast and !! throw if the host is missing or
            // of another type.
            override fun onClick(v: View) {
                setPendingFolderPick(true)
                val activity = this@AutoTransferFragment.activity as AutoFileTransferScreen?
                activity!!
                    .startFileTransfer(false, id, "typeFrom")
            }
        })

        // TextView TO click
        llTo.setOnClickListener(object : View.OnClickListener {
            // Same handoff for the destination side with "typeTo"; unlike the From click, it does
            // not set pendingFolderPick.
            override fun onClick(v: View) {
                val activity = this@AutoTransferFragment.activity as AutoFileTransferScreen?
                activity!!
                    .startFileTransfer(false, id, "typeTo")
            }
        })

        // Delete row click
        ivDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Deletion is offered only while no transfer is running; otherwise the
                // ongoing-transfer dialog is shown with a listener that does nothing.
                if (StorageUtils2.isAutoTransferIdle()) {
                    Dialogs.showDeleteConfirmation(
                        this@AutoTransferFragment.activity,
                        getString(R.string.delete),
                        getString(R.string.location_delete_message),
                        getString(R.string.delete),
                        object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // On confirmation the pair is deleted by its id and every row is
                                // rebuilt from a fresh database read, which keeps
                                // autoTransferModels and the container in step.
                                AutoTransferDatabase.getAppDatabase(context)
                                    .daoAutoTransfer()
                                    .deleteById(id)
                                refreshTransferRows()
                            }
                        }, DeleteDialogNoOpListener
                    )
                } else {
                    with(Dialogs) { requireActivity().showDialogForOnGoingAutoTransfer(PermissionDialogNoOpListener) }
                }
            }
        })

        // Add the pair layout to the vertical LinearLayout (acting as RecyclerView)
        requireView().findViewById<LinearLayout>(ViewIds.llAutoTransfer).addView(pairLayout)
    }

    //add location button for 2nd files transfer settings
    private fun onAddLocationClicked() {
        // The click is logged with the button's current text before deciding whether another blank
        // row may be added.
        if (StorageUtils2.isAutoTransferIdle()) {
            AnalyticsLogger.logMultipleAutoTransfer(
                this@AutoTransferFragment.context,
                requireView().findViewById<AppCompatTextView>(ViewIds.tvAddNewLocation).text.toString()
            )

            // When count2 returns 2 or more, a new row is added only if the REMOVE_ADS_KEY
            // preference is true; otherwise the premium dialog is shown, and its positive action
            // calls fetchAdFreeSkuDetails on the host BaseActivity. Below 2, a blank row is added
            // in both branches.
            if (AutoTransferDatabase.getAppDatabase(this@AutoTransferFragment.context)
                    .daoAutoTransfer().count2() >= 2
            ) {
                if (AppPref.getInstance(this@AutoTransferFragment.context)
                        .getValue("REMOVE_ADS_KEY", false)
                ) {
                    addTransferRow(0, getString(R.string.file_choose_folder), "")
                } else {
                    Dialogs.showUnlimitedAutoTransferDialog(  //2 locations
                        this@AutoTransferFragment.activity, getString(R.string.premium_feture),
                        getString(R.string.purchase_premium),
                        object : View.OnClickListener {
                            override fun onClick(v: View) {
                                (this@AutoTransferFragment.activity as BaseActivity?)!!
                                    .fetchAdFreeSkuDetails()
                            }
                        }, PremiumDialogNoOpListener
                    )
                }
            } else if (!TextUtils.isEmpty(
                    AppPref.getInstance(this@AutoTransferFragment.context)
                        .getValue("sdcardPath", "")
                )
            ) {
                addTransferRow(0, getString(R.string.file_choose_folder), "")
            } else {
                addTransferRow(
                    0, getString(R.string.file_choose_folder),
                    ""
                )
            }
        } else {
            // While a transfer is running no row is added, and the dialog's listener is a no-op.
            with(Dialogs) { requireActivity().showDialogForOnGoingAutoTransfer(StorageDialogNoOpListener) }
        }
    }

    /**
     * Runs from onViewCreated, so requireView is valid throughout. The switch state is restored
     * before setupAutoSwitchObserver attaches the observer, so the restore skips the checks there;
     * when it was on, the listener service is started again with the stored "treeUri".
     * populateTransferRows also runs before the observer exists, so autoTransferModels is loaded
     * before any switch event reads it.
     */
    private fun initViews() {
        (this@AutoTransferFragment.activity as AutoFileTransferScreen?)?.showOnboarding()
        // Restore the saved auto-transfer switch state
        if ((AppPref.getInstance(this@AutoTransferFragment.context)
                .getValue(
                    "isTransfer",
                    false
                ))!!
        ) {
            requireView().findViewById<RMSwitch>(ViewIds.swAuto).setChecked(true)
            StorageUtils2.startFileListenerService(
                context,
                AppPref.getInstance(this@AutoTransferFragment.context)
                    .getValue("treeUri", ""), "automaticallyTransfer",
                null, 1, "", false
            )
        } else {
            requireView().findViewById<RMSwitch>(ViewIds.swAuto).setChecked(false)
        }
        // Populate existing rows from DB
        populateTransferRows()

        // Observe switch check state
        setupAutoSwitchObserver()

        // Add Location (Button)
        setupAddLocationListener()

        // Include sub-dir checkbox
        setupIncludeSubDirCheckbox()
    }

    /**
     * The fragment itself is the listener; onClick filters by view id.
     */
    private fun setupAddLocationListener() {
        requireView().findViewById<AppCompatTextView>(ViewIds.tvAddNewLocation).setOnClickListener(this)
    }

    private fun setupIncludeSubDirCheckbox() {
        // The default for "includeSubDir" is whether StorageUtils2 reports a fresh install, so a
        // stored value wins once one exists. The state is applied before the listener is attached,
        // so restoring it neither logs nor writes back.
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbIncludeSubDir)!!.setChecked(
            AppPref.getInstance(this@AutoTransferFragment.context).getValue(
                "includeSubDir",
                StorageUtils2.isFreshInstall(requireContext())
            )
        )
        requireView().findViewById<AppCompatCheckBox>(ViewIds.cbIncludeSubDir)!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                AnalyticsLogger.logMoveSubFolderForAuto(requireActivity(), isChecked)
                AppPref.getInstance(this@AutoTransferFragment.context)
                    .setValue("includeSubDir", isChecked)
            }
        })
    }

    /**
     * Checks each switch change against autoTransferModels and the transfer state, then persists
     * the result or rolls it back.
     */
    private fun setupAutoSwitchObserver() {
        requireView().findViewById<RMSwitch>(ViewIds.swAuto).addSwitchObserver(object : RMSwitch.RMSwitchObserver {
            override fun onCheckStateChange(switchView: RMSwitch, isChecked: Boolean) {
                if (StorageUtils2.isAutoTransferIdle()) {
                    if (isChecked) {
                        if (!autoTransferModels.isEmpty()) {
                            // Only a single saved pair with an empty destination is rejected here;
                            // with two or more pairs the switch is accepted without checking their
                            // paths. Example: one pair with a source and no destination turns the
                            // switch off, stores false in "isTransfer" and shows the
                            // auto_destination_path_error toast.
                            if (autoTransferModels.size == 1 && TextUtils.isEmpty(
                                    autoTransferModels.get(0).destinationPath
                                )
                            ) {
                                requireView().findViewById<RMSwitch>(ViewIds.swAuto).setChecked(false)
                                AppPref.getInstance(this@AutoTransferFragment.context)
                                    .setValue("isTransfer", false)
                                (this@AutoTransferFragment.activity as AutoFileTransferScreen?)!!
                                    .stopServiceIfNotEnabled("scheduleTransfer")
                                (this@AutoTransferFragment.activity as BaseActivity?)!!.showToast(
                                    getString(R.string.auto_destination_path_error), true
                                )
                            } else {
                                // Accepted: the flag is saved, then the listener service starts
                                // with the stored tree URI and the same arguments used in
                                // initViews and restartAutoTransfer.
                                AppPref.getInstance(this@AutoTransferFragment.context)
                                    .setValue(
                                        "isTransfer",
                                        true
                                    )
                                StorageUtils2.startFileListenerService(
                                    context, AppPref.getInstance(this@AutoTransferFragment.context)
                                        .getValue("treeUri", ""),
                                    "automaticallyTransfer", null, 1, "", false
                                )
                            }
                        } else {
                            // No saved pairs at all: the same rollback, but with the source-path
                            // error toast.
                            requireView().findViewById<RMSwitch>(ViewIds.swAuto).setChecked(false)
                            AppPref.getInstance(this@AutoTransferFragment.context)
                                .setValue("isTransfer", false)
                            (this@AutoTransferFragment.activity as AutoFileTransferScreen?)!!
                                .stopServiceIfNotEnabled("scheduleTransfer")
                            (this@AutoTransferFragment.activity as BaseActivity?)!!.showToast(
                                getString(R.string.auto_source_path_error), true
                            )
                        }
                    } else {
                        // Turning the switch off saves false and asks the activity to stop the
                        // service, passing "scheduleTransfer".
                        requireView().findViewById<RMSwitch>(ViewIds.swAuto).setChecked(false)
                        AppPref.getInstance(this@AutoTransferFragment.context)
                            .setValue("isTransfer", false)
                        (this@AutoTransferFragment.activity as AutoFileTransferScreen?)!!
                            .stopServiceIfNotEnabled("scheduleTransfer")
                    }
                } else {
                    // While a transfer is running, the change is undone by setting the opposite of
                    // the new state and the ongoing-transfer dialog is shown; view?. skips the
                    // revert when there is no view, but requireActivity still needs an attached
                    // activity.
                    view?.findViewById<RMSwitch>(ViewIds.swAuto).let {
                        it?.setChecked(!isChecked)
                    }
                    with(Dialogs) { requireActivity().showDialogForOnGoingAutoTransfer(SwitchErrorNoOpListener) }
                }
            }
        })
    }

    // Drops unsaved extra rows and incomplete pairs; returns true when every pair has both paths
    fun validateTransferRows(): Boolean {
        // More rows on screen than saved pairs means blank rows were added but never saved. The
        // loop removes the child at index autoTransferModels.size once per extra row, so with 2
        // pairs and 4 rows it removes index 2 twice and leaves 2; the add-location button is then
        // shown and false is returned. The check is skipped when no pairs are saved.
        if (!autoTransferModels.isEmpty()) {
            if (autoTransferModels.size != requireView().findViewById<LinearLayout>(ViewIds.llAutoTransfer).getChildCount()) {
                var index = autoTransferModels.size
                val childCount = requireView().findViewById<LinearLayout>(ViewIds.llAutoTransfer).childCount
                while (index < childCount) {
                    requireView().findViewById<LinearLayout>(ViewIds.llAutoTransfer).removeViewAt(autoTransferModels.size)
                    index++
                }
                val addNewLocation =
                    requireView().findViewById<AppCompatTextView>(ViewIds.tvAddNewLocation)
                addNewLocation.visibility = View.VISIBLE
                return false
            }
        }
        // Each pair with a null or empty source or destination is deleted from the database and
        // shows a toast, but errorIndex keeps only the last such position; the later
        // refreshTransferRows re-reads the database, so the rebuilt rows reflect every deletion.
        var errorIndex = -1
        val database = AutoTransferDatabase.getAppDatabase(
            this@AutoTransferFragment.context
        )
        for (autoTransferModel in autoTransferModels) {
            if (autoTransferModel.sourcePath == null || autoTransferModel.sourcePath.length == 0 || autoTransferModel.destinationPath == null || autoTransferModel.destinationPath.length == 0) {
                (this@AutoTransferFragment.activity as BaseActivity?)?.showToast(
                    getString(R.string.source_destination_error), true
                )
                errorIndex = autoTransferModels.indexOf(autoTransferModel)
                database.daoAutoTransfer().deleteById(autoTransferModel.autoTransferId)
            }
        }
        if (errorIndex >= 0) {
            // Wrapped so that a position missing from the list or the container only prints a
            // stack trace, and the rebuild below still runs.
            try {
                autoTransferModels.removeAt(errorIndex)
                requireView().findViewById<LinearLayout>(ViewIds.llAutoTransfer).removeViewAt(errorIndex)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            refreshTransferRows()
            return false
        }
        // True only when the row count matched (or no pairs are saved) and every saved pair has
        // both paths.
        return true
    }

    // Restart the background listener when auto transfer is switched on
    fun restartAutoTransfer() {
        // Acts only when the view exists and the switch is on: the service is stopped through an
        // explicit Intent, then started again with the stored "treeUri".
        if (view?.findViewById<RMSwitch>(ViewIds.swAuto) != null && requireView().findViewById<RMSwitch>(ViewIds.swAuto).isChecked) {
            (this@AutoTransferFragment.activity as AutoFileTransferScreen?)!!.stopService(
                Intent(
                    this@AutoTransferFragment.context,
                    FileListenerService::class.java
                )
            )
            StorageUtils2.startFileListenerService(
                context,
                AppPref.getInstance(this@AutoTransferFragment.context)
                    .getValue("treeUri", ""),
                "automaticallyTransfer", null, 1, "", false
            )
        }
    }

    /**
     * Counts the rows currently in the container, saved or not; it needs the view.
     */
    fun getCheckBoxCount(): Int {
        return requireView().findViewById<LinearLayout>(ViewIds.llAutoTransfer).getChildCount()
    }

    /**
     * Mirrors the database rows; reloadAutoTransferModels replaces it, and validateTransferRows
     * relies on its positions matching the container's children.
     */
    private var autoTransferModels: MutableList<AutoTransferModel> = ArrayList()

    // Reload autoTransferModels from DB; turns auto transfer off when nothing is saved
    fun reloadAutoTransferModels() {
        // Empties the previous list before the reference is replaced with the DAO result on the
        // next lines.
        autoTransferModels.clear()
        val database = AutoTransferDatabase.getAppDatabase(this@AutoTransferFragment.context)
        autoTransferModels = database.daoAutoTransfer().all
        // With no saved pairs, auto transfer is turned off in the UI (while it has a view) and in
        // prefs, and stopServiceIfNotEnabled is passed "scheduleTransfer".
        if (autoTransferModels.isEmpty()) {
            view?.findViewById<RMSwitch>(ViewIds.swAuto)?.setChecked(false)
            AppPref.getInstance(this@AutoTransferFragment.context)
                .setValue("isTransfer", false)
            (this@AutoTransferFragment.activity as AutoFileTransferScreen?)!!
                .stopServiceIfNotEnabled("scheduleTransfer")
        }
    }

    /**
     * Only the add-location text view is routed to this handler.
     */
    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.tvAddNewLocation) {
            onAddLocationClicked()
        }
    }

    companion object {


        /**
         * Empty listeners for dialog buttons that need no action; each call site passes its own
         * object.
         */
        private object DeleteDialogNoOpListener : View.OnClickListener {
            override fun onClick(clickedView: View?) {}
        }
        private object PremiumDialogNoOpListener : View.OnClickListener {
            override fun onClick(clickedView: View?) {}
        }

        private object PermissionDialogNoOpListener : View.OnClickListener {
            override fun onClick(clickedView: View?) {}
        }

        private object StorageDialogNoOpListener : View.OnClickListener {
            override fun onClick(clickedView: View?) {}
        }

        private object SwitchErrorNoOpListener : View.OnClickListener {
            override fun onClick(clickedView: View?) {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_auto, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews needs the view, so it runs here rather than in onCreate.
        initViews()
    }

    /**
     * The From click calls this setter; addTransferRow clears the flag under its own condition.
     */
    fun setPendingFolderPick(pending: Boolean) {
        pendingFolderPick = pending
    }

    fun refreshTransferRows() {
        // Uses view?. so a refresh after the view is destroyed does not clear any rows.
        // Without a view, nothing is rebuilt.
        val ll = view?.findViewById<LinearLayout>(ViewIds.llAutoTransfer) ?: return
        // All rows are removed before repopulating, so a refresh never duplicates rows;
        // populateTransferRows reloads from the database first.
        ll.removeAllViews()
        populateTransferRows()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
