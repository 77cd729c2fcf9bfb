/*
 * Checks the large-files screen, which MainScreen opens from the ad-free entry only once
 * REMOVE_ADS_KEY is set. The fixture writes files around threshold, plus big files under
 * Android/obb and a dot-folder. The expected list holds only huge.bin, mid.zip and film.mkv: a
 * file at threshold is kept, one byte below is dropped, and so are the obb and hidden files.
 * largeFiles() waits for the scan to end before any row is read, and the total label is compared
 * with StorageUtils2.formatFileSize of the summed sizes.
 */
package com.sg.brarevex

import android.content.Intent
import android.view.View
import app.util.AppPaths
import com.sg.brarevex.screens.MoveSelectionScreen
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.StorageUtils2
import com.sg.brarevex.FilesTestSupport.click
import com.sg.brarevex.FilesTestSupport.confirm
import com.sg.brarevex.FilesTestSupport.file
import com.sg.brarevex.FilesTestSupport.fromMainScreen
import com.sg.brarevex.FilesTestSupport.root
import com.sg.brarevex.FilesTestSupport.row
import com.sg.brarevex.FilesTestSupport.start
import com.sg.brarevex.FilesTestSupport.waitFor
import com.sg.brarevex.screens.LargeFileScreen
import com.sg.brarevex.screens.MainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 18: large files, behind the ad-free purchase. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCardVolume::class])
class LargeFilesTest {
    /**
     * film.mkv is made exactly this size and almost.mkv one byte less, which pins the boundary:
     * the first is listed, the second is not.
     */
    private val threshold = 100_857_600L // the scanner's own limit

    @Before
    fun setUp() {
        Host.setUp()
        ShadowCardVolume.card = null
        // sparse files: sizes without the disk space
        file(root, "Big/huge.bin", 300_000_000)
        file(root, "Movies/film.mkv", threshold)
        file(root, "Movies/almost.mkv", threshold - 1)
        file(root, "Download/mid.zip", 150_000_000)
        // Both files are far above the limit yet absent from every expected list, so the scan has
        // to skip Android/obb and dot-folders.
        file(root, "Android/obb/game.obb", 400_000_000)
        file(root, ".cache/blob", 400_000_000)
        file(root, "small.txt", 10)
    }

    /**
     * count is the number of rows expected when the scan ends; a different number times out in
     * waitFor. The progress bar must also be hidden, so a list still filling is never read.
     */
    private fun largeFiles(count: Int = 3): LargeFileScreen {
        FilesTestSupport.pref().setValue("REMOVE_ADS_KEY", true) // paid, set by the test only
        val intent = fromMainScreen(R.id.ivAdFree)
        assertEquals(LargeFileScreen::class.java.name, intent.component!!.className)
        val a = start(LargeFileScreen::class.java, intent)
        waitFor("scan") { list(a).adapter?.itemCount == count && a.findViewById<View>(R.id.pbProgress).visibility != View.VISIBLE }
        return a
    }

    private fun list(a: LargeFileScreen) = a.findViewById<RecyclerView>(R.id.rvLargeFileList)

    /**
     * Each name is read through row(), which lays the list out so every position is bound.
     */
    private fun names(a: LargeFileScreen) = (0 until list(a).adapter!!.itemCount).map {
        row(list(a), it).findViewById<TextView>(R.id.tvJunkFileName).text.toString()
    }

    private fun total(a: LargeFileScreen) = a.findViewById<TextView>(R.id.tvLargeFileSize).text.toString()

    /**
     * Largest first: 300 000 000, then 150 000 000, then threshold. The total text is " :- "
     * followed by the formatted sum of those three sizes.
     */
    @Test
    fun paidListsExactlyTheLargeFilesLargestFirstWithTheTotal() {
        val a = largeFiles()
        assertEquals(listOf("huge.bin", "mid.zip", "film.mkv"), names(a))
        assertEquals(" :- " + StorageUtils2.formatFileSize(300_000_000.0 + 150_000_000 + threshold), total(a))
    }

    @Test
    fun unpaidShowsTheBuyDialogInstead() {
        FilesTestSupport.pref().setValue("sequence", true)
        val main = Robolectric.buildActivity(MainScreen::class.java).setup().get()
        FilesTestSupport.idle()
        click(main.findViewById(R.id.ivAdFree))
        assertNull(shadowOf(main).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(true, dialog.isShowing)
        assertEquals(true, dialog.findViewById<View>(R.id.tvBuy) != null)
    }

    @Test
    fun deleteRemovesTheChosenFileFromStorageListAndTotal() {
        val a = largeFiles()
        row(list(a), 1).findViewById<View>(R.id.clMain).performLongClick()
        FilesTestSupport.idle()
        click(a.findViewById(R.id.llDelete))
        confirm()
        waitFor("deleted") { list(a).adapter!!.itemCount == 2 }
        assertFalse(java.io.File(root, "Download/mid.zip").exists())
        assertEquals(listOf("huge.bin", "film.mkv"), names(a))
        assertEquals(" :- " + StorageUtils2.formatFileSize(300_000_000.0 + threshold), total(a))
    }

    @Test
    fun tapOpensEachFileByItsKind() {
        // One byte over the limit, so the scan lists a fourth row and largeFiles(4) waits for it.
        file(root, "Pictures/photo.jpg", threshold + 1)
        val a = largeFiles(4)
        val types = mutableMapOf<String, String?>()
        for (name in listOf("photo.jpg", "film.mkv", "mid.zip")) {
            click(row(list(a), names(a).indexOf(name)).findViewById(R.id.clMain))
            val chooser = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            types[name] = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type
        }
        assertEquals(mapOf("photo.jpg" to "image/*", "film.mkv" to "video/*", "mid.zip" to types["mid.zip"]), types)
        assertEquals(false, types["mid.zip"]!!.startsWith("image") || types["mid.zip"]!!.startsWith("video"))
    }

    @Test
    fun moveHandsTheChosenFilesToMoveSelection() {
        FilesTestSupport.sdCard()
        val a = largeFiles()
        row(list(a), 0).findViewById<View>(R.id.clMain).performLongClick()
        FilesTestSupport.idle()
        click(a.findViewById(R.id.llMove))
        val next = shadowOf(a).nextStartedActivityForResult
        assertEquals(MoveSelectionScreen::class.java.name, next.intent.component!!.className)
        assertEquals(3823, next.requestCode)
        assertEquals(listOf(java.io.File(root, "Big/huge.bin")), AppPaths.selectedFiles.toList())
        assertEquals("the header leaves selection", a.getString(R.string.large), a.findViewById<TextView>(R.id.tvHeaderTitle).text.toString())
    }
}
