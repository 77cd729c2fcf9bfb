package com.sg.brarevex

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.rm.rmswitch.RMSwitch
import com.sg.brarevex.TransferKit.app
import com.sg.brarevex.TransferKit.click
import com.sg.brarevex.TransferKit.folder
import com.sg.brarevex.TransferKit.nextService
import com.sg.brarevex.TransferKit.pickFolder
import com.sg.brarevex.TransferKit.pref
import com.sg.brarevex.TransferKit.settle
import com.sg.brarevex.TransferKit.waitFor
import com.sg.brarevex.datawraper.model.AutoTransferModel
import com.sg.brarevex.datawraper.storage.database.AutoTransferDatabase
import com.sg.brarevex.fileTransferService.FileListenerService
import com.sg.brarevex.screens.AutoFileTransferScreen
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job 20: auto transfer pairs on the AutoFileTransferScreen's second tab. */
@RunWith(RobolectricTestRunner::class)
class AutoTransferTest {
    @Before
    fun host() {
        Host.setUp()
        pref.setValue("autotransferScreen", true) // the first-visit tour has been seen
    }

    /** The screen as MainScreen's cvAutoTransfer card opens it (request 900), on the auto tab. */
    private fun openFromMainScreen(): ActivityController<AutoFileTransferScreen> {
        val main = TransferKit.mainScreen()
        click(main.get(), R.id.cvAutoTransfer)
        val started = shadowOf(main.get()).nextStartedActivityForResult
        assertEquals(AutoFileTransferScreen::class.java.name, started.intent.component!!.className)
        assertEquals(900, started.requestCode)
        return openScreen(started.intent)
    }

    private fun openScreen(intent: android.content.Intent = android.content.Intent(app, AutoFileTransferScreen::class.java)): ActivityController<AutoFileTransferScreen> {
        val screen = Robolectric.buildActivity(AutoFileTransferScreen::class.java, intent).setup()
        screen.get().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        settle()
        return screen
    }

    private fun rows(screen: Activity) = screen.findViewById<LinearLayout>(R.id.llAutoTransfer)

    /** Taps From (or To) on row [index], picks [dir] in MoveSelectionScreen and returns the result. */
    private fun choose(screen: AutoFileTransferScreen, index: Int, side: Int, dir: File) {
        rows(screen).getChildAt(index).findViewById<android.view.View>(side).performClick()
        settle()
        val request = shadowOf(screen).nextStartedActivityForResult
        pickFolder(request.intent, dir)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null)
        settle()
    }

    private fun savePairThroughScreen(screen: AutoFileTransferScreen, src: File, dst: File) {
        choose(screen, 0, R.id.llTransferFrom, src)
        choose(screen, 0, R.id.llTransferTo, dst)
    }

    @Test
    fun newFileInSourceIsMovedToDestination() {
        val src = folder("Camera")
        val dst = folder("Backup/Camera")
        val screen = openFromMainScreen()
        savePairThroughScreen(screen.get(), src, dst)

        click(screen.get(), R.id.swAuto)
        assertTrue(pref.getValue("isTransfer", false))
        val service = nextService(FileListenerService::class.java)
        assertNotNull("the switch starts FileListenerService", service)
        Robolectric.buildService(FileListenerService::class.java, service).create().startCommand(0, 1)
        settle()

        val photo = File(src, "IMG_1.jpg")
        photo.writeText("new photo")
        assertTrue(waitFor(8000) { File(dst, "IMG_1.jpg").exists() && !photo.exists() })
        assertEquals("new photo", File(dst, "IMG_1.jpg").readText())
        assertTrue(waitFor(2000) { TransferKit.notificationTexts().any { it.contains("IMG_1.jpg") } })
    }

    @Test
    fun pairSurvivesReopeningTheScreen() {
        val src = folder("Download")
        val dst = folder("Archive")
        val first = openScreen()
        savePairThroughScreen(first.get(), src, dst)
        first.get().onBackPressed()
        settle()
        assertTrue(first.get().isFinishing)
        first.pause().stop().destroy()

        val again = openScreen()
        val row = rows(again.get())
        assertEquals(1, row.childCount)
        assertEquals(src.absolutePath, row.getChildAt(0).findViewById<TextView>(R.id.tvTransferFrom).text.toString())
        assertEquals(dst.absolutePath, row.getChildAt(0).findViewById<TextView>(R.id.tvTransferTo).text.toString())
    }

    @Test
    fun switchOffStopsTheTransfer() {
        val src = folder("Screenshots")
        val dst = folder("Old")
        savePair(src, dst)
        pref.setValue("isTransfer", true)
        val screen = openScreen()
        assertTrue(screen.get().findViewById<RMSwitch>(R.id.swAuto).isChecked)
        Robolectric.buildService(FileListenerService::class.java, nextService(FileListenerService::class.java)).create().startCommand(0, 1)
        settle()

        click(screen.get(), R.id.swAuto)
        assertFalse(pref.getValue("isTransfer", true))
        val stopped = shadowOf(app).nextStoppedService
        assertEquals(FileListenerService::class.java.name, stopped?.component?.className)

        val shot = File(src, "shot.png")
        shot.writeText("x")
        waitFor(2500)
        assertTrue(shot.exists())
        assertFalse(File(dst, "shot.png").exists())
    }

    @Test
    fun thirdPairNeedsThePurchase() {
        savePair(folder("A"), folder("B"))
        savePair(folder("C"), folder("D"))
        val screen = openScreen()
        assertEquals(2, rows(screen.get()).childCount)

        click(screen.get(), R.id.tvAddNewLocation)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue("unpaid: the purchase dialog", dialog != null && dialog.isShowing && dialog.findViewById<android.view.View>(R.id.btnOk) != null)
        assertEquals(2, rows(screen.get()).childCount)
        dialog.dismiss()

        pref.setValue("REMOVE_ADS_KEY", true)
        click(screen.get(), R.id.tvAddNewLocation)
        assertEquals(3, rows(screen.get()).childCount)
    }

    @Test
    fun subFoldersMoveOnlyWhenIncluded() {
        val src = folder("Docs")
        val dst = folder("DocsOut")
        File(src, "work").mkdirs()
        savePair(src, dst)
        pref.setValue("includeSubDir", false)
        pref.setValue("isTransfer", true)
        Robolectric.buildService(FileListenerService::class.java).create().startCommand(0, 1)
        waitFor(1000)

        val nested = File(src, "work/a.txt")
        nested.writeText("nested")
        val top = File(src, "b.txt")
        top.writeText("top")
        assertTrue("moved: ${dst.list()?.toList()} left: ${src.list()?.toList()} notes: ${TransferKit.notificationTexts()}", waitFor(8000) { File(dst, "b.txt").exists() })
        assertTrue(nested.exists())
        assertFalse(File(dst, "work/a.txt").exists())
    }

    private fun savePair(src: File, dst: File) {
        val m = AutoTransferModel()
        m.sourcePath = src.absolutePath
        m.destinationPath = dst.absolutePath
        AutoTransferDatabase.getAppDatabase(app).daoAutoTransfer().insert(m)
    }
}
