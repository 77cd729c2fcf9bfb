/*
 * WorkManager worker that runs the pending automatic transfers and, only while
 * BaseApplication.enabled is set, calls startAutoTransferTask again; it returns Result.success()
 * whenever both calls return without throwing.
 */
package com.sg.brarevex.fileTransferService

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.util.StorageUtils2
import com.sg.brarevex.application.BaseApplication

class AutoWorkManager(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private val appContext: Context = context

    override fun doWork(): Result {

        StorageUtils2.runAutoTransfers(appContext)

        if (BaseApplication.enabled) {
            StorageUtils2.startAutoTransferTask(appContext)
        }

        return Result.success()
    }
}
