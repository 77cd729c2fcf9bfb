/*
 * Deletes, or only reports, the checked images inside groups of duplicate photos on a background
 * thread, and prunes the group list it was given in place. Only checked groups are processed:
 * unchecked images stay in the group, and each checked image is counted, published as progress and
 * then either deleted and rescanned or just reported to the listener. After that step, any group
 * left with one image or none is removed and every other group is unchecked. The listener gets the
 * running count on the main thread through onImageRemoved, and onSelectionChanged(true) once the
 * task finishes.
 */
package app.dedupe

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.text.TextUtils
import app.ads.ImageDetailsListener
import app.util.StorageUtils2
import androidx.documentfile.provider.DocumentFile
import com.sg.brarevex.datawraper.model.GroupModel
import com.sg.brarevex.datawraper.model.ImageDetails
import com.sg.brarevex.datawraper.storage.AppPref
import java.io.File

/**
 * The deleteOriginals flag decides whether checked files are removed from storage or only reported
 * through onImageUpdated and onImageAdded.
 */
class DuplicateCleanupTask(
    private val context: Context,
    private val lstduplicatePhotos: MutableList<GroupModel>,
    private val deleteOriginals: Boolean,
    private val onImageProcessingCompleted: ImageDetailsListener
) : AsyncTask<Void, Int, Void?>() {

    override fun onPreExecute() {
    }

    override fun doInBackground(vararg voids: Void?): Void? {
        val iterator = lstduplicatePhotos.iterator()

        // Below API 30, files on a saved SD card are deleted through its document tree
        val isDirectoryDeleteRequired =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !TextUtils.isEmpty(
                AppPref.getInstance(context).getValue(
                    "sdcardPath",
                    null
                )
            )
        // Resolved once per run. It stays null when tree access isn't needed or the saved tree URI
        // fails to resolve.
        val rootDf: DocumentFile?
        if (isDirectoryDeleteRequired) {
            val sdCardUri = Uri.parse(AppPref.getInstance(context).getValue("treeUri", ""))
            rootDf = try {
                DocumentFile.fromTreeUri(context, sdCardUri)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else rootDf = null
        var count = 0
        while (iterator.hasNext()) {
            val media = iterator.next()
            // Unchecked groups keep their images, but they can still be dropped by the size check
            // below.
            if (media.isGroupSetCheckBox) {
                // Becomes the group's new image list. For example, a group of three images with
                // two checked keeps one image and is then removed.
                val lstIndDupes: MutableList<ImageDetails> = ArrayList<ImageDetails>()
                for (details in media.individualGrpOfDupes) {
                    if (!details.isImageCheckBox) {
                        lstIndDupes.add(details)
                    } else {
                        // The count runs across all groups, so groups with two and three checked
                        // images publish 1 through 5.
                        count++
                        publishProgress(count)
                        if (deleteOriginals) {
                            val file = File(details.image)
                            val progressDf: DocumentFile?
                            if (details.image.contains("/storage/emulated")) {
                                if (file.exists()) {
                                    file.delete()
                                }
                            } else if (isDirectoryDeleteRequired && rootDf != null &&
                                StorageUtils2.usesTreeUriAccess()
                            ) {
                                try {
                                    // Look up the parent folder in the tree, then the file by its name
                                    var parentDf = file.absolutePath
                                        .split("/")
                                    // The parent folder is the path without its last segment, so
                                    // /x/DCIM/a.jpg becomes /x/DCIM/, and a.jpg is then looked up
                                    // inside it.
                                    progressDf = StorageUtils2.getDocumentFileFromPath(
                                        file.absolutePath
                                            .removeSuffix(parentDf[parentDf.size - 1]),
                                        rootDf
                                    )
                                    if (progressDf != null) {
                                        parentDf = file.absolutePath.split("/")
                                        val df = progressDf
                                            .findFile(parentDf[parentDf.size - 1])
                                        df?.delete()
                                    }
                                } catch (e: Exception) {
                                    // A failed tree lookup or delete is only logged, and the
                                    // listener is still notified below.
                                    e.printStackTrace()
                                }
                            } else if (file.exists()) {
                                file.delete()
                            }
                            // Called whatever the delete result was, since no result is checked.
                            onImageProcessingCompleted.onImageAdded(details)
                            // Requests a media scan with a callback that does nothing and also
                            // sends the scan broadcast, so the removed file can leave the media
                            // index.
                            MediaScannerConnection.scanFile(
                                context,
                                arrayOf(file.absolutePath),
                                null,
                                object : MediaScannerConnection.OnScanCompletedListener {
                                    override fun onScanCompleted(path: String?, uri: Uri?) {
                                    }
                                })
                            context.sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(file)
                                )
                            )
                        } else {
                            // The file stays on disk, and the listener gets an update followed by
                            // an add.
                            onImageProcessingCompleted.onImageUpdated(details)
                            onImageProcessingCompleted.onImageAdded(details)
                        }
                    }
                }
                media.individualGrpOfDupes = lstIndDupes
            }
            // Removing through the iterator is what keeps the shared list valid while it is
            // traversed.
            if (media.individualGrpOfDupes.size <= 1) {
                iterator.remove()
            } else {
                media.isGroupSetCheckBox = false
            }
        }
        return null
    }

    override fun onProgressUpdate(vararg values: Int?) {
        // values[0] is the running count from publishProgress.
        onImageProcessingCompleted.onImageRemoved(values[0]!!)
        super.onProgressUpdate(*values)
    }

    override fun onCancelled() {
        super.onCancelled()
    }

    override fun onPostExecute(param: Void?) {
        // Runs on the main thread after the whole list has been processed.
        onImageProcessingCompleted.onSelectionChanged(true)
        super.onPostExecute(param)
    }
}
