/*
 * Runs as an AsyncTask on a background thread. It first checks the "isTransfer" switch in AppPref,
 * then builds the storage tree root and a FileMover once. It walks the rows the auto-transfer DAO
 * returns and calls StorageUtils2.transferDirectoryRecursive for each usable source folder. Every
 * call gets the same root, the same mover and the task itself, with a destination picked
 * separately for each row.
 */
package com.sg.brarevex.notification.workmanager;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import app.nav.FileMover;
import app.util.AppPaths;
import app.util.StorageUtils2;

import com.sg.brarevex.datawraper.model.AutoTransferModel;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.datawraper.storage.database.AutoTransferDatabase;

import java.io.File;
import java.util.List;

/**
 * Sweeps every saved auto-transfer pair and moves the files already in its source folder to its
 * destination (the "AllAutoTransferType" branch of StorageUtils2.transferDirectoryRecursive). The
 * destination falls back as in StorageUtils2.runAutoTransfers.
 */
public class AllAutoTransferAsync extends AsyncTask<Void, Void, Void> {
    private final Context context;

    public AllAutoTransferAsync(Context context) {
        // Only the application context is kept, so the task holds no activity while it runs.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AppPref appPref = AppPref.getInstance(context);
        // With the master switch off or never set, the task returns before touching the database.
        if (!appPref.getValue("isTransfer", false)) return null;
        DocumentFile treeRoot = null;
        // The tree root is built only when StorageUtils2 reports tree-Uri access and a Uri is
        // saved; in every other case null goes to each transfer.
        if (StorageUtils2.usesTreeUriAccess() && !TextUtils.isEmpty(appPref.getValue("treeUri", ""))) {
            try {
                treeRoot = DocumentFile.fromTreeUri(context, Uri.parse(appPref.getValue("treeUri", "")));
            } catch (Exception ex) {
                // A Uri that fails to parse only leaves treeRoot null, and the sweep still runs.
                ex.printStackTrace();
            }
        }
        FileMover fileMover = new FileMover();
        List<AutoTransferModel> results = AutoTransferDatabase.getAppDatabase(context).daoAutoTransfer().getAll();
        for (AutoTransferModel res : results) {
            String sourcePath = res.getSourcePath();
            // This is a substring test, so any source path that contains the backup path is
            // skipped, including folders below it.
            if (TextUtils.isEmpty(sourcePath) || sourcePath.contains(AppPaths.backupPath)) continue;
            // The destination is the row's own path if set, otherwise "sdcardPath" plus
            // "/AutoBrareVexCard" (for example "/storage/card" becomes
            // "/storage/card/AutoBrareVexCard"), otherwise AppPaths.autoMoveDir.
            String destinationPath = AppPaths.autoMoveDir;
            if (!TextUtils.isEmpty(res.getDestinationPath())) {
                destinationPath = res.getDestinationPath();
            } else if (!TextUtils.isEmpty(appPref.getValue("sdcardPath", ""))) {
                destinationPath = appPref.getValue("sdcardPath", "").concat(File.separator).concat("AutoBrareVexCard");
            }
            StorageUtils2.transferDirectoryRecursive(context, "AllAutoTransferType", new File(sourcePath), sourcePath, treeRoot, destinationPath, this, fileMover);
        }
        return null;
    }
}
