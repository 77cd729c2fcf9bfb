/*
 * A foreground service that either performs one manual copy or move, or keeps the automatic and
 * scheduled transfers running from the stored switches. onStartCommand first posts the ongoing
 * notification. It then starts a TransferTask if the intent names the manual mode, has a
 * destination and no task is running; otherwise it calls resumePendingTransfers. When the task
 * finishes, it broadcasts its result and calls onManualTransferDone, which clears the task and
 * applies the switches again.
 */
package com.sg.brarevex.fileTransferService

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.documentfile.provider.DocumentFile
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.nav.FileMover
import app.util.StorageUtils2
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.storage.AppPref
import java.io.File

/**
 * Foreground service behind every transfer. "notAutoTransfer" copies or moves the selected paths
 * into the chosen folder and reports to MoveSelectionScreen through local broadcasts; a move
 * deletes each source only after its copy's MD5 matches (FileMover). The auto and scheduled modes
 * start the folder watchers and the WorkManager jobs for whatever is switched on.
 */
class FileListenerService : Service() {

    companion object companion {
        /**
         * Set in onCreate, and cleared in onDestroy only while it still points at this service.
         */
        private var instance: FileListenerService? = null

        @JvmStatic
        fun getInstance(): FileListenerService? {
            return instance
        }
    }

    /**
     * Non-null while a manual transfer runs. A manual request that arrives meanwhile is not
     * started and falls through to resumePendingTransfers.
     */
    private var transferTask: TransferTask? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Called on every start, before any branch, so the notification is up whichever path
        // follows.
        showForegroundNotification()
        if (intent != null && "notAutoTransfer".equals(intent.getStringExtra("screenName"), ignoreCase = true)) {
            val paths: MutableList<File> = ArrayList()
            val selection = intent.getSerializableExtra("transferSelection") as? List<*>
            // Each entry is kept as a File or turned into one from its string form, so lists of
            // either type work. Null entries are dropped.
            selection?.forEach { if (it is File) paths.add(it) else if (it != null) paths.add(File(it.toString())) }
            val destination = intent.getStringExtra("destination_file_path")
            if (transferTask == null && !TextUtils.isEmpty(destination)) {
                transferTask = TransferTask(
                    this, paths, File(destination!!), intent.getIntExtra("transferToType", 0),
                    intent.getBooleanExtra("isCopy", false), intent.getStringExtra("treeUri")
                )
                transferTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                return START_NOT_STICKY
            }
        }
        resumePendingTransfers()
        // Sticky, so that if the system kills the service it restarts it with a null intent, which
        // lands here again and re-arms the watchers.
        return START_STICKY
    }

    /**
     * Applies the stored switches: auto transfer re-arms the folder watchers and the periodic
     * work, the schedule enqueues its next run. With both off the service stops.
     */
    fun resumePendingTransfers() {
        val appPref = AppPref.getInstance(this)
        val isTransfer = appPref.getValue("isTransfer", false)
        val scheduleTransfer = appPref.getValue("scheduleTransfer", false)
        if (isTransfer) {
            StorageUtils2.runAutoTransfers(this)
            StorageUtils2.scheduleAutoWork(this)
            // The job restarts auto transfer should this service be killed; it then re-arms itself.
            RestartAutoTransfer.scheduleJob(this, 1)
        }
        if (scheduleTransfer) {
            StorageUtils2.scheduleTransferWork(this)
        }
        // A running manual task keeps the service alive even with both switches off.
        // onManualTransferDone repeats this check once the task finishes.
        if (!isTransfer && !scheduleTransfer && transferTask == null) {
            stopSelf()
        }
    }

    private fun onManualTransferDone() {
        transferTask = null
        resumePendingTransfers()
    }

    private fun showForegroundNotification() {
        val channelId = packageName + "FILE_LISTENER"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(channelId, getString(R.string.auto_transfer), NotificationManager.IMPORTANCE_LOW)
            channel.setShowBadge(false)
            notificationManager.createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.file_auto_transfer))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
        // From Android Q, the data-sync type is passed along with the notification; earlier
        // versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(5, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(5, notification)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Copies or moves each path in turn through FileMover with progress to the local listener, then
     * sends the success (or storage-not-available) broadcast.
     */
    private class TransferTask(
        service: FileListenerService,
        private val paths: List<File>,
        private val destination: File,
        private val transferToType: Int,
        private val isCopy: Boolean,
        private val treeUri: String?
    ) : AsyncTask<Void, Void, String>() {
        private val context: Context = service.applicationContext
        private val service: FileListenerService = service

        override fun doInBackground(vararg params: Void?): String {
            var totalSize = 0L
            for (path in paths) totalSize += sizeOf(path)
            // Example: files of 40, 50 and 30 MB total 120 MB, and with 100 MB free the task
            // returns the not-available action without transferring anything. An empty selection
            // totals 0 and skips the check.
            if (totalSize > 0 && totalSize >= StorageUtils2.getAvailableBytes(destination.absolutePath)) {
                return "com.sg.brarevex_storage_not_available"
            }
            var treeRoot: DocumentFile? = null
            // The tree root is only resolved when tree-URI access is in use and a URI was passed.
            // A URI that fails to parse is logged and leaves it null.
            if (StorageUtils2.usesTreeUriAccess() && !TextUtils.isEmpty(treeUri)) {
                try {
                    treeRoot = DocumentFile.fromTreeUri(context, Uri.parse(treeUri))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val progress = LocalBroadcastManager.getInstance(context)
            val fileMover = FileMover()
            for (i in paths.indices) {
                // Each path is handed over with its index and the total count, along with the
                // negated isCopy flag and the optional tree root.
                fileMover.transferPath(
                    paths[i], destination, this, transferToType, progress, false, "ManualTransferType",
                    context, i, paths.size, !isCopy, treeRoot, null, null, false
                )
            }
            return "com.sg.brarevex_transferred_success"
        }

        private fun sizeOf(file: File): Long {
            // Sums regular files recursively. A folder whose listing fails (null from listFiles)
            // counts as zero.
            if (!file.isDirectory) return file.length()
            var size = 0L
            file.listFiles()?.forEach { size += sizeOf(it) }
            return size
        }

        override fun onPostExecute(result: String) {
            // Runs on the main thread. The result string is the broadcast action the screen
            // listens for, and afterwards the service decides whether to keep running.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(result))
            service.onManualTransferDone()
        }
    }
}
