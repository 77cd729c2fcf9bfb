/*
 * Holds one scanned file with a size value and two independent flags, plus static comparators for
 * ordering lists of these entries. sortBySize reads the live length of the file on disk, while the
 * range comparators read the stored filesize field, so the two can disagree when the field was set
 * from another source or the file has changed. Each range comparator pulls one inclusive size band
 * to the front, largest first, and puts everything else after it in ascending order.
 */
package com.sg.brarevex.datawraper.model;

import java.io.File;
import java.util.Comparator;

public class JunkScannerModel {
    /**
     * Orders by file length in whole thousands of bytes, descending; lengths of 1500 and 1999 both
     * become 1 and compare equal, and a file that does not exist reports length 0 and sorts with
     * the smallest.
     */
    public static Comparator<JunkScannerModel> sortBySize = new Comparator<JunkScannerModel>() {
        public int compare(JunkScannerModel first, JunkScannerModel second) {
            return Integer.valueOf((int)(second.getFile().length() / 1000L)).compareTo(Integer.valueOf((int)(first.getFile().length() / 1000L)));
        }
    };

    // Files between 20 and 50 MB come first, largest first; the rest follow, smallest first
    public static Comparator<JunkScannerModel> sortBySize2050 = new Comparator<JunkScannerModel>() {
        public int compare(JunkScannerModel L, JunkScannerModel R) {
            long i=L.getFilesize();
            long j=R.getFilesize();

            // Bounds are inclusive and in binary megabytes, 20971520 to 52428800 bytes. Tracing
            // sizes of 60, 5, 25 and 30 MiB gives the order 30, 25, 5, 60.
            boolean inL = i >= 1024 * 1024 * 20 && i <= 1024 * 1024 * 50;
            boolean inR = j >= 1024 * 1024 * 20 && j <= 1024 * 1024 * 50;
            if (inL != inR) {
                return inL ? -1 : 1;
            }
            // Reached only when both are in the band or both are outside it, so inR alone tells
            // which case holds.
            if (inR) {
                return Long.valueOf(j).compareTo(Long.valueOf(i));
            }else {
                return Long.valueOf(i).compareTo(Long.valueOf(j));
            }
        }
    };

    // Files between 10 and 20 MB come first, largest first; the rest follow, smallest first
    public static Comparator<JunkScannerModel> sortBySize1020 = new Comparator<JunkScannerModel>() {
        public int compare(JunkScannerModel L, JunkScannerModel R) {
            long i=L.getFilesize();
            long j=R.getFilesize();

            boolean inL = i >= 1024 * 1024 * 10 && i <= 1024 * 1024 * 20;
            boolean inR = j >= 1024 * 1024 * 10 && j <= 1024 * 1024 * 20;
            if (inL != inR) {
                return inL ? -1 : 1;
            }
            if (inR) {
                return Long.valueOf(j).compareTo(Long.valueOf(i));
            }else {
                return Long.valueOf(i).compareTo(Long.valueOf(j));
            }
        }
    };


    // Files between 50 and 100 MB come first, largest first; the rest follow, smallest first
    public static Comparator<JunkScannerModel> sortBySize50100 = new Comparator<JunkScannerModel>() {
        public int compare(JunkScannerModel L, JunkScannerModel R) {
            long i=L.getFilesize();
            long j=R.getFilesize();

            boolean inL = i >= 1024 * 1024 * 50 && i <= 1024 * 1024 * 100;
            boolean inR = j >= 1024 * 1024 * 50 && j <= 1024 * 1024 * 100;
            if (inL != inR) {
                return inL ? -1 : 1;
            }
            if (inR) {
                return Long.valueOf(j).compareTo(Long.valueOf(i));
            }else {
                return Long.valueOf(i).compareTo(Long.valueOf(j));
            }

        }
    };

    private File file;
    long filesize;
    private boolean isChecked;

    public JunkScannerModel() {
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Kept apart from isChecked; nothing here links the two, so callers set each flag themselves.
     */
    private boolean isSelected;

    public File getFile() {
        return this.file;
    }

    public long getFilesize() {
        return this.filesize;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public JunkScannerModel(File file, long filesize, boolean checked) {
        this.file = file;
        this.filesize = filesize;
        this.isChecked = checked;
    }

    /**
     * Leaves isChecked and isSelected false.
     */
    public JunkScannerModel(File file, long filesize) {
        this.file = file;
        this.filesize = filesize;
    }
}
