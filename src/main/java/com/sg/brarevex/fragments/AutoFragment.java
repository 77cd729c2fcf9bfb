/*
 * Shows the saved auto-transfer folder pairs as rows in llAutoTransfer and drives the switch that
 * turns automatic transfer on and off. onCreateView binds the views, then setupAutoSwitch restores
 * the switch from the "isTransfer" preference, restarts the listener service when it is on, builds
 * the rows and attaches the switch observer. The autoTransferModels list is shared by every method
 * here and is refilled from AutoTransferDatabase by reloadFromDatabase, while refreshPairViews
 * rebuilds the rows from that list. Folder choice is handed to the host's openFolderPicker with
 * the pair id and "typeFrom" or "typeTo", so the host must be both an AutoFileTransferScreen and a
 * MessageScreen for the casts to succeed.
 */
package com.sg.brarevex.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import lib.common.app.utils.ActionLogger;
import lib.common.app.utils.DialogUtils;
import lib.common.app.utils.NotificationHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rm.rmswitch.RMSwitch;
import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.AutoTransferModel;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.datawraper.storage.database.AutoTransferDatabase;
import com.sg.brarevex.fileTransferService.FileListenerService;
import com.sg.brarevex.screens.AutoFileTransferScreen;
import com.sg.brarevex.screens.MessageScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AutoFragment extends Fragment {
    @BindView(R.id.llAutoTransfer)
    LinearLayout llAutoTransfer;
    @BindView(R.id.tvAddNewLocation)
    TextView tvAddNewLocation;
    @BindView(R.id.llAutoTransferDataHint)
    LinearLayout llAutoTransferDataHint;
    @BindView(R.id.swAuto)
    public RMSwitch swAuto;

    /**
     * Replaced outright by the list the DAO returns in reloadFromDatabase. validatePairs compares
     * its size with the number of row views.
     */
    private List<AutoTransferModel> autoTransferModels = new ArrayList<>();

    /**
     * Load saved transfer pairs from database and show in UI
     */
    private void loadTransferPairs() {
        // Reloading first also enforces the rule that the switch cannot stay on once the database
        // has no pairs.
        reloadFromDatabase();
        // With no saved pairs, one blank row with id 0 is shown, so the user has a place to pick
        // the first source and destination.
        if (autoTransferModels.isEmpty()) {
            String sdcardPath = AppPref.getInstance(getContext()).getValue("sdcardPath", "");
            if (sdcardPath.isEmpty()) {
                addTransferPair(0,getString(R.string.file_choose_folder), "");
            } else {
                addTransferPair(0,getString(R.string.file_choose_folder), "");
            }
        } else {
            // One row per saved pair, in DAO order; the id makes that row's delete icon visible.
            for (AutoTransferModel model : autoTransferModels) {
                addTransferPair(model.getAutoTransferId(),model.getSourcePath(), model.getDestinationPath());
            }
        }
    }
    /**
     * Logs the link's text, then appends a blank row with id 0. addTransferPair hides the add link
     * for such a row until it is saved and the rows are rebuilt.
     */
    private void onAddLocationClicked() {
        ActionLogger.logAction(getContext(),tvAddNewLocation.getText().toString());
        // count of saved auto transfer locations
        int pairs = AutoTransferDatabase.getAppDatabase(getContext()).daoAutoTransfer().getCount();
        if (pairs >= 2) {

            AppPref.getInstance(getContext()).getValue("REMOVE_ADS_KEY",false);
            if (true) {
                String sdcardPath = AppPref.getInstance(getContext()).getValue("sdcardPath", "");

                if (!sdcardPath.isEmpty()) {
                    addTransferPair(0,getString(R.string.file_choose_folder), "");
                } else {
                    addTransferPair(0,getString(R.string.file_choose_folder), "");
                }
            } else {
                //open dialog
                DialogUtils.showPremiumDialog(getActivity(), getString(R.string.premium_feture), getString(R.string.purchase_premium), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MessageScreen) getActivity()).purchasePremium();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } else {
            if (!TextUtils.isEmpty(AppPref.getInstance(getContext()).getValue("sdcardPath", ""))) {
                addTransferPair(0,getString(R.string.file_choose_folder), "");
            } else {
                addTransferPair(0,getString(R.string.file_choose_folder), "");
            }
        }
    }
    /**
     * Set when the user taps a source box; addTransferPair clears it the next time a row with both
     * paths is built while the switch is on.
     */
    boolean pendingFolderPick = false;
    /**
     * Needs the views bound, so it runs from onCreateView after ButterKnife.bind. The switch is
     * restored before addSwitchObserver is called, so restoring the saved state does not run the
     * observer's checks or start work a second time.
     */
    private void setupAutoSwitch() {
        ((AutoFileTransferScreen) this.getActivity()).setupScreen();
        boolean isOn = AppPref.getInstance(this.getContext()).getValue("isTransfer", false);
        if (isOn) {
            this.swAuto.setChecked(true);
            // The listener service is started again with the saved tree URI whenever the screen
            // opens with transfer enabled.
            NotificationHelper.startListenerService(FileListenerService.class, getContext(), AppPref.getInstance(this.getContext()).getValue("treeUri", ""), "automaticallyTransfer", null, "", 1,"");
        } else {
            this.swAuto.setChecked(false);
        }

        loadTransferPairs();

        // Turning the switch on needs at least one pair, and a lone pair needs a destination. A
        // rejected attempt flips the switch back, clears "isTransfer", cancels the
        // "scheduleTransfer" work and shows an error. Example: one pair with a source and an empty
        // destination gives size 1 and an empty destination, so the switch goes back off.
        this.swAuto.addSwitchObserver((switchView, isChecked) -> {
            if (isChecked) {
                if (!autoTransferModels.isEmpty()) {

                    //a single pair without destination can't be turned on
                    if (autoTransferModels.size() == 1 && (TextUtils.isEmpty(autoTransferModels.get(0).getDestinationPath()))) {
                        swAuto.setChecked(false);
                        AppPref.getInstance(this.getContext()).setValue("isTransfer", false);
                        ((AutoFileTransferScreen) getActivity()).cancelWork("scheduleTransfer");
                        ((MessageScreen) getActivity()).showMessage(getString(R.string.auto_destination_path_error), true);
                    } else {

                        // Above API 19 the flag is saved and the user is offered a transfer of
                        // files already in the source folders before the service starts. At API 19
                        // and below only the flag and the service are set.
                        if (Build.VERSION.SDK_INT > 19) {
                            AppPref.getInstance(this.getContext()).setValue("isTransfer", true);
                            startAutoTransfer();
                            NotificationHelper.startListenerService(FileListenerService.class, getContext(), AppPref.getInstance(this.getContext()).getValue("treeUri", ""), "automaticallyTransfer", null, "", 1,"");
                        } else {

                            AppPref.getInstance(this.getContext()).setValue("isTransfer", true);
                            NotificationHelper.startListenerService(FileListenerService.class, getContext(), AppPref.getInstance(this.getContext()).getValue("treeUri", ""), "automaticallyTransfer", null, "", 1,"");
                        }
                    }

                } else {
                    // No pairs at all: same reset as above, but with the source-path message.
                    swAuto.setChecked(false);
                    AppPref.getInstance(this.getContext()).setValue("isTransfer", false);
                    ((AutoFileTransferScreen) getActivity()).cancelWork("scheduleTransfer");
                    ((MessageScreen) getActivity()).showMessage(getString(R.string.auto_source_path_error), true);
                }
            } else {
                // Switching off clears the flag and cancels the scheduled work.
                swAuto.setChecked(false);
                AppPref.getInstance(this.getContext()).setValue("isTransfer", false);
                ((AutoFileTransferScreen) getActivity()).cancelWork("scheduleTransfer");
            }
        });
    }
    /**
     * For each pair whose source directory lists at least one entry, shows a dialog whose confirm
     * button transfers that pair's source to its destination, so several pairs can open several
     * dialogs. listFiles returns null when the path is not a readable directory, and the null
     * check skips that pair.
     */
    private void checkSourceFiles() {
        for (AutoTransferModel model : autoTransferModels) {
            File file = new File(model.getSourcePath());
            File[] children = file.listFiles();
            if (children != null && children.length > 0) {
                DialogUtils.showExistingFilesDialog(getContext(),  view->NotificationHelper.transferFiles(model.getSourcePath(), model.getDestinationPath(),getContext()));
            }
        }
    }
    private void startAutoTransfer() {
        checkSourceFiles(); // offer a transfer for source folders that already hold files
    }
    /**
     * Counts row views, so an unsaved blank row is included, unlike the database count.
     */
    public int getPairCount() {
        return llAutoTransfer.getChildCount();
    }

    /**
     * The DAO query runs on the calling thread. An empty result forces the switch off, clears
     * "isTransfer" and cancels the scheduled work.
     */
    public void reloadFromDatabase() {
        autoTransferModels.clear();
        autoTransferModels = AutoTransferDatabase.getAppDatabase(getContext()).daoAutoTransfer().getAll();
        if (autoTransferModels.isEmpty()){
            swAuto.setChecked(false);
            AppPref.getInstance(this.getContext()).setValue("isTransfer", false);
            ((AutoFileTransferScreen) getActivity()).cancelWork("scheduleTransfer");
        }
    }

    /**
     * Clearing first keeps rows from doubling, because loadTransferPairs only appends.
     */
    public void refreshPairViews() {
        llAutoTransfer.removeAllViews();
        loadTransferPairs(); // this will add all items back
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_auto, container, false);
        // Must precede setupAutoSwitch, which reads swAuto and adds rows to llAutoTransfer.
        ButterKnife.bind(this, rootView);
        setupAutoSwitch();
        return rootView;
    }

    /**
     * Wired through AutoFragment_ViewBinding's listener; only the add-location link is handled.
     */
    @OnClick(R.id.tvAddNewLocation)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvAddNewLocation:
                onAddLocationClicked();
        }
    }

    /**
     * Returns true only when every pair has both paths and the row count matches the list, or the
     * list is empty. Pairs missing either path are deleted from the database with an error
     * message, and false is returned. Example: pairs A (complete) and B (no destination) give
     * errorPos 1, B is deleted, and the rows are rebuilt.
     */
    public boolean validatePairs() {
        if (autoTransferModels.isEmpty() || autoTransferModels.size() == llAutoTransfer.getChildCount()) {

            int errorPos = -1;
            AutoTransferDatabase transferDatabase=AutoTransferDatabase.getAppDatabase(getContext());
            for (AutoTransferModel model : autoTransferModels) {
                if ((model.getSourcePath() == null || model.getSourcePath().isEmpty()) || (model.getDestinationPath() == null || model.getDestinationPath().isEmpty())){
                    ((MessageScreen) getActivity()).showMessage(getString(R.string.source_destination_error), true);
                    // Only the last incomplete pair's index is kept; the database deletes above
                    // cover every incomplete pair.
                    errorPos = autoTransferModels.indexOf(model);
                    transferDatabase.daoAutoTransfer().deleteById(model.getAutoTransferId());
                }
            }
            if (errorPos >=0) {
                // Failures are only logged, because refreshPairViews rebuilds both the list and
                // the rows from the database right after.
                try {
                    autoTransferModels.remove(errorPos);
                    llAutoTransfer.removeViewAt(errorPos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshPairViews();
                return false;
            } else {
                return true;
            }
        } else {
            // Remove extra views
            for (int i = llAutoTransfer.getChildCount() - 1; i >= autoTransferModels.size(); i--) {
                llAutoTransfer.removeViewAt(i);
            }

            tvAddNewLocation.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * When the switch is on, stops FileListenerService and at once starts it again with the same
     * arguments, so it picks up the current "treeUri" preference.
     */
    public void stopAutoTransfer() {
        if (swAuto.isChecked()) {
            ((AutoFileTransferScreen) this.getActivity()).stopService(new Intent(getContext(), FileListenerService.class));

            NotificationHelper.startListenerService(FileListenerService.class, getContext(), AppPref.getInstance(this.getContext()).getValue("treeUri", ""), "automaticallyTransfer", null, "", 1,"");
        }
    }

    /**
     * Id 0 marks an unsaved row: it hides the add link and its own delete icon, while a saved id
     * shows both. Because rows are added in order, the last row decides the link's visibility.
     * Example: loading ids 5 and 7 shows the link, and adding a blank row hides it again.
     */
    private void addTransferPair(int autoTransferId, String from,  String to) {
        // Inflated without a parent and attached by addView at the end.
        View pairView = LayoutInflater.from(getContext()).inflate(R.layout.item_transfer_pair, null);
        TextView tvFrom = pairView.findViewById(R.id.tvTransferFrom);
        TextView tvTo = pairView.findViewById(R.id.tvTransferTo);
        LinearLayout llTransferFrom = pairView.findViewById(R.id.llTransferFrom);
        LinearLayout llTransferTo = pairView.findViewById(R.id.llTransferTo);
        ImageView ivDelete = (AppCompatImageView) pairView.findViewById(R.id.ivDelete);
        if (autoTransferId!=0){
            tvAddNewLocation.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.VISIBLE);
        }else {
            tvAddNewLocation.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
        }

        // Empty paths show the prompt strings instead.
        if (!TextUtils.isEmpty(from))
            tvFrom.setText(from);
        else
            tvFrom.setText(getString(R.string.file_choose_folder));
        if (!TextUtils.isEmpty(to))
            tvTo.setText(to);
        else
            tvTo.setText(getString(R.string.file_choose_folder_to));
        // After a source pick, the rebuilt row with both paths set offers a transfer if the source
        // holds entries. startAutoTransfer checks every pair, not only this one. The flag is
        // cleared even when the source is empty.
        if (pendingFolderPick && swAuto.isChecked() && !TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
            pendingFolderPick = false;
            File f = new File(from);
            File[] children = f.listFiles();
            if (children != null && children.length > 0) {
                startAutoTransfer();
            }
        }
        // Only the source box sets pendingFolderPick; the destination box just opens the picker.
        llTransferFrom.setOnClickListener(v -> {
            pendingFolderPick = true;
            ((AutoFileTransferScreen) getActivity()).openFolderPicker(false, autoTransferId, "typeFrom");
        });

        llTransferTo.setOnClickListener(v -> ((AutoFileTransferScreen) getActivity()).openFolderPicker(false, autoTransferId, "typeTo"));

        // Confirming deletes the pair by id and rebuilds the rows. Through reloadFromDatabase,
        // this turns transfer off if it was the last pair.
        ivDelete.setOnClickListener(v -> DialogUtils.showConfirmDialog(getActivity(), getString(R.string.delete), this.getString(R.string.location_delete_message), button -> {
            AutoTransferDatabase.getAppDatabase(getContext()).daoAutoTransfer().deleteById(autoTransferId);
            refreshPairViews(); // Refresh after delete
        }, button -> {

        }));
        llAutoTransfer.addView(pairView);

    }
}
