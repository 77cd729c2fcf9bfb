/*
 * Checks that the automatic folder transfer comes back after a restart by two routes. One is a
 * boot broadcast to AlarmReceiver that starts TimerService; the other is the RestartAutoTransfer
 * job. Each test starts from one stored source/destination pair with transfers switched on. It
 * ends by dropping a new file into the source and waiting for that file to be moved.
 */
package com.sg.brarevex

import android.app.AlarmManager
import android.app.job.JobScheduler
import android.content.Intent
import com.sg.brarevex.TransferKit.app
import com.sg.brarevex.TransferKit.folder
import com.sg.brarevex.TransferKit.nextService
import com.sg.brarevex.TransferKit.pref
import com.sg.brarevex.TransferKit.waitFor
import com.sg.brarevex.datawraper.model.AutoTransferModel
import com.sg.brarevex.datawraper.storage.database.AutoTransferDatabase
import com.sg.brarevex.fileTransferService.AlarmReceiver
import com.sg.brarevex.fileTransferService.RestartAutoTransfer
import com.sg.brarevex.fileTransferService.TimerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Calendar

/** Job 23: the restarts (AlarmReceiver on boot with TimerService's daily alarm, the RestartAutoTransfer job). */
@RunWith(RobolectricTestRunner::class)
class RestartTest {
    private lateinit var src: File
    private lateinit var dst: File

    @Before
    fun host() {
        Host.setUp()
        src = folder("Camera")
        dst = folder("CardCamera")
        // The pair is inserted straight into the database, with no screen involved.
        val pair = AutoTransferModel()
        pair.sourcePath = src.absolutePath
        pair.destinationPath = dst.absolutePath
        AutoTransferDatabase.getAppDatabase(app).daoAutoTransfer().insert(pair)
        pref.setValue("isTransfer", true)
    }

    private fun newFileIsMoved(): Boolean {
        // The pause comes before the file is written, so the new file appears only after the
        // restarted watchers have had time to start.
        waitFor(500)
        val f = File(src, "IMG_2.jpg").apply { writeText("after restart") }
        // A move needs both halves: the copy exists in the destination and the source file is
        // gone.
        return waitFor(8000) { File(dst, "IMG_2.jpg").exists() && !f.exists() }
    }

    @Test
    fun bootRearmsTheWatchersAndTheDailyAlarm() {
        pref.setValue("hour", 3)
        pref.setValue("minute", 30)
        AlarmReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val timer = nextService(TimerService::class.java)
        assertNotNull("boot starts TimerService", timer)
        // Robolectric only records the start, so TimerService is created and started by hand
        // before its alarm is read.
        Robolectric.buildService(TimerService::class.java, timer).create().startCommand(0, 1)

        // The alarm must repeat daily at the stored 03:30 and fire back into AlarmReceiver, so
        // each firing takes the same path as boot.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(3, at[Calendar.HOUR_OF_DAY])
        assertEquals(30, at[Calendar.MINUTE])
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        assertTrue(newFileIsMoved())
    }

    @Test
    fun restartJobRearmsTheWatchersAndItself() {
        val job = Robolectric.buildService(RestartAutoTransfer::class.java).create().get()
        // Returning false from onStartJob tells the scheduler the job's work is already done.
        assertFalse(job.onStartJob(null))
        val pending = app.getSystemService(JobScheduler::class.java).allPendingJobs
        // The pending list must equal exactly one entry, the job itself, so running the job
        // schedules its own next run.
        assertEquals(listOf(RestartAutoTransfer::class.java.name), pending.map { it.service.className })
        assertTrue(newFileIsMoved())
    }
}
