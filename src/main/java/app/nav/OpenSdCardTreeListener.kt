/*
 * Launches the system document-tree picker, asking for read, write and persistable access. The
 * picker starts at the saved sdcardPath when one is stored. If building or launching the first
 * intent throws, a second intent with a wildcard type is sent. On that second try the starting
 * location is best-effort: a failure to set it is printed and the picker opens anyway.
 */
package app.nav

import android.app.Activity
import android.content.Intent
import android.view.View
import app.util.StorageUtils2
import com.sg.brarevex.datawraper.storage.AppPref

/** Named listener for the "open sd card" button used in the SD card dialog. */
internal class OpenSdCardTreeListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val sdcardPath =
            AppPref.getInstance(activity).getValue("sdcardPath", "")
        try {
            val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            if (null != sdcardPath && sdcardPath.isNotEmpty()) {
                intent.putExtra(
                    "android.provider.extra.INITIAL_URI",
                    StorageUtils2.getUriForPath(activity, sdcardPath)
                )
            }
            try {
                // The chosen tree returns to the activity's onActivityResult under request code
                // 700.
                activity.startActivityForResult(intent, 700)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val intent = Intent("android.intent.action.OPEN_DOCUMENT_TREE")
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            intent.type = "*/*"
            try {
                intent.putExtra(
                    "android.provider.extra.INITIAL_URI",
                    StorageUtils2.getUriForPath(activity, sdcardPath)
                )
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
            // Unlike the first attempt, this launch isn't wrapped, so an exception here leaves
            // onClick.
            activity.startActivityForResult(intent, 700)
        }
    }
}
