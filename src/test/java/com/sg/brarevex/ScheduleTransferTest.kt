/*
 * Exercises the scheduled folder transfer set up on AutoFileTransferScreen. Folders are picked
 * through the screen's for-result requests, and the switch, time and weekly day choices are
 * checked in the stored preferences. FileListenerService or StorageUtils2.startScheduledTransfer
 * is then run to see whether the source files move. The daily test advances the main looper clock
 * past the chosen time and looks for a notification naming both folders. The weekly test runs the
 * transfer on a day that is not chosen and then on today, and switching off stops
 * FileListenerService and leaves the files in place.
 */
package com.sg.brarevex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.StorageUtils2
import com.sg.brarevex.TransferKit.app
import com.sg.brarevex.TransferKit.click
import com.sg.brarevex.TransferKit.folder
import com.sg.brarevex.TransferKit.nextService
import com.sg.brarevex.TransferKit.pickFolder
import com.sg.brarevex.TransferKit.pref
import com.sg.brarevex.TransferKit.settle
import com.sg.brarevex.TransferKit.waitFor
import com.sg.brarevex.fileTransferService.FileListenerService
import com.sg.brarevex.screens.AutoFileTransferScreen
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.Calendar

/** Job 21: the scheduled transfer on the AutoFileTransferScreen's first tab, run by ScheduleWorkStart. */
@RunWith(RobolectricTestRunner::class)
class ScheduleTransferTest {
    @Before
    fun host() {
        Host.setUp()
        pref.setValue("autotransferScreen", true) // the first-visit tour has been seen
    }

    private fun openScreen(): AutoFileTransferScreen {
        val screen = Robolectric.buildActivity(AutoFileTransferScreen::class.java, Intent(app, AutoFileTransferScreen::class.java)).setup().get()
        settle()
        return screen
    }

    private fun choose(screen: AutoFileTransferScreen, row: Int, dir: File) {
        click(screen, row)
        val request = shadowOf(screen).nextStartedActivityForResult
        // pickFolder is given the request intent and the folder; the screen then receives
        // RESULT_OK for that same intent.
        pickFolder(request.intent, dir)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null)
        settle()
    }

    private fun runLatestServiceStart() {
        var last: Intent? = null
        // Every queued FileListenerService start is drained and only the last one is run; earlier
        // ones are discarded.
        while (true) last = nextService(FileListenerService::class.java) ?: break
        Robolectric.buildService(FileListenerService::class.java, last).create().startCommand(0, 1)
    }

    @Test
    fun dailyScheduleMovesTheFolderWhenItsTimeComes() {
        val src = folder("WhatsApp/Media")
        val dst = folder("SdArchive")
        val voice = File(src, "voice.opus").apply { writeText("hello") }
        val screen = openScreen()
        choose(screen, R.id.llScheduleTransferFrom, src)
        choose(screen, R.id.llScheduleTransferTo, dst)
        click(screen, R.id.swScheduleTransfer)
        assertTrue(pref.getValue("scheduleTransfer", false))

        click(screen, R.id.llScheduleTime)
        settle()
        val picker = screen.supportFragmentManager.findFragmentByTag("Timepickerdialog") as TimePickerDialog
        // The chosen time is two minutes ahead, e.g. at 09:58 the picker is set to 10:00, which is
        // stored as "10:00" with zero padding.
        val due = Calendar.getInstance().apply { add(Calendar.MINUTE, 2) }
        // The listener is called directly with hour, minute and 0 seconds, as a tap on the dialog
        // would.
        picker.onTimeSetListener.onTimeSet(picker, due[Calendar.HOUR_OF_DAY], due[Calendar.MINUTE], 0)
        picker.dismiss()
        assertEquals(String.format("%02d:%02d", due[Calendar.HOUR_OF_DAY], due[Calendar.MINUTE]), pref.getValue("scheduleTime", ""))
        runLatestServiceStart()
        settle()
        assertTrue("nothing moves before the time", voice.exists())

        // Idling the main looper for two simulated minutes brings the clock up to the chosen time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertTrue(waitFor(8000) { File(dst, "voice.opus").exists() && !voice.exists() })
        assertTrue(waitFor(3000) { TransferKit.notificationTexts().any { it.contains(src.absolutePath) && it.contains(dst.absolutePath) } })
    }

    @Test
    fun aFolderWhoseNameOnlyStartsLikeTheSourceIsNoConflict() {
        val screen = openScreen()
        choose(screen, R.id.llScheduleTransferFrom, folder("WhatsApp"))
        choose(screen, R.id.llScheduleTransferTo, folder("WhatsApp2"))
        // WhatsApp2 begins with the text WhatsApp but is not inside it, so the destination is
        // accepted and stored unchanged.
        assertEquals(folder("WhatsApp2").absolutePath, pref.getValue("scheduleTransferTo", ""))
    }

    /** Picks exactly the days at [indexes] (0 = Sunday) in the weekly dialog and confirms. */
    private fun chooseWeekDays(screen: AutoFileTransferScreen, vararg indexes: Int) {
        click(screen, R.id.llWeekly)
        val dialog = ShadowDialog.getLatestDialog()
        val days = dialog.findViewById<RecyclerView>(R.id.rvWeekly)
        // The stored selection is read once, before any tap, as a comma-separated list of day
        // names; an empty value splits to a single empty name that matches no day.
        val selected = pref.getValue("selectedWeekDay", "").split(",")
        for (i in 0 until 7) {
            // Measuring and laying out before each row keeps view holders available for all seven
            // positions, even after a tap rebinds rows.
            days.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
            days.layout(0, 0, 1000, 5000)
            val row = days.findViewHolderForAdapterPosition(i)!!.itemView
            val name = weekDay(i)
            // A row is tapped only where its stored state differs from the wanted one. With Mon
            // stored and index 2 wanted, Mon is tapped off, Tue is tapped on and every other row
            // is left alone.
            if ((name in selected) != (i in indexes)) row.findViewById<View>(R.id.llMain).performClick()
        }
        dialog.findViewById<View>(R.id.btnOk).performClick()
        settle()
    }

    private fun weekDay(index: Int) = app.getString(intArrayOf(R.string.sun, R.string.mon, R.string.tue, R.string.wed, R.string.thu, R.string.fri, R.string.sat)[index])

    @Test
    fun weeklyRunsOnItsDayOnly() {
        val src = folder("Scans")
        val dst = folder("ScansOut")
        pref.setValue("scheduleTransferFrom", src.absolutePath)
        pref.setValue("scheduleTransferTo", dst.absolutePath)
        pref.setValue("scheduleTransfer", true)
        val screen = openScreen()
        // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives the same 0 = Sunday index that
        // weekDay uses.
        val today = Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1
        val page = File(src, "page.pdf").apply { writeText("scan") }

        // The next day wraps round the week: on Saturday (6) it is (6 + 1) % 7 = 0, Sunday.
        chooseWeekDays(screen, (today + 1) % 7)
        assertEquals(weekDay((today + 1) % 7), pref.getValue("selectedWeekDay", ""))
        assertEquals("weekly", pref.getValue("schduleType", ""))
        StorageUtils2.startScheduledTransfer(app)
        // There is no event to wait for here, so a fixed pause gives a wrongly started transfer
        // time to show up.
        waitFor(1500)
        assertTrue("not on another day", page.exists())

        chooseWeekDays(screen, today)
        assertEquals(weekDay(today), pref.getValue("selectedWeekDay", ""))
        StorageUtils2.startScheduledTransfer(app)
        assertTrue("on its day", waitFor(5000) { File(dst, "page.pdf").exists() && !page.exists() })
    }

    @Test
    fun switchOffStopsTheSchedule() {
        val src = folder("Recordings")
        val dst = folder("RecordingsOut")
        val clip = File(src, "clip.m4a").apply { writeText("rec") }
        pref.setValue("scheduleTransferFrom", src.absolutePath)
        pref.setValue("scheduleTransferTo", dst.absolutePath)
        pref.setValue("scheduleTransfer", true)
        val screen = openScreen()

        click(screen, R.id.swScheduleTransfer)
        // The default true means the check only passes when false has actually been stored.
        assertFalse(pref.getValue("scheduleTransfer", true))
        assertEquals(FileListenerService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        StorageUtils2.startScheduledTransfer(app)
        waitFor(1500)
        assertTrue(clip.exists())
        assertFalse(File(dst, "clip.m4a").exists())
    }
}
