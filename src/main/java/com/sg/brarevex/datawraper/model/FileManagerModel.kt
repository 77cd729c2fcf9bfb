/*
 * Wraps a local File or a UsbFile together with a type string, an optional sub-file count and a
 * modified time, and defines the order of entries in a listing. compareTo puts "directory" entries
 * before all others. Within the same group it sorts by the shared sorting flags: bit 1 sorts by
 * lowercase name, bit 2 by modified time, and otherwise by extension. Bit 0x400 reverses that
 * order. Because sorting is a single static value, set it before sorting a list.
 */
package com.sg.brarevex.datawraper.model

import core.base.app.data.sort.Comparators

import com.github.mjdev.libaums.fs.UsbFile

import java.io.File
import java.util.Locale

class FileManagerModel : Comparable<FileManagerModel> {
    @JvmField var file: File? = null
    fun getFile(): File? = file
    var usbFile: UsbFile? = null
    var fileType: String = ""
    @JvmField var subFileCount: Int? = null
    fun getSubFileCount(): Int? = subFileCount
    override fun compareTo(other: FileManagerModel): Int {
        var result: Int
        if (fileType == "directory" && other.fileType != "directory") {
            result = -1;
        } else if (fileType != "directory" && other.fileType == "directory") {
            result = 1;
        } else {
            if ((sorting and 1) != 0) {
                // With bit 0x8000 also set, names go through Comparators.NameComparator. Otherwise
                // plain String comparison is used, so "B.txt" against "a.txt" becomes "b.txt"
                // against "a.txt" and gives a positive result.
                result = if ((sorting and 0x8000) != 0) {
                    Comparators.NameComparator().compare(
                        file!!.name.lowercase(Locale.getDefault()),
                        other.file!!.name.lowercase(Locale.getDefault())
                    );
                } else {
                    file!!.name.lowercase(Locale.getDefault())
                        .compareTo(other.file!!.name.lowercase(Locale.getDefault()));
                }
            } else if ((sorting and 2) != 0) {
                // The larger modified value sorts later, so the order is oldest first unless it is
                // reversed.
                result = if (modified == other.modified) {
                    0;
                } else if (modified > other.modified) {
                    1;
                } else {
                    -1;
                }
            } else {
                result = getExtension().lowercase(Locale.getDefault())
                    .compareTo(other.getExtension().lowercase(Locale.getDefault()));
            }

            // Reversing happens only inside a group. For example, with sorting = 0x401 names run
            // in descending order but directories still come first.
            if ((sorting and 0x400) != 0) {
                result *= -1;
            }
        }

        return result
    }

    /**
     * This stays 0 when the constructor used does not set it, so such entries compare equal by
     * time.
     */
    var modified: Long = 0

    constructor() {

    }

    /**
     * Directories return the whole file name; other files return their extension.
     */
    private fun getExtension(): String {
        if (fileType == "directory")
            return file!!.name;
        else
            return file!!.extension;
    }
    companion object {
        /**
         * 0 selects ordering by extension, where directories use their whole name.
         */
        var sorting = 0;
    }

    constructor(file: File?, fileType: String) {
        this.file = file
        this.fileType = fileType
    }

    /**
     * This constructor leaves file null.
     */
    constructor(usbFile: UsbFile?, fileType: String) {
        this.usbFile = usbFile
        this.fileType = fileType
    }

    constructor(file: File?, fileType: String, subFileCount: Int?) {
        this.file = file
        this.fileType = fileType
        this.subFileCount = subFileCount
    }

    constructor(file: File?, fileType: String, subFileCount: Int?, modified: Long) {
        this.file = file
        this.fileType = fileType
        this.subFileCount = subFileCount
        this.modified = modified
    }
}
