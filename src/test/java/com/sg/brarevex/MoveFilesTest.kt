/*
 * Drives the move-selection screen end to end under Robolectric. openPicker launches
 * MoveSelectionScreen with the intent FileMover builds, and transferTo browses to a target folder,
 * taps the action row and runs the FileListenerService start the screen queued. Each test then
 * checks the files on disk. A copy keeps the sources and leaves a finished progress dialog, while
 * a move deletes a source only when the copy's MD5 matches. A destination with no free blocks
 * leaves every file in place and shows the storage error toast.
 */
package com.sg.brarevex

import android.app.Activity
import android.widget.TextView
import app.nav.FileMover
import app.util.StorageUtils2
import com.sg.brarevex.TransferKit.app
import com.sg.brarevex.TransferKit.browseTo
import com.sg.brarevex.TransferKit.click
import com.sg.brarevex.TransferKit.folder
import com.sg.brarevex.TransferKit.nextService
import com.sg.brarevex.TransferKit.waitFor
import com.sg.brarevex.fileTransferService.FileListenerService
import com.sg.brarevex.screens.MoveSelectionScreen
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
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Job 17: copy / move chosen files to a folder picked in MoveSelectionScreen, run by FileListenerService. */
@RunWith(RobolectricTestRunner::class)
class MoveFilesTest {
    @Before
    fun host() {
        Host.setUp()
    }

    /** Opens MoveSelectionScreen the way the media, file manager and large-file screens do (FileMover.openMoveSelection). */
    private fun openPicker(files: List<File>, isCopy: Boolean): ActivityController<MoveSelectionScreen> {
        // The caller is a plain Activity; its shadow records the for-result start FileMover makes,
        // which is read back below.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        FileMover().openMoveSelection(caller, 0, ArrayList(files), 800, isCopy)
        val request = shadowOf(caller).nextStartedActivityForResult
        assertEquals(800, request.requestCode)
        // The screen is built from the captured intent itself, so it receives exactly the file
        // list and copy flag FileMover put there.
        return Robolectric.buildActivity(MoveSelectionScreen::class.java, request.intent).setup()
    }

    /** Browses to [target], taps Copy / Move here and runs the service the screen starts. */
    private fun transferTo(screen: MoveSelectionScreen, target: File) {
        browseTo(screen, target)
        click(screen, R.id.llMove)
        val start = nextService(FileListenerService::class.java)
        assertNotNull("the screen starts FileListenerService", start)
        // Robolectric only records a started service, so the queued start intent is replayed by
        // hand with flags 0 and start id 1.
        Robolectric.buildService(FileListenerService::class.java, start).create().startCommand(0, 1)
        // The screen finishing marks the end of the transfer; RESULT_OK is expected even when
        // nothing could be written, since the full-destination test also goes through this helper.
        assertTrue("the screen closes after the transfer", waitFor(6000) { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    /**
     * Each file holds text naming itself, e.g. a.jpg holds "content of a.jpg", so a copy landing
     * under the wrong name would not match its source.
     */
    private fun files(dir: File, vararg names: String) = names.map { File(dir, it).apply { writeText("content of $it") } }

    @Test
    fun copyToChosenFolderKeepsSourcesAndShowsProgress() {
        val pictures = folder("Pictures")
        val chosen = files(pictures, "a.jpg", "b.jpg")
        val target = folder("Backup/Copies")
        val picker = openPicker(chosen, isCopy = true)
        assertEquals(app.getString(R.string.copy_here), picker.get().findViewById<TextView>(R.id.tvMoveHere).text.toString())

        transferTo(picker.get(), target)

        // After two files the dialog counter reads 2/2 and the dialog is already dismissed.
        val progress = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.copying_data), progress.findViewById<TextView>(R.id.tvDialogTitle).text.toString())
        assertEquals("2/2", progress.findViewById<TextView>(R.id.tvProgressCount).text.toString())
        assertFalse(progress.isShowing)
        for (f in chosen) {
            assertTrue(f.exists())
            assertEquals(f.readText(), File(target, f.name).readText())
        }
    }

    @Test
    fun moveDeletesSourcesOnlyAfterTheCopyMatches() {
        val music = folder("Music")
        val chosen = files(music, "song.mp3")
        // The hash is taken before the move because the source no longer exists afterwards.
        val md5 = StorageUtils2.computeMd5(chosen[0])
        val target = folder("SdMusic")
        transferTo(openPicker(chosen, isCopy = false).get(), target)
        assertFalse(chosen[0].exists())
        assertEquals(md5, StorageUtils2.computeMd5(File(target, "song.mp3")))

        // A copy that differs from its source is dropped and the source is kept.
        val source = files(music, "keep.mp3")[0]
        // The target already holds different text under the source's name, so the comparison in
        // rescanAfterTransfer sees a mismatch.
        val badCopy = File(target, "keep.mp3").apply { writeText("damaged") }
        FileMover().rescanAfterTransfer(app, source, badCopy, null)
        assertTrue(source.exists())
        assertFalse(badCopy.exists())
    }

    @Test
    fun fullDestinationLeavesFilesAndReportsIt() {
        val chosen = files(folder("Movies"), "big.mp4")
        val target = folder("Full")
        // The target is registered with 100 blocks, of which 0 are free and 0 available, so any
        // file is too big for it.
        ShadowStatFs.registerStats(target, 100, 0, 0)
        transferTo(openPicker(chosen, isCopy = false).get(), target)
        assertEquals(app.getString(R.string.storage_error), ShadowToast.getTextOfLatestToast())
        assertTrue(chosen[0].exists())
        assertFalse(File(target, "big.mp4").exists())
    }
}
