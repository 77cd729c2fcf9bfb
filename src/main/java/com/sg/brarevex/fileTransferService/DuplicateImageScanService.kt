/*
 * Runs a duplicate-image scan of the device's media library inside a foreground service.
 * onStartCommand posts foreground notification 3 and then executes the AsyncTasks held in
 * AppPaths.scanTask and AppPaths.helper on the shared thread pool. ScanTask reads every image path
 * from MediaStore and reduces each readable image to RGB values from a 256x256 copy. It drops
 * paths listed in the exclude table and groups the remaining entries by AppManager.rgbMatches
 * against a reference entry. Progress is mirrored into AppManager's static fields, the
 * PermissionCallback listener and notification 3. When the scan finishes, the groups go to
 * AppManager and the similar-duplicate table, both AppPaths slots are cleared and the service is
 * stopped.
 */
package com.sg.brarevex.fileTransferService

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import app.ads.PermissionCallback
import app.util.AppPaths
import app.util.StorageUtils2
import com.sg.brarevex.R
import com.sg.brarevex.datawraper.model.AppManager
import com.sg.brarevex.datawraper.model.GroupModel
import com.sg.brarevex.datawraper.model.ImageDetails
import com.sg.brarevex.datawraper.model.RgbValueImages
import com.sg.brarevex.datawraper.model.RgnValuePath
import com.sg.brarevex.datawraper.storage.TableExactDuplicateImageList
import com.sg.brarevex.datawraper.storage.TableExcludeScanImageList
import com.sg.brarevex.datawraper.storage.TableSimilarDuplicateImageList
import com.sg.brarevex.screens.SplashScreen
import java.util.ArrayList
import java.util.Objects

/**
 * Foreground service that starts the similar-scan and exact-scan tasks held in AppPaths. All
 * progress goes to notification id 3.
 */
class DuplicateImageScanService : Service() {

    companion object {
        /**
         * Set in onCreate and reset in onDestroy, so getInstance returns null once the service has
         * stopped.
         */
        private var instance: DuplicateImageScanService? = null

        /**
         * Read by ScanTask.onPostExecute to detach the foreground notification; the null case has
         * to be handled because the service may already be destroyed when the task ends.
         */
        @JvmStatic
        fun getInstance(): DuplicateImageScanService? {
            return instance
        }
    }

    /**
     * Executed by startSimilarScanTask from AppPaths.scanTask. The String params are not read by
     * doInBackground. The counters below are per instance, so numbering starts again for each new
     * task object.
     */
    class ScanTask(sContext: Context, scanningListener: PermissionCallback) : AsyncTask<String, String, List<GroupModel>>() {
        private val context: Context
        /**
         * On API 26+ this becomes the same id the service uses for its foreground channel, so
         * createNotifications re-registers that channel, and notify(3, ...) from this task
         * replaces the service's foreground notification content.
         */
        private var channelId: String
        private val listener: PermissionCallback
        private var notificationManager: NotificationManager? = null
        private var notificationBuilder: NotificationCompat.Builder? = null
        /**
         * Counts the matches that are not the reference entry, summed over every group; its last
         * value becomes the similar-duplicate total.
         */
        private var duplicateCounter = 0
        /**
         * Incremented only when a group of two or more is kept, so kept groups get groupTag 1, 2,
         * 3 and so on.
         */
        private var groupTagCounter = 0

        private var channel: NotificationChannel? = null

        init {
            context = sContext
            listener = scanningListener
            channelId = "ANDROID_" + context.getString(R.string.duplicate_images)

            // The channel is only constructed here; it is registered with the system later in
            // createNotifications.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = context.packageName + "ANDROID"
                val name = context.resources.getString(R.string.scheduled_notification)
                channel =
                        NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW)

            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // Runs on the main thread before the scan: the stored similar results are dropped and
            // the matching level chosen in the matching-level dialog is applied to the thresholds.
            clearTables()
            AppManager.setMatchingLevel(AppManager.getSelectedMatchingLevel(context))

        }

        /**
         * Runs on the main thread with the groups from doInBackground, which may be empty. It
         * resets the shared progress fields, publishes and stores the groups, posts the final
         * notification, stops the service and then notifies the listener.
         */
        override fun onPostExecute(groupModels: List<GroupModel>) {
            super.onPostExecute(groupModels)
            AppManager.progressText = ""
            AppManager.totalCount = 0
            AppManager.scanCount = 0
            // Cleared here after being set at the start of doInBackground, so it stays true for
            // the whole background run.
            AppManager.SCANNING_SIMILAR_FLAG = false
            AppManager.isSCAN_ONE_TIME_SIMILAR = true
            AppManager.setLstGroupOfSimilarDuplicate(groupModels)

            // save these groups to table
            saveSimilarGroups(groupModels)

            // A positive count of either kind selects the "found" text. For example, exact 2 and
            // similar 0 still shows the found notification, with 0 similar images.
            if (AppManager.getExactTotalDuplicates() > 0 || AppManager.getSimilarTotalDuplicates() > 0) {
                val notificationText   = context.getString(R.string.duplicate_found)
                updateProgressNotification(0, 0, AppManager.getSimilarTotalDuplicates(), notificationText)
            } else {
                val notificationText   = context.getString(R.string.no_duplicate_found)
                updateProgressNotification(0, 0, 0, notificationText)

            }

            // Clearing both slots stops later start commands from re-executing these tasks.
            // STOP_FOREGROUND_DETACH keeps notification 3 on screen after the service stops, so
            // the final result stays visible.
            if (StorageUtils2.isServiceRunning(DuplicateImageScanService::class.java, context)) {
                AppPaths.scanTask = null
                AppPaths.helper = null
                DuplicateImageScanService.getInstance()?.let {
                    ServiceCompat.stopForeground(it, ServiceCompat.STOP_FOREGROUND_DETACH)
                }

                val intent = Intent(context, DuplicateImageScanService::class.java)
                context.stopService(intent)
            }

            // Completion is reported through onStart, after the results are stored and the service
            // stop has been requested.
            listener.onStart()
        }


        /**
         * Runs on a pool thread: query MediaStore, turn each decodable image into an RGB entry,
         * remove excluded paths, then group the rest.
         */
        override fun doInBackground(vararg params: String?): List<GroupModel> {
            AppManager.SCANNING_SIMILAR_FLAG = true
            val mediaStoragePath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            // create Notification (before the query: onPostExecute updates it even after an empty scan)
            createNotifications()
            // A null cursor returns an empty list, and onPostExecute then reports "no duplicate
            // found".
            val cursor = context.contentResolver.query(mediaStoragePath, projection, null, null, null)
                    ?: return ArrayList()

            // Throws if the DATA column is absent; this sits outside the per-row try, so the whole
            // task would fail.
            val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val rgbImgList: MutableList<RgnValuePath> = ArrayList()

            // Counts every row visited, including rows that fail or are skipped, so the progress
            // bar reaches cursor.count.
            var count = 0
            while (cursor.moveToNext()) {
                count++
                try {

                    val imagePath = cursor.getString(pathColumn)
                    val progressText = arrayOf("scanning", "" + count)
                    // With 120 images, row 30 shows a 30/120 progress bar and the summary
                    // "Scanning Images: 30".
                    updateProgressNotification(cursor.count, count, 0, *progressText)
                    publishProgress(*progressText)

                    val imageResolution = AppManager.getImageResolution(imagePath)
                    val optionsSmall: BitmapFactory.Options = BitmapFactory.Options()
                    // The image is decoded at 1/8 of its width and height. For example, 4000x3000
                    // becomes about 500x375, while 640x480 becomes 80x60 and fails the 96-pixel
                    // check below, so small images never enter the comparison.
                    optionsSmall.inSampleSize = 8
                    val bitmap = BitmapFactory.decodeFile(imagePath, optionsSmall)
                    if (bitmap != null) {
                        if (bitmap.width >= 96 && bitmap.height >= 96) {
                            // Every image is stretched to 256x256 whatever its aspect ratio, so
                            // all RGB value lists have the same size for rgbMatches.
                            val raw_bitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, true)
                            val rgbValueImages = RgbValueImages()
                            val obj = RgnValuePath()
                            val rgbValue = rgbValueImages.getRgbValue(raw_bitmap)
                            obj.listOfPixelsRgbValue = rgbValue
                            obj.filePath = imagePath
                            obj.imageResolution = imageResolution
                            obj.dateAndTime = AppManager.getDateAndTime(imagePath)
                            rgbImgList.add(obj)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Any first element other than "scanning" or the two result strings sends
            // updateProgressNotification to its sorting branch.
            val progressText = arrayOf("sorting", "Sorting duplicates...")
            publishProgress(*progressText)

            // now i have scalled images with rgb values in rgbImgList //
            // check duplicate here
            val arrayList = loadExcludedImages()
            // This is the same list object as rgbImgList, and removeExcludedImages edits it in
            // place.
            var imagesToCompare: MutableList<RgnValuePath> = rgbImgList
            if (arrayList.size > 0) {
                imagesToCompare = removeExcludedImages(rgbImgList, arrayList)
            }
            // After a full pass, cursor.count and count are equal. For example, with 120 rows,
            // sorting updates are shown against 120/120.
            val grpOfDupList: List<GroupModel> = groupDuplicates(imagesToCompare, Objects.requireNonNull(cursor).count, count, *progressText)
            try {
                cursor.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return grpOfDupList
        }

        /**
         * Remove all excluded Images
         */
        private fun removeExcludedImages(sourceList: MutableList<RgnValuePath>, removeList: List<ImageDetails>): MutableList<RgnValuePath> {
            // Each excluded entry removes at most the first path that matches it, ignoring case.
            // The break after remove avoids continuing a for-each over a list that has just
            // changed.
            for (excludedImage in removeList) {
                val imgPath = excludedImage.image
                for (element in sourceList) {
                    if (element.filePath.equals(imgPath, ignoreCase = true)) {
                        sourceList.remove(element)
                        break
                    }
                }
            }
            return sourceList
        }

        /**
         * Group duplicate images
         */
        private fun groupDuplicates(rgnValuePath: MutableList<RgnValuePath>, totalCount: Int, scanCount: Int, vararg text: String): List<GroupModel> {
            // Greedy grouping: the first remaining entry is the reference, and every entry
            // matching it, itself included, is removed from dupPath. The loop ends only if each
            // pass removes at least one entry, which relies on rgbMatches matching an entry with
            // itself. Matches are checked only against the reference, not against each other.
            val dupPath = rgnValuePath
            val lstGrpOfDupes: MutableList<GroupModel> = ArrayList()
            var notificationId = 0
            while (dupPath.size > 0) {
                val removeMe: MutableList<RgnValuePath> = ArrayList()
                val lstImages: MutableList<ImageDetails> = ArrayList()
                // The reference for this pass is whichever entry is now first; it matches itself
                // and is removed with its group.
                val exactCompareImg = dupPath.get(0).listOfPixelsRgbValue
                var individualGrp = 0
                var i = 0
                while (i < dupPath.size) {
                    if (dupPath[i] != null) {
                        if (AppManager.rgbMatches(exactCompareImg, dupPath[i].listOfPixelsRgbValue)) {

                            // Only matches after the reference are counted. For groups of 3 and 2,
                            // the counter ends at 2 + 1 = 3.
                            if (individualGrp != 0) {
                                notificationId = nextDuplicateIndex()
                                updateProgressNotification(totalCount, scanCount, notificationId, *text)

                            }

                            individualGrp++
                            val obj = ImageDetails()
                            obj.image = dupPath[i].filePath
                            obj.isImageCheckBox = false
                            // This is the index within dupPath during the current pass, which
                            // shrinks between passes, not the MediaStore row.
                            obj.position = i
                            obj.imageItemGrpTag = groupTagCounter
                            obj.imageSize = AppManager.getFileSize(dupPath[i].filePath)
                            obj.imageResolution = dupPath[i].imageResolution
                            obj.dateAndTime = dupPath[i].dateAndTime
                            lstImages.add(obj)
                            removeMe.add(dupPath[i])
                        }
                    }
                    i++
                }
                dupPath.removeAll(removeMe)
                // A reference that matched nothing else is removed but never becomes a group.
                if (lstImages.size > 1) {
                    groupTagCounter++
                    val gm = GroupModel()
                    gm.isGroupSetCheckBox = false
                    gm.groupTag = groupTagCounter
                    gm.setIndividualGrpOfDupes(lstImages)
                    lstGrpOfDupes.add(gm)
                }
            }
            // This is the last counter value, or 0 when no entry matched another, and it is the
            // figure shown as "Similar Image(s)".
            AppManager.setSimilarTotalDuplicates(notificationId)
            return lstGrpOfDupes
        }


        /**
         * Reads the paths the user excluded from scanning; a non-empty result makes doInBackground
         * filter the list before grouping.
         */
        private fun loadExcludedImages(): List<ImageDetails> {
            val table = TableExcludeScanImageList(context)
            return table.dataForExcludeScan
        }

        /**
         * Only the similar-duplicate table is recreated, so saveSimilarGroups writes into an empty
         * table.
         */
        private fun clearTables() {
            val tableSimilarDuplicateImageList = TableSimilarDuplicateImageList(context)
            tableSimilarDuplicateImageList.deleteAndCreateTable()


        }

        /**
         * Must run before any updateProgressNotification call, because that method dereferences
         * notificationManager and notificationBuilder with !!.
         */
        private fun createNotifications() {
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name: CharSequence = context.getString(R.string.duplicate_images)
                val importance = NotificationManager.IMPORTANCE_LOW

                channel = NotificationChannel(channelId, name, importance)
                channel!!.description = context.getString(R.string.duplicate_images)
                channel!!.enableLights(false)
                channel!!.lightColor = Color.BLUE
                channel!!.enableVibration(false)
                channel!!.vibrationPattern = longArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
                channel!!.setShowBadge(false)
                notificationManager!!.createNotificationChannel(channel!!)
            }
            notificationBuilder = NotificationCompat.Builder(context, channelId)
            notificationBuilder!!.setContentTitle(context.getString(R.string.app_name))
            notificationBuilder!!.setSmallIcon(R.drawable.ic_notification)
            // On API 26+ the channel importance set above governs how the notification is shown,
            // not this priority.
            notificationBuilder!!.priority = NotificationCompat.PRIORITY_MAX
            notificationBuilder!!.setOngoing(true)
            notificationBuilder!!.setAutoCancel(true)
            notificationBuilder!!.setContentIntent(StorageUtils2.createDuplicateImagePendingIntent(context))
            notificationManager!!.notify(3, notificationBuilder!!.build())
        }

        /**
         * Called from the worker thread during the scan and from the main thread in onPostExecute.
         * It updates AppManager and the listener on every call, then picks the notification text
         * from text[0]; the "scanning" case also needs text[1].
         */
        private fun updateProgressNotification(totalCount: Int, scanCount: Int, notificationId: Int, vararg text: String) {
            AppManager.progressText = text[0]
            AppManager.totalCount = totalCount
            AppManager.scanCount = scanCount
            listener.onScanProgress(text, totalCount, scanCount)

            if (text[0].equals("scanning", ignoreCase = true)) {
                val progressMax = totalCount
                notificationBuilder!!.setProgress(progressMax, scanCount, false)
                val style = NotificationCompat.BigTextStyle()
                val notificationContent = "Scanning Images: " + text[1]
                style.setSummaryText(notificationContent)
                notificationBuilder!!.setStyle(style)
                notificationBuilder!!.setContentIntent(StorageUtils2.createDuplicateImagePendingIntent(context))
                notificationManager!!.notify(3, notificationBuilder!!.build())
            } else if (text[0] == context.getString(R.string.no_duplicate_found)) {
                val notificationText = text[0]
                notificationBuilder!!.setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
                notificationBuilder!!.setContentText(notificationText)
                notificationBuilder!!.setContentIntent(StorageUtils2.createDuplicateImagePendingIntent(context))
                notificationManager!!.notify(3, notificationBuilder!!.build())

            } else if (text[0] == context.getString(R.string.duplicate_found)) {
                // Here the notificationId parameter carries the similar-duplicate count; the
                // posted notification id is always 3.
                val notificationText = "‣ " + text[0] + "\n" +
                        " \u2022 Exact Image(s):- " + AppManager.getExactTotalDuplicates() +
                        "\t\t\t\t\t\t\t" +
                        "\u2022 Similar Image(s):- " + notificationId
                notificationBuilder!!.setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
                notificationBuilder!!.setContentText(notificationText)
                notificationBuilder!!.setContentIntent(StorageUtils2.createDuplicateImagePendingIntent(context))
                notificationManager!!.notify(3, notificationBuilder!!.build())
            } else {
                // While AppManager.SCANNING_EXACT_FLAG is set, the exact figure is shown as still
                // sorting instead of a number.
                if (AppManager.SCANNING_EXACT_FLAG) {
                    val notificationText = ("Sorting Duplicates... \n" +
                            "Exact Photos: Sorting Duplicates \n" +
                            "Similar Photos: " + notificationId)
                    notificationBuilder!!.setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
                    notificationBuilder!!.setContentText(notificationText)
                    notificationBuilder!!.setContentIntent(StorageUtils2.createDuplicateImagePendingIntent(context))
                    notificationManager!!.notify(3, notificationBuilder!!.build())
                } else {
                    val notificationText = ("\n \u2022 Sorting Images..." + "\n" +
                            " \u2022 Exact Image(s):- " + AppManager.getExactTotalDuplicates() +
                            "\t\t\t\t\t\t\t" +
                            "\u2022 Similar Image(s):- " + notificationId)
                    notificationBuilder!!.setStyle(NotificationCompat.BigTextStyle().bigText(notificationText))
                    notificationBuilder!!.setContentText(notificationText)
                    notificationBuilder!!.setContentIntent(StorageUtils2.createDuplicateImagePendingIntent(context))
                    notificationManager!!.notify(3, notificationBuilder!!.build())
                }
            }
        }

        /**
         * Each group is inserted with its own insertBulkData call; an empty list writes nothing.
         */
        private fun saveSimilarGroups(groupModelList: List<GroupModel>) {
            if (groupModelList.size > 0) {
                val table = TableSimilarDuplicateImageList(context)
                for (groupModel in groupModelList) {
                    table.insertBulkData(groupModel.individualGrpOfDupes)
                }
            }
        }

        /**
         * Pre-increment, so the first call returns 1.
         */
        private fun nextDuplicateIndex(): Int {
            return ++duplicateCounter
        }
    }

    /**
     * Runs only a task that exists and is not already running. Executing an AsyncTask that has
     * already run throws IllegalStateException, which the catch swallows. The thread pool lets
     * this task and the exact task run at the same time.
     */
    fun startSimilarScanTask() {
        try {
            if (AppPaths.scanTask != null && AppPaths.scanTask!!.status != AsyncTask.Status.RUNNING) {
                AppPaths.scanTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * Applies the same rules to the exact-scan task held in AppPaths.helper.
     */
    fun startExactScanTask() {
        try {
            if (AppPaths.helper != null && AppPaths.helper!!.status != AsyncTask.Status.RUNNING) {
                AppPaths.helper!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        } catch (ignored: Exception) {
        }
    }


    /**
     * ForeGround Services
     */
    private fun showForegroundNotification(applicationContext: Context) {

        // Uses the same channel id as ScanTask on API 26+, so both code paths post under one
        // channel.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        val channelId = applicationContext.packageName + "ANDROID"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            val channelName = getString(R.string.duplicate_image)
            val importance = NotificationManager.IMPORTANCE_LOW
            val notificationChannel = NotificationChannel(channelId, channelName, importance)
            notificationChannel.enableVibration(false)
            notificationChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val notificationBuilder = NotificationCompat.Builder(this, applicationContext.packageName + "ANDROID")
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.setOngoing(true)
        notificationBuilder.setContentTitle(getString(R.string.scanning_duplicate_image))
        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
        notificationBuilder.setVibrate(longArrayOf(0L))
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setOnlyAlertOnce(true)
        // A tap opens SplashScreen. FLAG_IMMUTABLE is set because recent Android versions require
        // PendingIntents to declare whether they are mutable.
        notificationBuilder.setContentIntent(
                PendingIntent.getActivity(
                        this,
                        0,
                        Intent(
                                Intent(
                                        this,
                                        SplashScreen::class.java
                                )
                        ),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
        )

        // Uses id 3, the same id ScanTask later passes to notify, so the scan progress replaces
        // this notification's text.
        startForeground(3, notificationBuilder.build())
    }


    /**
     * Publishes the running service for getInstance before any start command is handled.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }

    /**
     * Each start command posts the foreground notification again and retries both tasks; tasks
     * that are already running are skipped. The intent is ignored, so a restart with a null intent
     * takes the same path.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val applicationContext: Context = this.applicationContext
        showForegroundNotification(applicationContext)
        startSimilarScanTask()
        startExactScanTask()

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Returns null, so clients can only start this service, not bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
