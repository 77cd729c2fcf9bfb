package app.storage

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * The storage roots the storage helpers start from.
 */
object StoragePaths {

    /**
     * The primary shared storage, e.g. "/storage/emulated/0".
     */
    @JvmStatic
    fun getPrimaryStorage(): String {
        return Environment.getExternalStorageDirectory().absolutePath
    }

    /**
     * The app-private data folder of the primary storage ("<primary>/Android/data"): paths under
     * it are not offered as shared files.
     */
    @JvmStatic
    fun getSdCardFallback(context: Context): String {
        return getPrimaryStorage() + File.separator + "Android" + File.separator + "data"
    }
}
