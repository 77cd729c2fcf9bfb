/*
 * Sends Firebase Analytics events, one method per event, each building a fresh Bundle and passing
 * it to FirebaseAnalytics.getInstance(context).logEvent. The methods share no state and can be
 * called in any order. Each body is wrapped in a try, so any exception thrown inside it is printed
 * and swallowed rather than reaching the caller. This includes the NullPointerException from
 * context!! when a nullable context is null. Most boolean flags are sent as the strings "true" or
 * "false", while three methods put real booleans into the Bundle.
 */
package app.util

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsLogger {

    @JvmStatic
    fun logFileManagerUsed(context: Context?, value: Boolean) {
        try {
            val bundle = Bundle()
            // Boolean.toString gives the text "true" or "false", so this parameter arrives as a
            // string, not as a boolean.
            bundle.putString("File_Manager_Used", value.toString())
            // With a null context, context!! throws NullPointerException before logEvent runs; the
            // catch below prints it, and the event is lost without the caller knowing.
            FirebaseAnalytics.getInstance(context!!).logEvent("File_Manager", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun logSchedulingUsed(context: Context?, value: String?) {
        try {
            val bundle = Bundle()
            // The free text goes under the key "Exception" although the event is
            // "Scheduling_Used". putString accepts a null value, so a null argument still produces
            // an event.
            bundle.putString("Exception", value)
            FirebaseAnalytics.getInstance(context!!).logEvent("Scheduling_Used", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun logExternalStorageStatus(context: Context?, path: String?, usedStorage: String?, totalStorage: String?, mountName: String?, volumeMountPath: String?) {
        try {
            val bundle = Bundle()
            bundle.putString("usedStorage", usedStorage)
            bundle.putString("totalStorage", totalStorage)
            bundle.putString("path", path)
            // The keys differ from the argument names: volumeMountPath is sent as "Mount" and
            // mountName as "name". A null for any of these strings is kept as a null parameter.
            bundle.putString("Mount", volumeMountPath)
            bundle.putString("name", mountName)
            FirebaseAnalytics.getInstance(context!!).logEvent("ExternalStorageStatus", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun logInternalStorageStatus(context: Context?, usedStorage: String?, totalStorage: String?, volumeMountedPath: String?) {
        try {
            val bundle = Bundle()
            bundle.putString("usedStorage", usedStorage)
            bundle.putString("totalStorage", totalStorage)
            // Here "name" carries the mounted path, whereas in the external event the same key
            // carries the mount name and the path goes under "Mount".
            bundle.putString("name", volumeMountedPath)
            FirebaseAnalytics.getInstance(context!!).logEvent("InternalStorageStatus", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun logMountAnalysis(context: Context?, value: String?) {
        try {
            val bundle = Bundle()
            bundle.putString("line", value)
            FirebaseAnalytics.getInstance(context!!).logEvent("Mount_Analysis", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun logRegex(context: Context?, value: String?) {
        try {
            val bundle = Bundle()
            bundle.putString("regex", value)
            FirebaseAnalytics.getInstance(context!!).logEvent("Regex", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun logMountSdPath(context: Context?, value: String?) {
        try {
            val bundle = Bundle()
            bundle.putString("mountSDPath", value)
            FirebaseAnalytics.getInstance(context!!).logEvent("Mount_SD_Path", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun logRootFolderPath(context: Context?, value: String?) {
        try {
            val bundle = Bundle()
            bundle.putString("rootDirPath", value)
            FirebaseAnalytics.getInstance(context!!).logEvent("Root_Folder_Path", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun logRootFolderPathInfo(context: Context?, value: String?) {
        try {
            val bundle = Bundle()
            bundle.putString("rootDirPathInfo", value)
            FirebaseAnalytics.getInstance(context!!).logEvent("Root_Folder_Path_Info", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun logEnabledBackup(context: Context?, value: Boolean) {
        try {
            val bundle = Bundle()
            bundle.putString("Enabled", value.toString())
            FirebaseAnalytics.getInstance(context!!).logEvent("Enabled_Backup", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun logSdCardNotFound(context: Context?, value: Boolean) {
        try {
            val bundle = Bundle()
            bundle.putString("SD_Card_Not_Found", value.toString())
            FirebaseAnalytics.getInstance(context!!).logEvent("SD_Card", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logMoveSubFolderForAuto(context: Context?, value: Boolean) {
        try {
            val bundle = Bundle()
            // Unlike logEnabledBackup, which sends "Enabled" as a string, this puts a real boolean
            // under the same key name.
            bundle.putBoolean("Enabled", value)
            FirebaseAnalytics.getInstance(context!!).logEvent("Move_Sub_Folder_For_Auto", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Context is non-null here, so no !! is needed. A null passed from Java fails Kotlin's
     * parameter check at method entry, outside the try, and reaches the caller instead of being
     * printed.
     */
    fun logMoveSubFolderForSchedule(context: Context, value: Boolean) {
        try {
            val bundle = Bundle()
            bundle.putBoolean("Enabled", value)
            FirebaseAnalytics.getInstance(context).logEvent("Move_Sub_Folder_For_Schedule", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logCrashInCopyOrMove(context: Context, value: String?) {
        try {
            val bundle = Bundle()
            bundle.putString("Crash_In_Copy_Or_Move_File", value)
            FirebaseAnalytics.getInstance(context).logEvent("Crash_in_copy_or_move", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logMoveAppClicked(context: Context, simpleName: String) {
        try {
            val bundle = Bundle()
            bundle.putString("From_screen", simpleName)
            FirebaseAnalytics.getInstance(context).logEvent("Move_App_Clicked", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logMultipleAutoTransfer(context: Context?, value: String?) {
        try {
            val bundle = Bundle()
            bundle.putString("Click_on_Add_Button", value)
            FirebaseAnalytics.getInstance(context!!).logEvent("Multiple_AutoTransfer", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logScheduling(context: Context?, value: Boolean) {
        try {
            val bundle = Bundle()
            // "Scheduling_Used" is a parameter key here, while logSchedulingUsed uses the same
            // text as its event name.
            bundle.putString("Scheduling_Used", value.toString())
            FirebaseAnalytics.getInstance(context!!).logEvent("Scheduling", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logSdCardPathFromSetting(context: Context) {
        try {
            val bundle = Bundle()
            // Always true: the event records only that the action happened and carries no value
            // from the caller.
            bundle.putBoolean("Select SD Card Path clicked", true)
            FirebaseAnalytics.getInstance(context).logEvent("SD_card_path_from_setting", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
