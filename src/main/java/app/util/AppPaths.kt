package app.util

import android.os.Environment
import app.dedupe.DuplicateScanTask
import com.sg.brarevex.datawraper.model.Consent
import com.sg.brarevex.fileTransferService.DuplicateImageScanService
import java.io.File
import java.util.regex.Pattern

/**
 * Process-wide mutable state shared across components. Values are lost when the process dies.
 */
object AppPaths{
    init {
        Pattern.compile("/")
    }

    /**
     * Matches a leading run of digits, for example "123" in "123abc".
     */
    val digitsPattern = java.util.regex.Pattern.compile("^\\d+")

    var phaseOne: Int = 0
    var phaseTwo: Int = 0
    var fileList = ArrayList<File>()
    var selectedFiles = ArrayList<File>()
    var adDataFileName: String = "adDataFile"
    var launchedFromNotifKey: String = "launchedFromNotif"
    var consent: Consent? = null

    /**
     * autoMoveDir and backupDir end with a separator. backupPath is backupDir without the trailing
     * separator.
     */
    var autoMoveDir = Environment.getExternalStorageDirectory().absolutePath + File.separator + "AutoBrareVexCard" + File.separator
    var backupDir: String = Environment.getExternalStorageDirectory().absolutePath +
            File.separator + "AutoBrareVexCard" + File.separator + "Backup" + File.separator
    var backupPath: String = Environment.getExternalStorageDirectory()
        .absolutePath + File.separator + "AutoBrareVexCard" + File.separator + "Backup"

    val androidDataDir: String = Environment.getExternalStorageDirectory()
        .absolutePath + File.separator + "Android"
    /**
     * stateOne to stateThree hold the values 1, 2 and 3.
     */
    var stateOne = 1
    var stateTwo = 2
    var stateThree = 3
    var activityKeyName = "activityKey"
    val externalRootPath: String =
        Environment.getExternalStorageDirectory().absolutePath

    var isRunning: Boolean = false
    var currentPath:String? = null
    var scanTask: DuplicateImageScanService.ScanTask? = null
    var helper: DuplicateScanTask? = null
}
