/*
 * Reports space on the second directory returned by getExternalFilesDirs, a secondary storage
 * volume, as a Pair of a byte count and a success flag. The two query methods also save their
 * result in totalBytes and availableBytes. queryUsedSpace calls both and then reads those fields.
 */
package app.util

import android.os.Environment
import android.os.StatFs
import androidx.core.content.ContextCompat
import com.sg.brarevex.application.BaseApplication

class StorageSpace {
    companion object {
        /**
         * Holds the last successful result; it is left unchanged on failure and is 0 before any
         * call.
         */
        var totalBytes: Long = 0
        var availableBytes: Long = 0

        private fun isMounted(): Boolean {
            // Checks the primary external storage state only, not the secondary volume that is
            // measured.
            return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        }

        // -1: no secondary storage directory, -2: external storage not mounted
        fun queryAvailableSpace(): Pair<Long, Boolean> {
            val context = BaseApplication.getInstance().applicationContext
            val externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null)
            if (isMounted()) {
                // Index 0 is the primary volume. A missing second entry and a null one, which
                // means that volume is unavailable, both give -1.
                return if (externalFilesDirs.size > 1) {
                    if (externalFilesDirs[1]!= null){
                        val fileStat = StatFs(externalFilesDirs[1].path)
                        // Long product of block size and free blocks, e.g. 4096 × 1,000,000 =
                        // 4,096,000,000 bytes.
                        availableBytes = fileStat.blockSizeLong * fileStat.availableBlocksLong
                        Pair(availableBytes,true)
                    } else{
                        Pair(-1L,false)
                    }
                } else {
                    Pair(-1L,false)
                }
            } else {
                return Pair(-2L,false)
            }
        }

        fun queryTotalSpace(): Pair<Long, Boolean> {
            val context = BaseApplication.getInstance().applicationContext
            val externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null)
            if (isMounted()) {
                return if (externalFilesDirs.size > 1) {
                    if (externalFilesDirs[1]!= null){
                        val fileStat = StatFs(externalFilesDirs[1].path)
                        // Counts every block on the volume, used or free.
                        totalBytes = fileStat.blockSizeLong * fileStat.blockCountLong
                        Pair(totalBytes,true)
                    } else{
                        Pair(-1L,false)
                    }
                } else {
                    Pair(-1L,false)
                }

            } else {
                return Pair(-2L,false)
            }
        }

        fun queryUsedSpace(): Pair<Long, Boolean> {
            if (isMounted()) {
                val total = queryTotalSpace()
                val available = queryAvailableSpace()
                // Both calls must run first because the result comes from the refreshed fields,
                // e.g. 64,000,000,000 total minus 16,000,000,000 available gives 48,000,000,000.
                if (total.second && available.second){
                    return Pair(totalBytes - availableBytes,true)
                } else{
                    return Pair(-1L,false)
                }
            } else {
                return Pair(-2L,false)
            }

        }
    }
}
