/*
 * Groups stateless file helpers that work with both plain java.io.File paths and Storage Access
 * Framework DocumentFile trees. Deletion and folder creation pick between those two routes from
 * StorageUtils2 checks and an SD-card flag, and file changes are followed by
 * MediaScannerConnection scans whose completion callbacks do nothing. Persistable URI grants are
 * taken on picker URIs so the tree stays reachable in later sessions. A text file in the app's
 * data directory is written, read and deleted by three helpers, and the remaining helpers classify
 * names by extension or MIME type, format byte counts and create directories.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.documentfile.provider.DocumentFile
import com.bumptech.glide.Glide
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.screens.BaseActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.net.URLConnection
import java.text.DecimalFormat

object TempFileHelper {
    /**
     * Deletes fileDirectory and everything under it when the File API may be used, that is, when
     * isFromSdCard is 0 or StorageUtils2.canUseFileApi() is true; otherwise each path is only
     * passed to StorageUtils2.scanMediaFile with rootFile and rescanned. Returns false when a
     * direct file or this directory fails to delete. A nested failure shows up only through this
     * directory's own delete, which fails while the directory is not empty.
     */
    fun deleteRecursively(
        context: Context?,
        fileDirectory: File,
        isFromSdCard: Int,
        rootFile: DocumentFile?
    ): Boolean {
        var deleted = true
        // A plain file, or a directory that cannot be listed, skips the loop and goes straight to
        // the delete of fileDirectory itself.
        val files =
            if (fileDirectory.isDirectory) fileDirectory.listFiles() else null
        if (files != null) {
            val fileLen = files.size
            var index = 0
            while (index < fileLen) {
                val file = files[index]
                if (file.isDirectory) {
                    deleteRecursively(context, file, isFromSdCard, rootFile)
                } else if (isFromSdCard == 0 || StorageUtils2.canUseFileApi()) {
                    if (!file.delete()) {
                        deleted = false
                    } else {
                        // Once the delete succeeds, the path is scanned so the media store can
                        // update its entry for it.
                        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null,
                            FileDeletedScanListener()
                        )
                    }
                } else {
                    StorageUtils2.scanMediaFile(context, rootFile, file.absolutePath)
                    MediaScannerConnection.scanFile(
                        context, arrayOf(file.absolutePath), null,
                        FileMovedScanListener()
                    )
                }
                index++
            }
        }
        // Runs after the children so the directory is already empty; a failed delete returns false
        // at once, without a scan.
        if (isFromSdCard == 0 || StorageUtils2.canUseFileApi()) {
            if (!fileDirectory.delete()) {
                return false
            }
            MediaScannerConnection.scanFile(
                context, arrayOf(fileDirectory.absolutePath), null,
                DirectoryDeletedScanListener()
            )
        } else {
            StorageUtils2.scanMediaFile(context, rootFile, fileDirectory.absolutePath)
            MediaScannerConnection.scanFile(
                context, arrayOf(fileDirectory.absolutePath), null,
                DirectoryMovedScanListener()
            )
        }
        return deleted
    }

    /**
     * The four scan listeners below have empty callbacks, so scan results are not acted on.
     */
    class FileMovedScanListener() : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
        }
    }

    class FileDeletedScanListener() : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
        }
    }

    class DirectoryMovedScanListener() : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
        }
    }

    class DirectoryDeletedScanListener() : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
        }
    }

    @JvmStatic
    fun persistUriPermission(context: Context, pickerUri: Uri?) {
        // Any failure, including a null pickerUri at the !!, is swallowed so the folder step below
        // still runs.
        try {
            context.contentResolver.takePersistableUriPermission(
                pickerUri!!,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        } catch (ignore: Exception) {
        }
        // Only when StorageUtils2 says the File API cannot be used is the tree opened; the
        // AutoBrareVexCard folder is then created unless findFile already sees it, so repeat calls
        // do not duplicate it.
        var docFile: DocumentFile? = null
        try {
            if (!StorageUtils2.canUseFileApi()) {
                docFile = DocumentFile.fromTreeUri(context, pickerUri!!)
            }
        } catch (ignore: Exception) {
        }
        if (docFile != null && docFile.findFile("AutoBrareVexCard") == null) {
            docFile.createDirectory("AutoBrareVexCard")
        }
    }

    /**
     * Takes everything from the last dot in the absolute path, dot included: "/sdcard/a.mp3" gives
     * ".mp3", but "/sdcard/x.y/readme" gives ".y/readme" because directory names are not excluded;
     * no dot gives an empty string.
     */
    fun getExtension(file: File): String {
        return if (file.absolutePath.lastIndexOf(".") != -1) {
            file.absolutePath.substring(
                file.absolutePath.lastIndexOf("."),
                file.absolutePath.length
            )
        } else {
            ""
        }
    }

    @JvmStatic
    fun isAudioFile(file: File): Boolean {
        // Matching is a case-sensitive suffix test, so ".MP3" is false while ".mp3" and ".3gpp"
        // are true; an empty extension returns false.
        val filename = getExtension(file)
        if (!TextUtils.isEmpty(filename)) {
            if (filename!!.endsWith("mp3") || filename!!.endsWith("ogg")
                || filename!!.endsWith("wav") || filename!!.endsWith("m4a")
            ) {
                return true
            } else if (filename!!.endsWith("mid") || filename!!.endsWith("aac")
                || filename!!.endsWith("flac") || filename!!.endsWith("3gpp")
            ) {
                return true
            } else if (filename!!.endsWith("3gp") || filename!!.endsWith("amr")) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun deleteDataFile(context: Context) {
        // Uses the same path as the write and read helpers below: AppPaths.adDataFileName directly
        // inside the app's private data directory.
        val f = File(context.applicationInfo.dataDir + "/" + AppPaths.adDataFileName)
        if (f.exists()) {
            f.delete()
        }
    }

    @JvmStatic
    fun writeDataFile(context: Context, json: String?) {
        try {
            // FileWriter without append truncates, so each call replaces the whole file; the text
            // is encoded with the platform default charset.
            val writer =
                FileWriter(context.applicationInfo.dataDir + "/" + AppPaths.adDataFileName)
            writer.write(json)
            writer.flush()
            writer.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun readDataFile(context: Context): String? {
        // Stays empty unless the read succeeds; a missing file raises FileNotFoundException, an
        // IOException, so this empty string is returned rather than null.
        var json: String? = ""
        try {
            val f = File(context.applicationInfo.dataDir + "/" + AppPaths.adDataFileName)
            val `is` = FileInputStream(f)
            // The buffer is sized from available() and filled by a single read, then decoded with
            // the default charset.
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            json = String(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
            return json
        }

        return json
    }

    @JvmStatic
    fun isImageMime(url: String?): Boolean {
        // The type is guessed from the name's extension only; indexOf(...) == 0 means the MIME
        // type starts with "image", as "image/png" does for a .png name.
        val mimeType = URLConnection.guessContentTypeFromName(url)
        return mimeType != null && mimeType?.indexOf("image")!! == 0
    }

    @JvmStatic
    fun isVideoMime(url: String?): Boolean {
        // Same test as isImageMime, with the "video" prefix.
        val mimeType = URLConnection.guessContentTypeFromName(url)
        return mimeType != null && mimeType?.indexOf("video")!! == 0
    }

    @JvmStatic
    fun formatSize(size: Long): String? {
        // Zero and negative sizes both print "0 B", which also keeps log10 away from non-positive
        // input.
        if (size <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // digitGroups is the whole power of 1024 in size: 1536 gives log10(1536)/log10(1024) ≈
        // 1.06, so 1, and 1536/1024 formats as "1.5 KB"; 1000 gives 0 and "1,000 B". units has
        // five entries, so it covers sizes below 1024^5.
        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(
            size.toDouble() / Math.pow(1024.0, digitGroups.toDouble())
        ) + " " + units[digitGroups]
    }

    @JvmStatic
    fun loadThumbnail(
        ivImage: ImageView?,
        downloadUrl: String?,
        fileName: String?,
        tvFileName: TextView?,
        activity: Activity?
    ) {
        // Nothing happens unless both views are given; the name text is set before the image load
        // starts.
        if (tvFileName != null && ivImage != null) {
            tvFileName.text = fileName
            try {
                // A null activity throws at the !! inside the try and is printed rather than
                // propagated; thumbnail(0.2f) first shows the image at a fifth of the target size.
                Glide
                    .with(activity!!)
                    .load(downloadUrl)
                    .thumbnail(0.2f)
                    .into(ivImage)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getFileNameWithoutExtension(file: File): String? {
        var fileName = file.name
        // The first-dot test keeps names that start with a dot whole, so ".nomedia" stays as it
        // is, while the cut uses the last dot: "a.tar.gz" becomes "a.tar".
        val pos = fileName.indexOf(".")
        if (pos > 0) {
            // if there is  extension of file
             fileName = fileName.substring(0, fileName.lastIndexOf("."))
        }
        return fileName
    }

    @JvmStatic
    fun createDirectoryIfMissing(context: Context, createAsNewFolderDir: String?): Boolean {
        val file = File(createAsNewFolderDir)
        var made = false
        if (!file.exists()) {
            made = file.mkdirs()
        }
        return made
    }

    @JvmStatic
    fun ensureDirectory(createAsNewFolderDir: String?): File? {
        val file = File(createAsNewFolderDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    /**
     * Creates a folder named contentFolderPath inside the folder at filePath within the picked
     * document tree and returns it; null comes back for an empty filePath, an existing folder, a
     * location that cannot be resolved, or any exception inside the try.
     */
    @JvmStatic
    fun resolveDocumentFile(
        context: BaseActivity,
        pickerUri: Uri?,
        filePath: String,
        contentFolderPath: String?
    ): DocumentFile? {
        var rootDocumentToUri: DocumentFile? = null
        // This sits outside the try, so while tree access is in use a null pickerUri throws to the
        // caller; otherwise the root stays null.
        if (StorageUtils2.usesTreeUriAccess()) {
            rootDocumentToUri = DocumentFile.fromTreeUri(context, pickerUri!!)
        }
        try {
            if (TextUtils.isEmpty(filePath)) {
                return null
            } else {
                var sdCardFile: DocumentFile? = null
                // A filePath equal to the stored sdcardPath, ignoring case, means the tree root
                // itself is the target folder.
                sdCardFile = if (filePath.equals(
                        AppPref.getInstance(context)
                            .getValue("sdcardPath", ""), true
                    )
                ) {
                    rootDocumentToUri
                } else {
                    StorageUtils2.getDocumentFile(
                        File(filePath), rootDocumentToUri, AppPref.getInstance(context)
                            .getValue("sdcardPath", "")
                    )
                }
                // Falls back to the parent path: "/storage/X/Music/Pop" drops "Pop" and keeps
                // "/storage/X/Music/" with its trailing slash; a path ending in "/" has an empty
                // last segment and is left unchanged.
                if (sdCardFile == null) {
                    sdCardFile = StorageUtils2.getDocumentFileFromPath(
                        filePath.removeSuffix(
                            filePath.split(
                                "/",
                                limit = 0
                            ).last()
                        ), rootDocumentToUri
                    )
                }
                if (sdCardFile != null) {
                    // The target folder is looked up by the last path segment under sdCardFile.
                    val docFile = sdCardFile.findFile(filePath.split("/", limit = 0).last())
                    var contentCacheFolder: DocumentFile? = null
                    if (filePath.equals(
                            AppPref.getInstance(context)
                                .getValue("sdcardPath", ""), true
                        )
                    ) {
                        // At the root, an existing folder is not created again: null reports it
                        // as existing, as in the branches below.
                        if (sdCardFile.findFile(contentFolderPath!!) != null) return null
                        contentCacheFolder = sdCardFile.createDirectory(contentFolderPath)
                        return contentCacheFolder
                    } else {
                        if (docFile != null) {
                            // If the folder already exists, it is not returned. The code falls
                            // through and ends in null, which the caller reports as existing.
                            if (docFile.findFile(contentFolderPath!!) == null) {
                                contentCacheFolder =
                                    docFile.createDirectory(contentFolderPath)
                                return contentCacheFolder
                            }
                        }
                        // This local shadows the outer sdCardFile and repeats the parent-path
                        // lookup, giving a second chance to find the target folder by name when
                        // docFile was null.
                        var sdCardFile = StorageUtils2.getDocumentFileFromPath(
                            filePath.removeSuffix(
                                filePath.split(
                                    "/",
                                    limit = 0
                                ).last()
                            ),
                            rootDocumentToUri
                        )
                        if (sdCardFile != null) {
                            var docFile = sdCardFile.findFile(filePath.split("/", limit = 0).last())
                            if (docFile != null) {
                                if (docFile.findFile(contentFolderPath!!) == null) {
                                    contentCacheFolder = docFile.createDirectory(contentFolderPath)
                                    return contentCacheFolder
                                }
                            }
                        }
                        return null
                    }
                } else {
                    // With no location resolved, the grant is taken again and the folder is
                    // created directly under the tree root if it is missing; a null root ends in
                    // null.
                    if (pickerUri != null) {
                        context.getContentResolver().takePersistableUriPermission(
                            pickerUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                    }
                    var contentCacheFolder: DocumentFile? = null
                    if (rootDocumentToUri != null) {
                        if (rootDocumentToUri.findFile(contentFolderPath!!) == null) {
                            contentCacheFolder =
                                rootDocumentToUri.createDirectory(contentFolderPath)
                            return contentCacheFolder
                        }
                    }
                    return null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
