/*
 * Helpers that find storage volumes and query the media index for file data. getSDCardPath tries
 * several sources in turn: the path saved in AppPref, then the first mount from StorageUtils2,
 * then a directory found two levels above primary external storage through findSiblingFolder and
 * loadCurrentFolder, and last getSDCardPathForAndroid11, which filters the volume roots from
 * getStorageDirectories. Each MediaStore function runs one query on the external files collection
 * and swallows exceptions, returning whatever it has collected so far. getStorageDirectories
 * returns roots with no slash at either end, so callers add a leading slash back.
 */
@file:JvmName("StorageUtils")

package app.storage.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateFormat
import app.storage.StoragePaths
import app.util.AnalyticsLogger
import app.util.StorageUtils2
import com.sg.brarevex.datawraper.storage.AppPref
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

fun getDatePattern(context: Context): String {
    var datePattern: String? = null
    val fm = DateFormat.getDateFormat(context) as SimpleDateFormat
    datePattern = fm.toLocalizedPattern()
    datePattern = datePattern.lowercase(Locale.ROOT)
    datePattern = datePattern.replace(" ", "")

    return "dd MMM, yyyy"
}

/**
 * Puts directories before files, then orders by name with case-sensitive String.compareTo, so
 * "Zed" sorts before "apple". The private constructor means callers share the one companion
 * instance.
 */
private class DirectoryFirstComparator private constructor() :
    Comparator<File> {
    override fun compare(o1: File, o2: File): Int {
        if (o1.isDirectory && !o2.isDirectory) {
            return -1
        } else if (!o1.isDirectory && o2.isDirectory) {
            return 1
        }

        return o1.name.compareTo(o2.name)
    }

    companion object {
        val instance = DirectoryFirstComparator()
    }
}

/**
 * Maps each direct child of folder to its modification time in milliseconds, keyed as folder + "/"
 * + display name. Rows with a zero time are left out. A failure in one row skips only that row. A
 * failed or null query returns an empty or partial map, because the `!!` on a null cursor throws
 * inside the outer try.
 */
fun Context.getFolderLastModifieds(folder: String): HashMap<String, Long> {
    val lastModifiedMap = HashMap<String, Long>()
    val projection = arrayOf(
        MediaStore.Files.FileColumns.DISPLAY_NAME,
        MediaStore.Files.FileColumns.DATE_MODIFIED
    )

    val uri: Uri = MediaStore.Files.getContentUri("external")

    // With folder "/a/b", "/a/b/x.jpg" matches the first LIKE. "/a/b/c/y.jpg" also matches the NOT
    // LIKE pattern, so it is dropped and only direct children remain. The MIME_TYPE check drops
    // rows that have no MIME type.
    val selection = (MediaStore.Files.FileColumns.DATA + " LIKE ? AND " +
            MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
            MediaStore.Files.FileColumns.MIME_TYPE + " IS NOT NULL")

    val selectionArgs = arrayOf(
        "$folder/%",
        "$folder/%/%"
    )

    try {
        contentResolver.query(
            uri, projection, selection, selectionArgs, null
        ).use { cursor ->
            if (cursor!!.moveToFirst()) {
                do {
                    try {
                        // DATE_MODIFIED is stored in seconds, so 1700000000 becomes 1700000000000
                        // ms.
                        val lastModifiedMs =
                            cursor.getLongValue(MediaStore.Files.FileColumns.DATE_MODIFIED) * 1000
                        if (lastModifiedMs != 0L) {
                            lastModifiedMap[folder + "/" + cursor.getStringValue(MediaStore.Files.FileColumns.DISPLAY_NAME)] =
                                lastModifiedMs
                        }
                    } catch (_: Exception) {
                    }
                } while (cursor.moveToNext())
            }
        }
    } catch (ignored: Exception) {
    }

    return lastModifiedMap
}

/**
 * Calls callback once for each row, with the cursor already positioned on it. A null cursor means
 * no calls. An exception from the query or from callback ends the loop silently, so rows after
 * that one are not visited.
 */
fun Context.queryCursor(
    uri: Uri, projection: Array<String>,
    selection: String? = null, selectionArgs: Array<String>? = null,
    sortOrder: String? = null, filterDuplicate: Boolean = false,
    callback: (Cursor) -> Unit
) {
    try {
        contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    callback(cursor)
                } while (cursor.moveToNext())
            }
        }
    } catch (e: Exception) {
    }
}

/**
 * getColumnIndex returns -1 when the column is not in the projection. Callers here wrap this call
 * in try/catch.
 */
fun Cursor.getLongValue(key: String): Long {
    return getLong(getColumnIndex(key))
}

/**
 * Finds folders that contain a ".nomedia" file and still exist on disk, newest first by the
 * marker's modification time.
 */
fun Context.getNoMediaFoldersSync(): ArrayList<String> {
    val folders = ArrayList<String>()
    val uri = MediaStore.Files.getContentUri("external")
    val projection = arrayOf(
        MediaStore.Files.FileColumns.DATA
    )

    // TITLE LIKE "%.nomedia%" also matches names that only contain the text. The exact-name check
    // at the file step removes those.
    val selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " = ? AND " +
            MediaStore.Files.FileColumns.TITLE + " LIKE ?"
    val selectionArgs = arrayOf(
        MediaStore.Files.FileColumns.MEDIA_TYPE_NONE.toString(),
        "%.nomedia%"
    )
    try {
        contentResolver.query(
            uri, projection, selection, selectionArgs,
            MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
        ).use { cursor ->
            if (cursor!!.moveToFirst()) {
                do {
                    val path = cursor.getStringValue(MediaStore.Files.FileColumns.DATA)
                    if (path != null) {
                        val file = File(path)
                        // The empty exclusion prefix turns the exclusion off, so this is a plain
                        // existence check.
                        if (getDoesFilePathExist(file.absolutePath, "") && file.name == ".nomedia") {
                            folders.add(file.parent)
                        }
                    }
                } while (cursor.moveToNext())
            }
        }
    } catch (_: Exception) {
    }

    return folders
}

// Paths under the excluded prefix are reported as missing
fun Context.getDoesFilePathExist(path: String, excludeAndroidDataPath: String?): Boolean {
    val firstSlashAfterExternalStorageIndex = excludeAndroidDataPath ?: StoragePaths.getSdCardFallback(this)
    if (firstSlashAfterExternalStorageIndex.isNotEmpty() && path.startsWith(firstSlashAfterExternalStorageIndex)) {
        return false
    }
    return File(path).exists()
}

fun getInternalStoragePath(): String {
    return StoragePaths.getPrimaryStorage()
}

/**
 * Returns "" unless the chosen path exists on disk. A saved path that has gone missing moves on to
 * the next source instead of being returned.
 */
fun Context.getSDCardPath(appPref: AppPref): String {
    var path: String? = ""

    // Prefer the already saved SD path
    val savedSdPath = appPref.getValue("sdcardPath", "")
    if (!TextUtils.isEmpty(savedSdPath) && File(appPref.getValue("sdcardPath", "")).exists()) {
        path = appPref.getValue("sdcardPath", "")
    } else if( StorageUtils2.getExternalMounts(this).size !=0 && File("/storage/${StorageUtils2.getExternalMounts(this)[0]}").exists()){
        try {
            path = "/storage/" + StorageUtils2.getExternalMounts(this)[0]
        } catch (_: Exception) {
        }
    }else {
        // findSiblingFolder returns "" when nothing is found, and that leaves path empty for the
        // heuristic below.
        if (!findSiblingFolder(this, Environment.getExternalStorageDirectory().path).equals("", ignoreCase = true)) {
            path = findSiblingFolder(this, Environment.getExternalStorageDirectory().path)
        }
    }

    // Fallback to heuristics if needed
    var folderPath=""
    if (path!!.isEmpty()) {
        // getSDCardPathForAndroid11 returns a path with its slashes trimmed. The existence check
        // below runs File on that exact string.
        folderPath = getSDCardPathForAndroid11()
    }
    else{
        folderPath=path
    }

    // Validate path exists before returning
    return if (folderPath.isNotEmpty() && File(folderPath).exists()) {
        folderPath
    } else { "" }
}

/**
 * Reads the saved path without checking that it exists, unlike getSDCardPath. The result is ""
 * when nothing is saved.
 */
val Context.sdCardPathInPref: String
    get() {
        val pref = AppPref.getInstance(this)
        return pref.getValue("sdcardPath", "")
    }

fun isMarshmallowOrAbove(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}

private val knownSdCardPaths = arrayListOf(
    "/storage/sdcard1", "/storage/extsdcard", "/storage/sdcard0/external_sdcard", "/mnt/extsdcard",
    "/mnt/sdcard/external_sd", "/mnt/external_sd", "/mnt/media_rw/sdcard1", "/removable/microsd",
    "/mnt/emmc", "/storage/external_SD", "/storage/ext_sd", "/storage/removable/sdcard1", "/data/sdext",
    "/data/sdext2", "/data/sdext3", "/data/sdext4", "/sdcard1", "/sdcard2", "/storage/usbdisk0",
    "/storage/usbdisk1", "/storage/usbdisk2"
)

/**
 * Returns all available SD-Cards in the system (include emulated)
 *
 * @return paths to all available SD-Cards in the system (include emulated)
 */
fun Context.getStorageDirectories(): Array<String> {
    // The HashSet removes duplicate roots. Three cases decide the primary root: on M and above,
    // the app's external files dirs; on older versions, EXTERNAL_STORAGE or the known-path list;
    // or the emulated target when that variable is set.
    val availableDirectoriesSet = HashSet<String>()

    val rawExternalStorage = System.getenv("EXTERNAL_STORAGE")
    val rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE")
    val rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET")

    if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getExternalFilesDirs(null).filterNotNull().mapTo(availableDirectoriesSet) { folderPath ->
                val subfolderIdx = folderPath.absolutePath.indexOf("Android/data")
                // Cuts each app files dir down to its volume root:
                // "/storage/emulated/0/Android/data/p/files" becomes "/storage/emulated/0/".
                folderPath.absolutePath.substring(0, subfolderIdx)
            }
        } else {
            if (TextUtils.isEmpty(rawExternalStorage)) {
                availableDirectoriesSet.addAll(knownSdCardPaths)
            } else {
                availableDirectoriesSet.add(rawExternalStorage!!)
            }
        }
    } else {
        val path = Environment.getExternalStorageDirectory().absolutePath
        // A numeric last segment is the user folder. For "/storage/emulated/0" the segment is "0",
        // so the root is EMULATED_STORAGE_TARGET + "/0".
        val folders = Pattern.compile("/").split(path)
        val lastFolder = folders[folders.size - 1]
        var isDigit = false
        try {
            Integer.valueOf(lastFolder)
            isDigit = true
        } catch (ignored: NumberFormatException) {
        }

        val folder = if (isDigit) lastFolder else ""

        if (TextUtils.isEmpty(folder)) {
            availableDirectoriesSet.add(rawEmulatedStorageTarget!!)
        } else {
            availableDirectoriesSet.add(rawEmulatedStorageTarget!! + File.separator + folder)
        }
    }

    // Add all secondary storages
    if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
        // All Secondary SD-CARDs splitted into array
        val rawSecondaryStorages = rawSecondaryStoragesStr!!.split(File.pathSeparator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        availableDirectoriesSet.addAll(listOf(*rawSecondaryStorages))
    }

    // trim('/') strips slashes at both ends, so "/storage/emulated/0/" becomes
    // "storage/emulated/0".
    return availableDirectoriesSet.map { it.trim('/') }.toTypedArray()
}

/**
 * Adds back the leading slash that getStorageDirectories stripped, drops the internal and
 * "/storage/emulated/0" roots, then picks a card root in order of preference.
 */
fun Context.getSDCardPathForAndroid11(): String {
    // Build candidate list from enumerated storages
    val storages = getStorageDirectories().map { "/" + it }
    val candidates: List<String> = storages
        .filter { s ->
            s != getInternalStoragePath() && !s.equals("/storage/emulated/0", ignoreCase = true)
        }

    // Prefer paths that look like volume ids of the form XXXX-XXXX
    val uuidRegex = Regex("^/storage/[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$")
    var found = candidates.firstOrNull { uuidRegex.matches(it) }

    // Fallback: pick the first candidate that is not one of the known SD card paths
    if (found == null) {
        // Known paths are compared after lowercasing the candidate.
        found = candidates.firstOrNull { !knownSdCardPaths.contains(it.lowercase()) }
    }
    if (found == null) {
        found = ""
    }

    // Also catches a lone "/" candidate, which trims to empty.
    if (found.trim('/').isEmpty()) {
        // As a last resort, prefer /storage/sdcard1 or the last candidate
        val sdcard1 = File("/storage/sdcard1")
        if (sdcard1.exists()) {
            // This return keeps its leading slash. The final return strips it.
            return sdcard1.absolutePath
        }
        found = candidates.lastOrNull() ?: ""
    }

    // If still empty, scan /storage for UUID-like directories
    if (found.isEmpty()) {
        val uuidFolderRegex = Regex("^[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$")
        try {
            val storageDir = File("/storage")
            val children = storageDir.listFiles()
            if (children != null) {
                for (child in children) {
                    if (uuidFolderRegex.matches(child.name)) {
                        found = "/storage/${child.name}"
                    }
                }
            }
        } catch (_: Exception) { /* ignore */ }
    }
    return found!!.trim('/')
}

/**
 * Returns only the subdirectories of sourceFolder, sorted by name. The result is empty for null, a
 * missing folder, a non-directory, or an unreadable folder.
 */
fun Context.loadCurrentFolder(sourceFolder: File?): List<File> {
    val folders: ArrayList<File> = ArrayList<File>()
    var list: Array<File>?
    if (sourceFolder != null && sourceFolder.exists() && sourceFolder.isDirectory) {
        list = sourceFolder.listFiles()
        if (list != null) {
            for (file in list) {
                if (file.isDirectory) {
                    AnalyticsLogger.logRootFolderPathInfo(this, file.absolutePath)
                    // These are substring tests on the full path, so any directory whose path
                    // contains "emulated", "self", "sdcard0" or "Private" is dropped, even inside
                    // its name.
                    if (!file.absolutePath.contains("emulated")
                        && !file.absolutePath.contains("self")
                        && !file.absolutePath.contains("sdcard0")
                        && !file.absolutePath.contains("Private")
                    ) {
                        folders.add(file)
                    }
                }
            }
            folders.sortWith(DirectoryFirstComparator.instance)
        }
    }
    return folders
}

/**
 * Attempt to get the other folder on the same storage level as the given
 * one.
 *
 * @param path the path
 * @return the sibling folder
 */
private fun findSiblingFolder(context: Context, path: String?): String {
    // For "/storage/emulated/0", parent is "/storage/emulated" and the listing is of "/storage".
    // The first directory by name that survives the loadCurrentFolder filters is returned. With no
    // grandparent, loadCurrentFolder gets null and the result is "".
    if (path != null) {
        val file = File(path)
        if (file.exists() && file.parentFile != null) {
            val parent = file.parentFile
            AnalyticsLogger.logRootFolderPath(context, parent.absolutePath)
            val storages: List<File> = context.loadCurrentFolder(parent.parentFile)
            if (storages.isNotEmpty()) {
                context.loadCurrentFolder(parent.parentFile)
                return context.loadCurrentFolder(parent.parentFile)[0].absolutePath
            }
        }
    }
    return ""
}
