/*
 * Lists a folder's files for a StorageScreen host and runs multi-selection over them. Loading runs
 * DirectoryLoadTask on the AsyncTask thread pool, and the result arrives through showFiles, which
 * sorts it and stores it in files. Taps go through handleItemClick, which either enters selection
 * mode and selects via selectFile or toggles via toggleSelection. The shared state is files,
 * selectedFiles, selectedCount and selectionMode. The search, delete, move and check-all views
 * belong to the host activity, not this layout, and refreshSelectionState or updateBottomBar sync
 * their visibility with that state.
 */
package com.sg.brarevex.fragments;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.app.operations.FileOperator;
import lib.common.app.types.DirectoryItem;
import lib.common.app.types.StorageSelectionListener;
import lib.common.app.utils.WeekDayRepository;
import lib.common.app.utils.NotificationHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.AllImageModel;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.screens.StorageScreen;
import com.sg.brarevex.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ParentFragment extends Fragment {

    /**
     * Set to true by showFiles once a folder listing has arrived.
     */
    public boolean hasLoadedFiles = false;

    WeekDayRepository fileHelper;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;
    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;
    @BindView(R.id.rvDirectory)
    CustomRecyclerView rvDirectory;
    @BindView(R.id.rvAllFiles)
    CustomRecyclerView rvAllFiles;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    AppPref appPref;
    SearchView searchView;
    LinearLayout llDelete;
    CheckBox cbCheckAll;
    LinearLayout llMove;


    FileOperator fileOperator;

    /**
     * Replaced by the list given to showFiles. selectedFiles holds entries from it, matched with
     * contains and containsAll, which use File.equals on paths.
     */
    ArrayList<File> files = new ArrayList<>();
    ArrayList<AllImageModel> images = new ArrayList<>();

    ArrayList<File> selectedFiles = new ArrayList<>();

    /**
     * Kept alongside selectedFiles; toggleSelection leaves selection mode when it reaches zero.
     */
    int selectedCount = 0;

    int fileType = 0;

    /**
     * storageType "internal" makes setupAdapter bind plain files; any other value binds through
     * the saved document tree.
     */
    String storageType = "", sdcardPath = "";
    StorageSelectionListener selectionListener;


    AsyncTask directoryTask;

    public boolean selectionMode = false;

    private RecyclerView.OnScrollListener selectionStartScrollListener;
    private RecyclerView.OnScrollListener selectionScrollListener;

    /**
     * Does nothing until files are loaded. With no context, the internal branch is taken, so
     * DocumentFile.fromTreeUri is never called with a null context.
     */
    void setupAdapter(RecyclerView.Adapter adapter) {
        if (files.isEmpty()) {
            return;
        }

        if (storageType.equalsIgnoreCase("internal") || getContext() == null) {
            fileOperator.bindFiles(files, selectedFiles, getContext(), adapter, null, selectionMode);
        } else {
            Uri treeUri = Uri.parse(appPref.getValue("treeUri", ""));
            DocumentFile documentFile = DocumentFile.fromTreeUri(getContext(), treeUri);

            fileOperator.bindFiles(files, selectedFiles, getContext(), adapter, documentFile, selectionMode);
        }

    }


    /**
     * position must be a valid index into files; unlike toggleSelection, it is not range-checked
     * here. The refresh runs both before and after the add, so the toolbar switches to selection
     * mode first and then updates the check-all box.
     */
    void selectFile(int position) {
        selectionMode = true;

        NotificationHelper.clearSearchFocus(searchView);

        refreshSelectionState();

        selectedFiles.add(files.get(position));
        selectedCount++;


        refreshSelectionState();

    }

    /**
     * Ignores out-of-range positions. It adds the file if absent and otherwise removes it and
     * unchecks check-all. Example: with one file selected, toggling it brings the count to 0, ends
     * selection mode, and the refresh then restores the normal toolbar.
     */
    void toggleSelection(int position) {

        if (getContext() == null || position < 0 || files.size() <= position) {
            return;
        }

        if (!selectedFiles.contains(files.get(position))) {
            // Receives the selection size from before this add.
            NotificationHelper.updateCheckAll(selectedFiles.size(), cbCheckAll, files);
            selectedFiles.add(files.get(position));
            selectedCount++;
        } else {
            cbCheckAll.setChecked(false);
            selectedFiles.remove(files.get(position));
            selectedCount--;

            if (selectedCount == 0) {
                selectionMode = false;
            }
        }

        refreshSelectionState();

    }

    /**
     * Removes the earlier listeners before adding new ones, so repeated calls leave one of each on
     * rvAllFiles.
     */
    void enterSelectionMode() {

        rvAllFiles.removeOnScrollListener(selectionStartScrollListener);
        rvAllFiles.removeOnScrollListener(selectionScrollListener);
        selectionStartScrollListener = new SelectionStartScrollListener(this);
        rvAllFiles.addOnScrollListener(selectionStartScrollListener);
        if (getContext() != null) {
            ((StorageScreen) getContext()).onSearchBackPressed();
        }
        selectionScrollListener = new SelectionScrollListener(this);
        rvAllFiles.addOnScrollListener(selectionScrollListener);
    }

    void showFolderChooser() {
        fileOperator.openFolderChooser(getActivity());
    }

    /**
     * Passes files and the selection to FileOperator.resetSelection, then zeroes the count and
     * leaves selection mode, so the refresh shows the normal toolbar.
     */
    void deleteSelectedFiles() {
        fileOperator.resetSelection(files, selectedFiles);
        selectedCount = 0;
        selectionMode = false;
        refreshSelectionState();
    }

    /**
     * The count becomes files.size(). The toolbar is not refreshed here beyond hiding search and
     * checking check-all.
     */
    void selectAllFiles() {
        searchView.setVisibility(View.GONE);
        NotificationHelper.selectAll(files, selectedFiles);
        selectionMode = true;
        cbCheckAll.setChecked(true);
        selectedCount = files.size();

    }

    /**
     * Normal, non-selection toolbar: move and delete shown, check-all unchecked, and search or
     * check-all shown according to selectionMode.
     */
    public void updateBottomBar() {
        if (getActivity() == null || getActivity().isFinishing()) return;

        llMove.setVisibility(View.VISIBLE);
        llDelete.setVisibility(View.VISIBLE);
        cbCheckAll.setChecked(false);

        if (selectionMode) {
            cbCheckAll.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);

        } else {
            cbCheckAll.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No-op until files are loaded. Check-all is checked only when a non-empty selection covers
     * every file. Example: 2 of 3 files selected leaves it unchecked, and all 3 checks it.
     */
    void refreshSelectionState() {
        if (files.isEmpty()) {
            return;
        }

        if (selectionMode) {

            searchView.setVisibility(View.GONE);
            llDelete.setVisibility(View.VISIBLE);
            cbCheckAll.setVisibility(View.VISIBLE);

            if (selectedFiles.isEmpty()) {
                cbCheckAll.setChecked(false); // none selected
            } else if (selectedFiles.containsAll(files)) {
                cbCheckAll.setChecked(true); // all selected
            } else {
                cbCheckAll.setChecked(false); // some selected
            }

        } else {
            updateBottomBar();
        }
    }

    @SuppressLint("StaticFieldLeak")
    void clearSelection() {
        searchView.setVisibility(View.GONE);

        NotificationHelper.unselectAll(selectedFiles, files);
        cbCheckAll.setChecked(false);
        selectedCount = 0;
        // Selection mode ends only if unselectAll left the selection empty. The refresh runs when
        // images or files are loaded.
        if (selectedFiles.isEmpty()) {
            selectionMode = false;
        }

        if (!images.isEmpty() || !files.isEmpty()) {
            refreshSelectionState();
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_type_of_data, container, false);

        ButterKnife.bind(this, rootView);
        initData();

        return rootView;
    }

    /**
     * These views come from the host's layout and stay null when there is no context.
     */
    private void bindScreenViews() {
        if (getContext() != null) {
            searchView = ((StorageScreen) getContext()).findViewById(R.id.svSearch);
            llDelete = ((StorageScreen) getContext()).findViewById(R.id.llDelete);
            cbCheckAll = ((StorageScreen) getContext()).findViewById(R.id.cbCheckAll);
            llMove = ((StorageScreen) getContext()).findViewById(R.id.llMove);
        }
    }

    /**
     * Runs in onCreateView after binding, because it adds a scroll listener to rvAllFiles.
     */
    private void initData() {
        appPref = AppPref.getInstance(getContext());
        sdcardPath = appPref.getValue("sdcardPath", "");

        fileOperator = new FileOperator();
        fileHelper = new WeekDayRepository();

        bindScreenViews();
        rvAllFiles.addOnScrollListener(new FilesScrollListener(this));

    }

    /**
     * Empty text opens the folder chooser instead of searching.
     */
    void searchFiles(String searchString) {
        if (!searchString.equalsIgnoreCase("")) {
            fileOperator.search(getActivity(), fileType, storageType, selectedFiles, 800);
        } else {
            showFolderChooser();
        }
    }

    /**
     * Runs only while attached and only for an empty listing. It hides every toolbar control and
     * shows the message in the list's empty view.
     */
    void showEmptyState(String message) {
        if (getActivity() == null || !isAdded() || getActivity().isFinishing())
            return;

        if (files.isEmpty()) {
            llMove.setVisibility(View.GONE);
            cbCheckAll.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            llDelete.setVisibility(View.GONE);

            rvAllFiles.setEmptyView(llEmptyViewMain);
            rvAllFiles.showEmptyMessage(message, false);
        }

    }

    @SuppressLint("StaticFieldLeak")
    void startDirectoryLoad(DirectoryItem folder, String path, String emptyMessage) {
        rvDirectory.setVisibility(View.GONE);
        directoryTask = new DirectoryLoadTask(this, pbProgress, storageType, getContext(), path, folder, emptyMessage)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new WeekDayRepository());
    }

    @SuppressLint("StaticFieldLeak")
    void showFiles(ArrayList<File> folderFiles, int itemCount) {

        files = folderFiles;

        Collections.sort(files, NotificationHelper.FILE_COMPARATOR);
        if (selectionListener != null) {
            selectionListener.onItemCountChanged(itemCount);
        }

        hasLoadedFiles = true;

        if (cbCheckAll != null) {
            if (!selectedFiles.isEmpty() && selectedFiles.containsAll(files)) {
                cbCheckAll.setChecked(true);
            } else {
                cbCheckAll.setChecked(false);
            }
        }
    }
    /**
     * Acts only while the move bar is visible. The first tap installs the selection scroll
     * listeners, and then, above API 19 with no tree URI saved but an SD card path known, it opens
     * the folder chooser instead of selecting the file. Later taps toggle files.
     */
    void handleItemClick(int position, String itemCount) {

        // Only handle click if move layout is visible
        if (llMove.getVisibility() != View.VISIBLE) {
            return;
        }

        if (!selectionMode) {

            // Enter selection mode initially
            enterSelectionMode();

            if (Build.VERSION.SDK_INT > 19) {

                //  SDCard not selected
                if (TextUtils.isEmpty(appPref.getValue("treeUri", ""))) {

                    if (!TextUtils.isEmpty(appPref.getValue("sdcardPath", ""))) {
                        //  SD card exists -> open folder chooser
                        showFolderChooser();
                    } else {
                        //  Internal storage -> select file
                        selectFile(position);
                    }

                } else {
                    //  SDCard already selected
                    selectFile(position);
                }

            } else {
                //  Android KitKat and below
                selectFile(position);
            }

        } else {
            // Already in selection mode
            toggleSelection(position);
        }
    }

    /**
     * Single choice: every image is unmarked, then only the tapped one is marked.
     */
    void selectImage(int position) {
        if (position < 0 || images.size() <= position) {
            return;
        }

        enterSelectionMode();

        fileOperator.handleImageSelection(getActivity());

        for (AllImageModel model : images) {
            model.setSelected(false);
        }

        images.get(position).setSelected(true);

    }

    /**
     * Unlike updateBottomBar, this hides move and delete, and it shows search only when not
     * selecting and the folder has files.
     */
    public void updateToolbar() {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        llMove.setVisibility(View.GONE); // always hide move

        llDelete.setVisibility(View.GONE); // always hide delete
        cbCheckAll.setChecked(false);

        if (selectionMode) {
            cbCheckAll.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE); // hide search in selection mode
        } else {
            cbCheckAll.setVisibility(View.GONE);
            //show the search view if folder has files
            if (files != null && !files.isEmpty()) {
                searchView.setVisibility(View.VISIBLE);
            } else {
                searchView.setVisibility(View.GONE);
            }
        }
    }

}
