package com.sg.brarevex.fileTransferService

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.util.StorageUtils2
import com.sg.brarevex.datawraper.storage.AppPref
import java.util.concurrent.TimeUnit

/**
 * Runs at the scheduled time (enqueued by StorageUtils2.scheduleTransferWork): starts the scheduled
 * transfer when it is due today, then chains the next run for the same time tomorrow.
 */
class ScheduleWorkStart(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private val appContext: Context = context

    override fun doWork(): Result {
        StorageUtils2.startScheduledTransfer(appContext)

        val appPref = AppPref.getInstance(appContext)
        if (appPref.getValue("scheduleTransfer", false)) {
            val id = inputData.getInt("scheduled_id", 923)
            val next = OneTimeWorkRequest.Builder(ScheduleWorkStart::class.java)
                .setInitialDelay(StorageUtils2.getSecondsUntil(appPref.getValue("scheduleTime", "00:00")), TimeUnit.SECONDS)
                .setInputData(Data.Builder().putInt("scheduled_id", id).build())
                .addTag("ScheduleWork$id")
                .build()
            // Appended behind this run, so the running work is not cancelled by its own successor.
            WorkManager.getInstance(appContext).enqueueUniqueWork("ScheduleWork$id", ExistingWorkPolicy.APPEND_OR_REPLACE, next)
        }
        return Result.success()
    }
}
