/*
 * Walks a directory tree depth-first and collects files of at least 100857600 bytes, reporting
 * each one to a ScanProgressListener with the running total so far. Recursive calls share the
 * instance's list and byte total, and both also carry over between separate calls on the same
 * instance.
 */
package app.util;

import app.ads.ScanProgressListener;

import app.util.log.Logger;

import com.sg.brarevex.datawraper.model.JunkScannerModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class JunkScanner {
    private ArrayList<JunkScannerModel> junkItems = new ArrayList<>();
    private long totalBytes;

    /**
     * Returns the shared list itself, sorted by JunkScannerModel.sortBySize. A null listFiles
     * result, as for an unreadable path or a non-directory, skips that level.
     */
    public ArrayList<JunkScannerModel> scanDirectory(File directory, ScanProgressListener listener) {
        File[] files = directory.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    if (file.isDirectory()) {
                        // Recursively scan subdirectories unless it's hidden or restricted (e.g., "Android")
                        if (!file.getName().startsWith(".") && !file.getName().equalsIgnoreCase("Android")) {
                            scanDirectory(file, listener);
                        }
                    } else {
                        if (file.length() >= 100857600L) {
                            JunkScannerModel item = new JunkScannerModel();
                            Logger.log("FileSize", StorageUtils2.formatBytes(file.length()));
                            item.setFile(file);
                            item.setChecked(true);
                            totalBytes += file.length();

                            String formatted = StorageUtils2.formatFileSize(totalBytes);

                            // The listener gets the cumulative total, not this file's size: files
                            // of 200000000 and then 150000000 bytes report 200000000 and then
                            // 350000000.
                            listener.onFileFound(formatted, file.getAbsolutePath(), totalBytes);
                            junkItems.add(item);
                        }
                    }
                }
            }
        }

        Collections.sort(junkItems, JunkScannerModel.sortBySize);

        return junkItems;
    }
}
