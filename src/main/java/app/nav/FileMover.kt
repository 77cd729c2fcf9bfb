/*
 * Copies or moves files and folders to a destination, either with java.io or, when StorageUtils2
 * reports tree-URI access and the file API can't be used, through DocumentFile nodes under a saved
 * SD card tree. transferPath walks a folder recursively, mirrors each directory at the destination
 * and hands each regular file to transferFile. transferFile streams the bytes with copyStream and
 * then calls finishTransfer. When the observer flag is set, finishTransfer compares MD5 digests
 * through rescanAfterTransfer and deletes either the source or the copy via updateMediaStore.
 * Progress and error reports go out as local broadcasts, and media scans follow writes and
 * deletes. Selection, icon and dialog helpers for list screens share the class.
 */
package app.nav

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.NotificationCompat
import androidx.documentfile.provider.DocumentFile
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AnalyticsLogger
import app.util.AppPaths
import app.util.FileUtils
import app.util.LocaleHelper
import app.util.Dialogs
import app.util.TempFileHelper
import app.util.StorageUtils2
import com.sg.brarevex.R
import com.sg.brarevex.adapter.ApkAdapter
import com.sg.brarevex.adapter.AudioAdapter
import com.sg.brarevex.adapter.DocumentAdapter
import com.sg.brarevex.adapter.MediaAdapter
import com.sg.brarevex.adapter.VideoAdapter
import com.sg.brarevex.application.BaseApplication
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.screens.MoveSelectionScreen
import com.sg.brarevex.screens.SplashScreen
import com.sg.brarevex.screens.StorageActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Declares no fields, so every method works only on its arguments and the shared AppPaths, AppPref
 * and StorageUtils2 helpers.
 */
class FileMover {

    /** Transfer file or folder to destination recursively. */
    fun transferPath(
        inputFile: File,
        outputFile: File,
        currentTask: AsyncTask<*, *, *>?,
        destination: Int,
        progressListener: LocalBroadcastManager?,
        movedFolderOnly: Boolean,
        transferType: String,
        context: Context,
        currentFile: Int,
        filesTotal: Int,
        enableObserver: Boolean,
        treeRoot: DocumentFile?,
        sourcePath: String?,
        autoTransferValue: String?,
        enableWatcher: Boolean
    ): Boolean {
        // The same task object is passed down every recursive call, so a null task makes the whole
        // walk return false at once; a source that no longer exists also returns false.
        if (currentTask == null || !inputFile.exists()) {
            return false
        }
        // success is only assigned on the folder path, because single files return transferFile's
        // result directly; so the cleanup block further down runs only for directories that were
        // walked.
        var success: Boolean
        try {
            val fileAbsolutePath: String = inputFile.getAbsolutePath()
            // Anything already under the backup path is skipped and reported as success for every
            // transfer type except a manual one; for example, an automatic pass over a folder that
            // contains the backup folder leaves that subtree untouched.
            if (fileAbsolutePath.startsWith(AppPaths.backupPath) && !transferType.equals(
                    "ManualTransferType",
                    ignoreCase = true
                )
            ) {
                return true
            }
            // Directories never take this branch; a regular file is copied, and a path that
            // vanished since the first check returns true without copying anything.
            if (!inputFile.exists() || !inputFile.isDirectory()) {
                if (inputFile.exists()) {
                    val `in`: InputStream = FileInputStream(inputFile)
                    // mkdirs is used only where java.io can write to the destination; on the tree
                    // route, folders come from DocumentFile.createDirectory instead.
                    if (destination == 0 || StorageUtils2.canUseFileApi()) {
                        ensureDirectory(outputFile)
                    }
                    // uniqueFile returns a path that doesn't exist yet, so a file already at the
                    // destination is not overwritten; the copy gets a new name instead.
                    val destinationFile: File = uniqueFile(outputFile, inputFile.getName())
                    return transferFile(
                        inputFile,
                        `in`,
                        destinationFile,
                        destination,
                        destinationFile.getName(),
                        progressListener,
                        movedFolderOnly,
                        transferType,
                        context,
                        currentFile,
                        filesTotal,
                        enableObserver,
                        treeRoot
                    )
                }
                return true
            }
            // Never copy a folder into itself
            if (outputFile.getAbsolutePath().startsWith(inputFile.getAbsolutePath())) {
                // For example, moving /a into /a/b gives an output path that starts with /a, so
                // nothing is copied and true is returned.
                return true
            }
            // A folder's copy lives at the output folder plus its own name; for example, output
            // /sd/Backup with folder Photos gives /sd/Backup/Photos, and every child is sent there
            // by the recursion below.
            val newInnerDirectory =
                File(outputFile.getAbsolutePath() + File.separator + inputFile.getName())
            // With tree access on destination 1, folders are created through DocumentFile; node
            // ends up as either treeRoot or the document StorageUtils2.getDocumentFile resolves
            // for the new folder's path.
            if (destination == 1 && StorageUtils2.usesTreeUriAccess()) {
                var node: DocumentFile? = treeRoot
                val parentNode = newInnerDirectory.getParentFile()
                if (parentNode != null) {
                    if (parentNode.exists()) {
                        // When the parent is the saved SD card root, treeRoot itself is the
                        // node to create in; otherwise the document is looked up by path.
                        if (!parentNode.getAbsolutePath().equals(
                                AppPref.getInstance(context).getValue("sdcardPath", ""),
                                ignoreCase = true
                            )
                        ) {
                            node = StorageUtils2.getDocumentFile(
                                newInnerDirectory,
                                treeRoot,
                                AppPref.getInstance(context)
                                    .getValue("sdcardPath", "")
                            )
                        }
                    } else {
                        node = StorageUtils2.getDocumentFile(
                            newInnerDirectory,
                            treeRoot,
                            AppPref.getInstance(context).getValue("sdcardPath", "")
                        )
                    }
                } else {
                    node = StorageUtils2.getDocumentFile(
                        newInnerDirectory,
                        treeRoot,
                        AppPref.getInstance(context).getValue("sdcardPath", "")
                    )
                }
                // If no node was found, the folder is created under the document resolved for the
                // output folder's parent path; checking exists first keeps an existing folder from
                // being created again.
                if (node == null) {
                    val parentDocument =
                        StorageUtils2.getDocumentFileFromPath(outputFile.getParent(), treeRoot)
                    if (parentDocument != null && !newInnerDirectory.exists()) {
                        parentDocument.createDirectory(newInnerDirectory.getName())
                    }
                } else if (!newInnerDirectory.exists() && node.createDirectory(newInnerDirectory.getName()) == null) {
                    val parentNode2 = StorageUtils2.getDocumentFileFromPath(
                        outputFile.getAbsolutePath(),
                        treeRoot
                    )
                    if (parentNode2 != null) {
                        parentNode2.createDirectory(newInnerDirectory.getName())
                    }
                }
            } else if (!newInnerDirectory.exists()) {
                // On the java.io route, mkdirs creates the folder together with any missing
                // parents.
                newInnerDirectory.mkdirs()
            }
            // listFiles returns null for an unreadable folder or an I/O error; that case leaves
            // success true and copies nothing.
            val allFilesList: Array<File>? = inputFile.listFiles()
            success = true
            if (allFilesList != null) {
                val length: Int = allFilesList.size
                // Each child recurses with the same flags and counters. currentFile is passed
                // unchanged, so every file in a folder reports the same index in progress
                // broadcasts. One failed child marks the folder as failed, but the loop keeps
                // going, so the remaining children are still copied.
                for (i in 0 until length) {
                    val foundFile: File = allFilesList[i]
                    if (!transferPath(
                            foundFile,
                            newInnerDirectory,
                            currentTask,
                            destination,
                            progressListener,
                            movedFolderOnly,
                            transferType,
                            context,
                            currentFile,
                            filesTotal,
                            enableObserver,
                            treeRoot,
                            sourcePath,
                            autoTransferValue,
                            enableWatcher
                        )
                    ) {
                        success = false
                    }
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }
        try {
            // Automatic transfers with a non-empty source path delete nothing. When enableWatcher
            // is set, StorageUtils2.startFileObserver is started instead, given the source folder,
            // the output folder, sourcePath and autoTransferValue; folders under the backup path
            // are skipped.
            if (transferType.equals(
                    "AutoTransferType",
                    ignoreCase = true
                ) && sourcePath != null && !TextUtils.isEmpty(
                    sourcePath
                )
            ) {
                if (enableWatcher) {
                    val currentFileAbsolutePath: String = inputFile.getAbsolutePath()
                    if (!currentFileAbsolutePath.startsWith(AppPaths.backupPath)) {
                        StorageUtils2.startFileObserver(
                            inputFile.getAbsolutePath(),
                            outputFile.getAbsolutePath(),
                            sourcePath,
                            autoTransferValue,
                            context
                        )
                    }
                }
            } else if (enableObserver) {
                // For other transfers with the observer flag, the source folder is removed only
                // once it is empty, which happens when finishTransfer deleted each child whose
                // copy matched.
                val filesInTheFolder: Array<File>? = inputFile.listFiles()
                // Only an emptied source is removed
                if (filesInTheFolder == null || filesInTheFolder.size == 0) {
                    try {
                        // inputFile is always a directory at this point, so in practice only
                        // manual transfers delete the emptied folder.
                        if (!inputFile.isDirectory() || transferType == "ManualTransferType") {
                            val absPath = inputFile.getAbsolutePath()
                            // Paths on internal storage, or any path when the file API works, are
                            // deleted with java.io; otherwise StorageUtils2.scanMediaFile receives
                            // the tree root and the path.
                            if (absPath.contains("/storage/emulated") || StorageUtils2.canUseFileApi()) {
                                inputFile.delete()
                            } else {
                                StorageUtils2.scanMediaFile(
                                    context,
                                    treeRoot,
                                    inputFile.getAbsolutePath()
                                )
                            }
                            // Either way the path is rescanned so the media store picks up the
                            // change; the callback ignores the result.
                            MediaScannerConnection.scanFile(
                                context,
                                arrayOf<String>(inputFile.getAbsolutePath()),
                                null,
                                MovedSourceScanListener
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        } catch (e: Exception) {
            // Errors in this cleanup are only printed; they don't change the returned value, which
            // reflects the copy alone.
            e.printStackTrace()
        }
        return success
    }

    /** Deletes the source when the copy matches it, otherwise deletes the destination. */
    fun rescanAfterTransfer(
        context: Context?,
        inputFile: File,
        destination: File?,
        sdCardDocFile: DocumentFile?
    ) {
        // With no destination, the call is simply a delete of inputFile; deleteSelected relies on
        // this.
        if (destination == null) {
            updateMediaStore(context, inputFile, sdCardDocFile)
        } else {
            val md5SourceFile = StorageUtils2.computeMd5(inputFile)
            val md5DestinationFile = StorageUtils2.computeMd5(destination)
            // If either digest can't be computed, the copy is treated as bad: the destination is
            // deleted and the source is kept.
            if (md5SourceFile == null || md5DestinationFile == null) {
                updateMediaStore(context, destination, sdCardDocFile)
            } else if (!md5SourceFile.equals(md5DestinationFile, ignoreCase = true)) {
                updateMediaStore(context, destination, sdCardDocFile)
            } else {
                // Digests match, compared without regard to case, so the copy is kept and the
                // source is deleted, which completes a move.
                updateMediaStore(context, inputFile, sdCardDocFile)
            }
        }
    }

    /** Refresh storage screen UI. */
    fun refreshStorageScreen(activity: Activity?) {
        if (null != activity) {
            // The cast expects a StorageActivity; any other activity type throws
            // ClassCastException here.
            val storageActivity: StorageActivity = activity as StorageActivity
            storageActivity.collapseSearchIfNeeded()
        }
    }

    /**
     * Copies a single file to its destination, through the SD card tree
     * when the file API can't be used, then finishes the transfer.
     */
    private fun transferFile(
        sourceFile: File,
        input: InputStream,
        destinationFile: File,
        destination: Int,
        newFileName: String,
        progressListener: LocalBroadcastManager?,
        movedFolderOnly: Boolean,
        transferType: String,
        context: Context,
        currentFile: Int,
        filesTotal: Int,
        enableObserver: Boolean,
        treeRoot: DocumentFile?
    ): Boolean {
        try {
            // The length is read once and drives both branches. An empty source creates nothing at
            // the destination, yet finishTransfer still runs; on a move it then sends the error
            // action, because the destination has no content.
            val fileLength: Long = sourceFile.length()
            var sdFile: DocumentFile? = null

            if (fileLength > 0L) {
                // The DocumentFile route is taken only when destination isn't 0 and the file API
                // can't be used; in that case, a destination other than 1 writes nothing.
                if (destination != 0 && !StorageUtils2.canUseFileApi()) {
                    if (destination == 1) {
                        var dir: DocumentFile? = null
                        val destParent = destinationFile.getParentFile()
                        if (destParent != null) {
                            // Lookup order is the document for the destination path, then the tree
                            // root, then a path lookup against that root.
                            dir = StorageUtils2.getDocumentFile(
                                destinationFile,
                                treeRoot,
                                AppPref.getInstance(context).getValue("sdcardPath", "")
                            )
                        }
                        if (dir == null) dir = treeRoot
                        if (dir == null) {
                            dir = StorageUtils2.getDocumentFileFromPath(
                                destinationFile.getAbsolutePath(),
                                treeRoot
                            )
                        }
                        // If all three lookups give null, no bytes are written, and the method
                        // still returns true.
                        if (dir != null) {
                            // extension stays empty when TempFileHelper finds none; it is passed
                            // as the first argument of createFile, the MIME type slot, and the
                            // display name is the second.
                            var extension = ""
                            try {
                                val fileExtension: String? = TempFileHelper.getExtension(sourceFile)
                                if (fileExtension != null && !fileExtension.isEmpty()) extension = fileExtension
                                sdFile = dir.createFile(extension, newFileName)
                                // If the provider returns null for createFile under dir, creation
                                // is retried once under the document resolved for the destination
                                // path.
                                if (sdFile == null) {
                                    val newPathFile = StorageUtils2.getDocumentFileFromPath(
                                        destinationFile.getAbsolutePath(),
                                        treeRoot
                                    )
                                    if (newPathFile != null) {
                                        sdFile = newPathFile.createFile(extension, newFileName)
                                    }
                                }
                            } catch (e: Exception) {
                                // Failures go to AnalyticsLogger instead of ending the transfer;
                                // sdFile then stays null and nothing is copied.
                                AnalyticsLogger.logCrashInCopyOrMove(context, e.message)
                            }
                            val newFile = sdFile
                            // Bytes are written only into a document that exists; the output
                            // stream is opened from the ContentResolver for its URI, and
                            // copyStream closes both streams once the loop ends.
                            if (newFile != null && newFile.exists()) {
                                try {
                                    val resolver: ContentResolver = context.getContentResolver()
                                    val output: OutputStream? = resolver.openOutputStream(newFile.getUri())
                                    // copyStream receives the inverse of enableObserver, so a
                                    // transfer without the observer flag is reported with the
                                    // copying action, and one with the flag with the moving
                                    // action.
                                    copyStream(
                                        output,
                                        input,
                                        newFileName,
                                        fileLength,
                                        progressListener,
                                        movedFolderOnly,
                                        transferType,
                                        currentFile,
                                        filesTotal,
                                        !enableObserver
                                    )
                                    // Folder-only backups skip media scanning. Otherwise the file
                                    // is scanned and a MEDIA_SCANNER_SCAN_FILE broadcast is sent.
                                    // On API 24 and later it carries a FileProvider URI, because
                                    // file URIs can't be shared there; older versions use a file
                                    // URI.
                                    if (!movedFolderOnly) {
                                        try {
                                            scanMedia(context, destinationFile)
                                            context.sendBroadcast(
                                                Intent(
                                                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                                    if (Build.VERSION.SDK_INT >= 24) StorageUtils2.getFileProviderUri(
                                                        context,
                                                        destinationFile.getPath()
                                                    ) else Uri.fromFile(destinationFile)
                                                )
                                            )
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                } else {
                    // This is the plain java.io copy, used for destination 0 or whenever the file
                    // API works; FileOutputStream throws FileNotFoundException when the parent
                    // folder is missing, and the catch below turns that into false.
                    val output: OutputStream = FileOutputStream(destinationFile)
                    copyStream(
                        output,
                        input,
                        newFileName,
                        fileLength,
                        progressListener,
                        movedFolderOnly,
                        transferType,
                        currentFile,
                        filesTotal,
                        !enableObserver
                    )
                    if (!movedFolderOnly) {
                        context.sendBroadcast(
                            Intent(
                                "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                if (Build.VERSION.SDK_INT >= 24) StorageUtils2.getFileProviderUri(
                                    context,
                                    destinationFile.getPath()
                                ) else Uri.fromFile(destinationFile)
                            )
                        )
                        scanMedia(context, destinationFile)
                    }
                }
            }

            // finishTransfer runs for every file, including empty ones and tree writes that
            // produced no document; treeRoot goes in as the document used for deleting on the SD
            // card.
            finishTransfer(
                context, sourceFile, destinationFile, sdFile,
                enableObserver, treeRoot, progressListener
            )
            // Automatic transfers post one notification per file, except for folder-only backups.
            if (transferType.equals("AutoTransferType", ignoreCase = true) && !movedFolderOnly) {
                showAutoTransferNotification(context, sourceFile, destinationFile)
            }
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * mkdirs creates the folder and its missing parents; a failure is not reported here, so the
     * later FileOutputStream is what fails.
     */
    private fun ensureDirectory(destinationFile: File) {
        if (!destinationFile.exists()) {
            if (!destinationFile.exists()) {
                destinationFile.mkdirs()
            }
        }
    }

    /**
     * While the candidate exists, the next name is built from the bare name, the current time in
     * milliseconds and the extension, exactly as TempFileHelper returns them. An already stamped
     * name that still collides gets another stamp appended.
     */
    private fun uniqueFile(destination: File, fileName: String): File {
        var candidate = File(destination.getAbsolutePath() + File.separator + fileName)
        while (candidate.exists()) {
            val extension: String? = TempFileHelper.getExtension(candidate)
            val bareFileName: String? = TempFileHelper.getFileNameWithoutExtension(candidate)
            candidate = File(
                candidate.getParent(),
                bareFileName + System.currentTimeMillis() + extension
            )
        }
        return candidate
    }

    /**
     * The scan uses the application context, so the scanner connection doesn't keep the caller's
     * context alive; CopiedFileScanListener ignores the completion.
     */
    private fun scanMedia(context: Context, destinationFile: File) {
        MediaScannerConnection.scanFile(
            context.applicationContext,
            arrayOf<String>(destinationFile.getAbsolutePath()),
            null,
            CopiedFileScanListener
        )
    }

    /**
     * The copy is verified only when enableObserver is set. A non-empty destination leads to
     * rescanAfterTransfer, which deletes either the source or the copy. An empty result instead
     * sends the error action to progressListener, if there is one, and keeps both files. A
     * MEDIA_SCANNER_SCAN_FILE broadcast with a file URI follows in every case.
     */
    private fun finishTransfer(
        context: Context, sourceFile: File, destinationFile: File,
        documentOut: DocumentFile?, enableObserver: Boolean,
        sdFallbackFile: DocumentFile?, progressListener: LocalBroadcastManager?
    ) {
        if (enableObserver) {
            // A tree write may not be visible to java.io, so the DocumentFile's own existence and
            // length are checked as well.
            if (destinationFile.length() > 0 || (documentOut != null && documentOut.exists() && documentOut.length() > 0)) {
                rescanAfterTransfer(context, sourceFile, destinationFile, sdFallbackFile)
            } else if (progressListener != null) {
                val errorIntent = Intent()
                errorIntent.setAction("com.sg.brarevex_error_while_moving")
                progressListener.sendBroadcast(errorIntent)
            }
        }
        context.sendBroadcast(
            Intent(
                "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.fromFile(destinationFile)
            )
        )
    }

    private fun showAutoTransferNotification(
        context: Context,
        sourceFile: File,
        destinationFile: File
    ) {
        // The notification text uses the persisted language; that language is also stored under
        // currentLanguage before the notification is built.
        val localizedContext: Context? = LocaleHelper.setLocale(
            context,
            LocaleHelper.getPersistedLanguage(context))
        AppPref.getInstance(context).setValue("currentLanguage", LocaleHelper.getPersistedLanguage(localizedContext))
        // The channel ID is the package name plus a fixed suffix; the channel is only created on
        // API 26 and later, where notifications need one.
        val CHANNEL_ID: String = localizedContext!!.getPackageName() + "ANDROID_AUTO"
        val i = Intent(localizedContext, SplashScreen::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        i.putExtra(AppPaths.launchedFromNotifKey, true)
        // Tapping the notification opens SplashScreen in a new, cleared task with the
        // launched-from-notification extra set. FLAG_ONE_SHOT lets the intent fire once, and
        // FLAG_IMMUTABLE is required on API 31 and later.
        val pendingIntent = PendingIntent.getActivity(localizedContext, 0, i, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        val title: String = localizedContext.getString(R.string.app_name)
        // The message is formatted with the source file's name and the name of the destination's
        // parent folder, which is null for a path with no parent.
        val msg: String = localizedContext.getString(
            R.string.auto_transfer_notification_msg, sourceFile.getName(),
            destinationFile.getParentFile()?.name
        )
        var mNotificationManager: NotificationManager? = null
        mNotificationManager =
            localizedContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(
                CHANNEL_ID,
                localizedContext.getString(R.string.auto_transfer),
                importance
            )
            notificationChannel.setDescription(localizedContext.getString(R.string.auto_transfer))
            notificationChannel.enableLights(false)
            notificationChannel.enableVibration(false)
            notificationChannel.setShowBadge(true)
            mNotificationManager?.createNotificationChannel(notificationChannel)
        }

        val builder = NotificationCompat.Builder(localizedContext, CHANNEL_ID)
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setContentTitle(title)
        builder.setContentText(msg)

        // Create a BigTextStyle object.
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(msg)

        // Add the style to your notification.
        builder.setStyle(bigTextStyle)
        builder.setAutoCancel(true)
        builder.setContentIntent(pendingIntent)
        // The ID comes from BaseApplication.generateId; a repeated ID would replace the earlier
        // notification instead of adding a new one.
        var mId: Int = BaseApplication.getInstance().generateId()
        mNotificationManager?.notify(mId, builder.build())
    }

    /** Small util: refresh adapters used for multi-select UI updates. */
    private fun refreshAdapter(adapter: RecyclerView.Adapter<*>, showCheckBox: Boolean) {
        // The whole list is redrawn, then the adapter's selection mode is set; adapters of any
        // other type are only redrawn.
        adapter.notifyDataSetChanged()
        when (adapter) {
            is MediaAdapter -> adapter.setSelectionMode(showCheckBox)
            is AudioAdapter -> adapter.setMultiSelect(showCheckBox)
            is VideoAdapter -> adapter.setSelectionMode(showCheckBox)
            is DocumentAdapter -> adapter.setMultiSelect(showCheckBox)
            is ApkAdapter -> adapter.setMultiSelect(showCheckBox)
        }
    }

    /** Copies input to output with progress updates for manual transfers. */
    private fun copyStream(
        output: OutputStream?,
        input: InputStream,
        inputName: String,
        inputLength: Long,
        progressListener: LocalBroadcastManager?,
        movedFolderOnly: Boolean,
        transferType: String?,
        currentFile: Int,
        filesTotal: Int,
        enableObserver: Boolean
    ) {
        try {
            // Data is read in 1024-byte chunks. The percentage is uptoCopied * 100 / inputLength,
            // so 5,000 of 20,000 bytes gives 25.
            val buffer = ByteArray(1024)
            var read: Int
            var lastUpdate: Long = 0
            var uptoCopied: Long = 0
            // A non-positive length copies nothing and only closes the streams; transferFile never
            // passes one, because it skips empty files.
            if (inputLength <= 0) {
                input.close()
                output?.flush()
                output?.close()
            } else {
                while (input.read(buffer).also { read = it } != -1) {
                    uptoCopied += read.toLong()
                    if (transferType.equals("ManualTransferType", ignoreCase = true)) {
                        if (progressListener != null) {
                            // Progress is broadcast at most once per second: lastUpdate of 0 lets
                            // the first chunk through, and after that a gap of at least 1000 ms is
                            // needed.
                            if (lastUpdate == 0L || System.currentTimeMillis() - lastUpdate >= 1000) {
                                lastUpdate = System.currentTimeMillis()
                                val progressIntent = Intent()

                                // The action decides which message the listening screen shows:
                                // folder-only backup first, then copying when the passed flag is
                                // true, otherwise moving.
                                if (movedFolderOnly) {
                                    progressIntent.setAction("com.gonext.automovetosdcard_backing_up_files")
                                } else if (enableObserver) {
                                    progressIntent.setAction("com.sg.brarevex_copying_files")
                                } else {
                                    progressIntent.setAction("com.sg.brarevex_moving_files")
                                }

                                progressIntent.putExtra(
                                    "current_file_progress",
                                    ((uptoCopied * 100) / inputLength).toInt()
                                )
                                // currentFile and filesTotal come unchanged from the caller, so
                                // the file counter stays fixed while the percentage advances.
                                progressIntent.putExtra("extra_files_text", currentFile)
                                progressIntent.putExtra("extra_files_total", filesTotal)
                                progressIntent.putExtra(
                                    "fileName",
                                    inputName
                                )
                                try {
                                    progressListener.sendBroadcast(progressIntent)
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                    // Every chunk is written whether or not a broadcast went out; with a null
                    // output, the input is only read to the end.
                    output?.write(buffer, 0, read)
                }
                input.close()
                output?.flush()
                output?.close()
            }
        } catch (e: FileNotFoundException) {
            // I/O errors are only printed, so the caller can't see a partial copy; on moves, the
            // MD5 comparison in rescanAfterTransfer then finds the mismatch and deletes the
            // destination.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /** Deletes the file, through the SD card tree when the file API can't reach it, and rescans its path. */
    fun updateMediaStore(context: Context?, file: File?, sdCard: DocumentFile?) {
        if (file == null) return
        if (StorageUtils2.usesTreeUriAccess()) {
            try {
                val destinationPath = file.getAbsolutePath()
                // Internal storage, or any path when the file API works, is deleted with java.io
                // and then rescanned.
                if (destinationPath.contains("/storage/emulated") || StorageUtils2.canUseFileApi()) {
                    file.delete()
                    MediaScannerConnection.scanFile(
                        context,
                        arrayOf<String>(file.absolutePath),
                        null,
                        DirectDeleteScanListener
                    )
                } else if (sdCard != null) {
                    // For other paths, the document is looked up through sdCard. If that fails,
                    // the parent is resolved by stripping the last path segment; for example,
                    // /storage/X/DCIM/a.jpg gives /storage/X/DCIM/ and the name a.jpg.
                    var newPathFile: DocumentFile? = StorageUtils2.getDocumentFile(
                        file,
                        sdCard,
                        AppPref.getInstance(context).getValue("sdcardPath", "")
                    )
                    if (newPathFile == null) {
                        val split: Array<String> =
                            destinationPath.split("/".toRegex()).toTypedArray()
                        newPathFile = StorageUtils2.getDocumentFileFromPath(
                            destinationPath.removeSuffix(split[split.size - 1]),
                            sdCard
                        )
                    }
                    if (newPathFile != null) {
                        val split: Array<String> =
                            destinationPath.split("/".toRegex()).toTypedArray()
                        // The last path segment is looked up as a child of newPathFile, whichever
                        // way newPathFile was found.
                        val document: DocumentFile? = newPathFile.findFile(split[split.size - 1])
                        if (document != null) {
                            // A successful delete is followed by a rescan; on failure, the parent
                            // is resolved by path again and the child is deleted a second time.
                            if (document.delete()) {
                                MediaScannerConnection.scanFile(
                                    context,
                                    arrayOf<String>(destinationPath),
                                    null,
                                    TreeDeleteScanListener
                                )
                            } else {
                                // Retry the delete through a fresh lookup of the parent folder
                                val split1: Array<String> =
                                    destinationPath.split("/".toRegex()).toTypedArray()
                                newPathFile = StorageUtils2.getDocumentFileFromPath(
                                    destinationPath.removeSuffix(split1[split1.size - 1]),
                                    sdCard
                                )
                                val split2: Array<String> =
                                    destinationPath.split("/".toRegex()).toTypedArray()
                                val documentFile: DocumentFile? =
                                    newPathFile!!.findFile(split2[split2.size - 1])
                                if (documentFile != null) {
                                    documentFile.delete()
                                    MediaScannerConnection.scanFile(
                                        context,
                                        arrayOf<String>(destinationPath),
                                        null,
                                        RetriedTreeDeleteScanListener
                                    )
                                }
                            }
                        } else {
                            // When the name isn't found under newPathFile, it is looked up
                            // directly under sdCard, which only matches files at the tree root.
                            val split3: Array<String> =
                                destinationPath.split("/".toRegex()).toTypedArray()
                            val documentFile: DocumentFile? =
                                sdCard.findFile(split3[split3.size - 1])
                            if (documentFile != null) {
                                documentFile.delete()
                                MediaScannerConnection.scanFile(
                                    context,
                                    arrayOf<String>(destinationPath),
                                    null,
                                    TreeRootDeleteScanListener
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Without tree access, the file is deleted with java.io whatever its path, then
            // rescanned.
            file.delete()
            MediaScannerConnection.scanFile(
                context,
                arrayOf<String>(file.getAbsolutePath()),
                null,
                NoTreeDeleteScanListener
            )
        }
    }

    /** Deletes a list of selected files from `list` and updates UI & MediaStore. */
    fun deleteSelected(
        lstList: ArrayList<File>,
        lstSelected: ArrayList<File>,
        context: Context,
        adapter: RecyclerView.Adapter<*>,
        documentFile: DocumentFile?,
        showCheckBox: Boolean
    ) {
        // Only selected files that still exist are removed, from both lists; files that are
        // already gone stay in lstSelected.
        val iterator = lstSelected.iterator()
        try {
            while (iterator.hasNext()) {
                val currentFile = iterator.next()
                if (currentFile.exists()) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the loop runs.
                    iterator.remove()
                    // A null destination makes rescanAfterTransfer delete currentFile through
                    // updateMediaStore.
                    rescanAfterTransfer(context, currentFile, null, documentFile)
                    context.sendBroadcast(
                        Intent(
                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            Uri.fromFile(currentFile)
                        )
                    )
                    lstList.remove(currentFile)
                }
            }
            // The adapter is refreshed once, after all deletions; an exception anywhere in the
            // loop skips this refresh.
            refreshAdapter(adapter, showCheckBox)
        } catch (e: Exception) {
        }
    }

    /** Clears the selected list. */
    fun clearSelection(lstSelectedMedia: ArrayList<File>) {
        lstSelectedMedia.clear()
    }

    /**
     * Opens MoveSelectionScreen activity for move/copy.
     * The selected items are added to AppPaths.selectedFiles.
     */
    fun openMoveSelection(
        activity: Activity?,
        transferToType: Int,
        lstSelectedItem: ArrayList<File>,
        requestCode: Int,
        isCopyOrMove: Boolean
    ) {
        if (activity != null) {
            val moveSelectIntent =
                Intent(activity, MoveSelectionScreen::class.java)
            moveSelectIntent.putExtra("transferToType", transferToType)
            // Files are appended to the shared AppPaths.selectedFiles; anything already there
            // stays, so the next screen sees old and new items together unless the list was
            // cleared first.
            AppPaths.selectedFiles.addAll(lstSelectedItem)
            // The empty autoTransferValue and autoTransfer false are sent with the copy flag, and
            // the result returns to the activity under requestCode.
            moveSelectIntent.putExtra("autoTransferValue", "")
            moveSelectIntent.putExtra("autoTransfer", false)
            moveSelectIntent.putExtra("isCopy", isCopyOrMove)
            activity.startActivityForResult(moveSelectIntent, requestCode)
        }
    }

    /**
     * Maps the extension FileUtils returns to an icon. Matching is exact, so an extension in
     * another case falls through to the text icon, as any unknown one does, and gif uses the video
     * icon. A null path, a null image or an empty extension leaves the image unchanged.
     */
    fun setFileIcon(fileNamePath: String?, image: AppCompatImageView?) {
        val fileObj = FileUtils()
        if (fileNamePath != null) {
            val extension: String? = fileObj.getFileExtension(fileNamePath)
            if (!TextUtils.isEmpty(extension)) {
                if (image != null) {
                    when (extension) {
                        "jpg" -> image.setImageResource(R.drawable.ic_image_selected)
                        "png" -> image.setImageResource(R.drawable.ic_image_selected)
                        "gif" -> image.setImageResource(R.drawable.ic_video_selected)
                        "avi" -> image.setImageResource(R.drawable.ic_video_selected)
                        "mkv" -> image.setImageResource(R.drawable.ic_video_selected)
                        "mp4" -> image.setImageResource(R.drawable.ic_video_selected)
                        "mov" -> image.setImageResource(R.drawable.ic_video_selected)
                        "mp3" -> image.setImageResource(R.drawable.ic_audio_selected)
                        "mid" -> image.setImageResource(R.drawable.ic_audio_selected)
                        "wav" -> image.setImageResource(R.drawable.ic_audio_selected)
                        "ogg" -> image.setImageResource(R.drawable.ic_audio_selected)
                        "flac" -> image.setImageResource(R.drawable.ic_audio_selected)
                        "m4a" -> image.setImageResource(R.drawable.ic_audio_selected)
                        "aac" -> image.setImageResource(R.drawable.ic_audio_selected)
                        "doc" -> image.setImageResource(R.drawable.ic_word)
                        "docx" -> image.setImageResource(R.drawable.ic_word)
                        "xls" -> image.setImageResource(R.drawable.ic_excel)
                        "xlsx" -> image.setImageResource(R.drawable.ic_excel)
                        "csv" -> image.setImageResource(R.drawable.ic_csv)
                        "ppt" -> image.setImageResource(R.drawable.ic_ppt)
                        "pptx" -> image.setImageResource(R.drawable.ic_ppt)
                        "pdf" -> image.setImageResource(R.drawable.ic_pdf)
                        "apk" -> image.setImageResource(R.drawable.ic_apk_selected)
                        else -> image.setImageResource(R.drawable.ic_text)
                    }
                }
            }
        }
    }

    /** Shows the SD card access dialog. */
    fun requestSdCardAccess(activity: Activity?) {
        if (activity != null) {
            // The dialog's button is wired to OpenSdCardTreeListener, which launches the system
            // folder picker.
            Dialogs.showSdCardPathDialog(activity, OpenSdCardTreeListener(activity))
        }
    }
}
