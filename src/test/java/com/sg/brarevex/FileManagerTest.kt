/*
 * Drives the file manager screen through MainScreen's entry, over a small tree written to the
 * external storage root before each test. Each test reaches the screen with manager(), which
 * checks the intent MainScreen starts and then builds the screen from it. After every navigation,
 * shown() must run before rowOf() or a click, because it waits until the header names the folder
 * and the progress overlay is gone. Selections, dialogs and started activities are read back
 * through Robolectric shadows and AppPaths.selectedFiles, which Host.setUp clears.
 */
package com.sg.brarevex

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppPaths
import com.sg.brarevex.FilesTestSupport.click
import com.sg.brarevex.FilesTestSupport.confirm
import com.sg.brarevex.FilesTestSupport.file
import com.sg.brarevex.FilesTestSupport.fromMainScreen
import com.sg.brarevex.FilesTestSupport.root
import com.sg.brarevex.FilesTestSupport.row
import com.sg.brarevex.FilesTestSupport.start
import com.sg.brarevex.FilesTestSupport.waitFor
import com.sg.brarevex.screens.FileManagerScreen
import com.sg.brarevex.screens.MoveSelectionScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job 16: the file manager. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCardVolume::class])
class FileManagerTest {

    /**
     * Host.setUp runs before any file is written so the previous test's process-wide state is
     * reset. Clearing ShadowCardVolume.card leaves no second volume unless a test calls sdCard().
     * The fixture mixes upper and lower case names, a nested folder and a dot-folder, so ordering,
     * descent and hidden entries can each be checked.
     */
    @Before
    fun setUp() {
        Host.setUp()
        ShadowCardVolume.card = null
        for (p in listOf("beta/one.txt", "Alpha/two.txt", "Alpha/Inner/three.txt", "zeta.pdf", "Apple.txt", ".secret/x.txt")) {
            file(root, p)
        }
    }

    /**
     * Checks that the started intent targets FileManagerScreen with FileManagerType "fileManager",
     * then builds the screen from that same intent so it sees the extras MainScreen set.
     */
    private fun manager(): FileManagerScreen {
        val intent = fromMainScreen(R.id.llFileManager)
        assertEquals(FileManagerScreen::class.java.name, intent.component!!.className)
        assertEquals("fileManager", intent.getStringExtra("FileManagerType"))
        return start(FileManagerScreen::class.java, intent)
    }

    private fun list(a: FileManagerScreen) = a.findViewById<RecyclerView>(R.id.rvFilePathSelection)

    /**
     * The header shows the absolute path of the listed folder, which shown() uses to tell which
     * folder is on screen.
     */
    private fun header(a: FileManagerScreen) = a.findViewById<TextView>(R.id.tvHeaderTitle).text.toString()

    /** The names shown, in order, once the folder [dir] is listed. */
    private fun shown(a: FileManagerScreen, dir: File): List<String> {
        // Listing is asynchronous, so both conditions must hold before the rows belong to dir;
        // otherwise the previous folder's rows could be read.
        waitFor("listing of $dir") { header(a) == dir.absolutePath && a.findViewById<View>(R.id.rlProgress).visibility != View.VISIBLE }
        val rv = list(a)
        // row() lays the list out tall enough for every position to have a view holder, so all
        // itemCount names are read.
        return (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(R.id.tvFileName).text.toString() }
    }

    private fun rowOf(a: FileManagerScreen, name: String): View {
        val rv = list(a)
        // first() throws NoSuchElementException when no row has this name, which fails the test;
        // callers run shown() first so the list matches the folder.
        val i = (0 until rv.adapter!!.itemCount).first { row(rv, it).findViewById<TextView>(R.id.tvFileName).text == name }
        return row(rv, i).findViewById(R.id.llMain)
    }

    /**
     * The expectation is built from the disk itself: entries not starting with a dot, folders
     * before files, each group sorted case-insensitively, so "Alpha" precedes "beta" and
     * "Apple.txt" precedes "zeta.pdf".
     */
    @Test
    fun fileManagerFromMainScreenBrowsesFoldersFirstByName() {
        val a = manager()
        val names = shown(a, root)
        val kids = root.listFiles()!!.filter { !it.name.startsWith(".") }
        val dirs = kids.filter { it.isDirectory }.map { it.name }.sortedBy { it.lowercase() }
        val files = kids.filter { it.isFile }.map { it.name }.sortedBy { it.lowercase() }
        assertEquals(dirs + files, names)
        // Pins known names so an empty or wrong root cannot pass just by matching an expectation
        // computed from the same wrong folder.
        assertTrue(names.containsAll(listOf("Alpha", "beta", "Apple.txt", "zeta.pdf")))

        // Alpha holds the folder Inner and the file two.txt, so folders-first order shows Inner
        // first; back must restore the root listing unchanged.
        click(rowOf(a, "Alpha"))
        assertEquals(listOf("Inner", "two.txt"), shown(a, File(root, "Alpha")))
        a.onBackPressed()
        assertEquals(names, shown(a, root))
    }

    @Test
    fun openingAFileGoesThroughAChooserAndAnApkAsksFirst() {
        file(root, "tool.apk")
        file(root, "report.docx")
        val a = manager()
        shown(a, root)
        click(rowOf(a, "zeta.pdf"))
        val open = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, open.action)
        assertEquals(Intent.ACTION_VIEW, open.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        click(rowOf(a, "report.docx")) // a Word file is offered to document apps, not to text viewers
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)

        // The tap on the APK starts nothing by itself; an activity starts only after the confirm
        // dialog's OK is pressed.
        click(rowOf(a, "tool.apk"))
        assertEquals(null, shadowOf(a).nextStartedActivity)
        confirm()
        assertTrue(shadowOf(a).nextStartedActivity != null)
    }

    @Test
    fun newFolderRenameAndDelete() {
        val a = manager()
        shown(a, root)
        click(a.findViewById(R.id.llCreateNew))
        var dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edtDirectoryName).setText("Fresh")
        click(dialog.findViewById(R.id.btnCreate))
        val fresh = File(root, "Fresh")
        assertTrue(fresh.isDirectory)
        assertEquals(emptyList<String>(), shown(a, fresh)) // the new folder opens
        a.onBackPressed()
        assertTrue(shown(a, root).contains("Fresh"))

        // A long press enters selection mode, which shows the rename action; idle() runs the
        // posted UI changes before visibility is read.
        rowOf(a, "Fresh").performLongClick()
        FilesTestSupport.idle()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llRename).visibility)
        click(a.findViewById(R.id.llRename))
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edtDirectoryName).setText("Renamed")
        click(dialog.findViewById(R.id.btnCreate))
        val renamed = File(root, "Renamed")
        assertTrue(renamed.isDirectory)
        assertFalse(fresh.exists())
        // The folder is already renamed on disk, but the list may refresh later, so shown() is
        // polled until Renamed appears.
        waitFor("renamed listed") { shown(a, root).contains("Renamed") }

        rowOf(a, "Renamed").performLongClick()
        FilesTestSupport.idle()
        click(a.findViewById(R.id.llDelete))
        confirm()
        // Delete asks first; the step passes only when the folder is gone from disk and from the
        // listing.
        waitFor("deleted") { !renamed.exists() && !shown(a, root).contains("Renamed") }
    }

    @Test
    fun sdCardIsChosenFromTheStorageChooser() {
        // sdCard() saves a folder as the card path and mounts it through ShadowCardVolume before
        // the screen starts, which makes the storage chooser visible.
        val card = FilesTestSupport.sdCard()
        file(card, "Camera/x.jpg")
        val a = manager()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llChooseStorage).visibility)
        click(a.findViewById(R.id.tvSdCard))
        val names = shown(a, card)
        assertTrue(names.contains("Camera"))
        assertEquals(card.list()!!.filter { !it.startsWith(".") }.size, names.size) // the card's, not the phone's
        // The storage label shows the app's SD card string once the card is chosen.
        assertEquals(a.getString(R.string.sd_card), a.findViewById<TextView>(R.id.tvStorage).text.toString())
    }

    @Test
    fun copyHandsTheSelectionToMoveSelection() {
        val a = manager()
        shown(a, root)
        rowOf(a, "Apple.txt").performLongClick()
        FilesTestSupport.idle()
        click(rowOf(a, "zeta.pdf"))
        click(a.findViewById(R.id.llMove))
        val next = shadowOf(a).nextStartedActivityForResult
        assertEquals(MoveSelectionScreen::class.java.name, next.intent.component!!.className)
        assertFalse(next.intent.getBooleanExtra("isCopy", true))
        assertEquals(setOf(File(root, "Apple.txt"), File(root, "zeta.pdf")), AppPaths.selectedFiles.toSet())
    }
}
