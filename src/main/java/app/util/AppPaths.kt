/*
 * Holds process-wide shared state as mutable static fields: key strings, file lists, media type
 * codes, folders under the external storage root and the state of a duplicate scan. The path
 * strings are built once, when the object is first used, from
 * Environment.getExternalStorageDirectory(), so later changes to that root are not picked up.
 */
package app.util

import android.os.Environment
import app.dedupe.DuplicateScanTask
import com.sg.brarevex.datawraper.model.Consent
import com.sg.brarevex.fileTransferService.DuplicateImageScanService
import java.io.File
import java.util.regex.Pattern

object AppPaths{
    init {
        Pattern.compile("/")
    }

    /**
     * Anchored at the start: with find() it matches the leading digits, e.g. "123abc" gives "123";
     * with matches() the whole string must be digits.
     */
    @JvmField val digitsPattern = java.util.regex.Pattern.compile("^\\d+")

    /** Screen height in pixels (StorageUtils2.updateScreenSize). */
    @JvmField var phaseOne: Int = 0
    /** Screen width in pixels (StorageUtils2.updateScreenSize). */
    @JvmField var phaseTwo: Int = 0
    @JvmField var fileList = ArrayList<File>()
    @JvmField var selectedFiles = ArrayList<File>()
    @JvmField var adDataFileName: String = "adDataFile"
    @JvmField var launchedFromNotifKey: String = "launchedFromNotif"
    @JvmField var consent: Consent? = null

    /**
     * Ends with a separator so file names can be appended directly, e.g. a root of
     * /storage/emulated/0 gives /storage/emulated/0/AutoBrareVexCard/.
     */
    @JvmField var autoMoveDir = Environment.getExternalStorageDirectory().absolutePath + File.separator + "AutoBrareVexCard" + File.separator
    @JvmField var backupDir: String = Environment.getExternalStorageDirectory().absolutePath +
            File.separator + "AutoBrareVexCard" + File.separator + "Backup" + File.separator
    /**
     * Same folder as backupDir but without the trailing separator.
     */
    @JvmField var backupPath: String = Environment.getExternalStorageDirectory()
        .absolutePath + File.separator + "AutoBrareVexCard" + File.separator + "Backup"

    @JvmField val androidDataDir: String = Environment.getExternalStorageDirectory()
        .absolutePath + File.separator + "Android"
    /**
     * The media types that the duplicate screens scan: images, videos and audio (1, 2 and 3).
     */
    @JvmField var mediaTypeImage = 1
    @JvmField var mediaTypeVideo = 2
    @JvmField var mediaTypeAudio = 3
    @JvmField var activityKeyName = "activityKey"
    @JvmField val externalRootPath: String =
        Environment.getExternalStorageDirectory().absolutePath

    /**
     * Shared scan state; it starts as not running, with no path, task or helper.
     */
    @JvmField var isRunning: Boolean = false
    @JvmField var currentPath:String? = null
    @JvmField var scanTask: DuplicateImageScanService.ScanTask? = null
    @JvmField var helper: DuplicateScanTask? = null
}
