/*
 * Exercises StorageActivity, the media library reached from the internal storage and SD card
 * entries, and the image preview it opens. Files of every kind share folders, so each tab must
 * filter by kind and group by folder. tab() selects a tab and waits until its MediaListFragment
 * reports dataLoaded with files; only then are files, directories, selectedFiles or rows read.
 * Copy and move hand the selection over through AppPaths.selectedFiles, which Host.setUp clears
 * along with the preview's file list and the view models' shared page signal.
 */
package com.sg.brarevex

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.apkfiles.MediaListFragment
import app.util.AppPaths
import com.google.android.material.tabs.TabLayout
import com.sg.brarevex.FilesTestSupport.click
import com.sg.brarevex.FilesTestSupport.confirm
import com.sg.brarevex.FilesTestSupport.file
import com.sg.brarevex.FilesTestSupport.fromMainScreen
import com.sg.brarevex.FilesTestSupport.root
import com.sg.brarevex.FilesTestSupport.row
import com.sg.brarevex.FilesTestSupport.start
import com.sg.brarevex.FilesTestSupport.waitFor
import com.sg.brarevex.screens.ImagePreviewScreen
import com.sg.brarevex.screens.MoveSelectionScreen
import com.sg.brarevex.screens.StorageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Jobs 14 and 15: the media library (internal storage and SD card) and the image preview. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCardVolume::class])
class MediaLibraryTest {

    /**
     * Host.setUp resets state the media view models share across activities, so one test's tabs
     * cannot feed the next. ShadowCardVolume.card is cleared, so only tests calling sdCard() have
     * a card.
     */
    @Before
    fun setUp() {
        Host.setUp()
        ShadowCardVolume.card = null
        // folders mixing kinds, so each tab must pick its own
        for (p in listOf("Pictures/a.jpg", "Pictures/b.png", "DCIM/c.jpg", "Movies/v.mp4", "Download/w.mkv",
                "Music/s.mp3", "Download/t.wav", "Documents/d.pdf", "Download/e.docx", "Download/app.apk",
                "Download/notes.bin", ".hidden/h.jpg")) {
            // notes.bin fits no tab and .hidden/h.jpg is in no image set, so unknown kinds and
            // dot-folders must stay out of every list.
            file(root, p)
        }
    }

    /**
     * screenType 0 taps the internal storage entry and any other value the SD card entry. The
     * intent must carry the same screenType extra (-1 when absent, which fails) before the
     * activity is built from it.
     */
    private fun library(screenType: Int): StorageActivity {
        val intent = fromMainScreen(if (screenType == 0) R.id.llInternalStorage else R.id.llSdCard)
        assertEquals(StorageActivity::class.java.name, intent.component!!.className)
        assertEquals(screenType, intent.getIntExtra("screenType", -1))
        return start(StorageActivity::class.java, intent)
    }

    /**
     * Loading is asynchronous. Because the wait also needs a non-empty file list, a tab with no
     * files of its kind would time out here.
     */
    private fun tab(a: StorageActivity, index: Int): MediaListFragment {
        a.findViewById<TabLayout>(R.id.tlInternal).getTabAt(index)!!.select()
        waitFor("tab $index loaded") { a.currentFragment?.dataLoaded == true && a.currentFragment!!.files.isNotEmpty() }
        return a.currentFragment!!
    }

    /**
     * A set, because file order within a tab is not asserted.
     */
    private fun names(f: MediaListFragment) = f.files.map { it.name }.toSet()

    /**
     * A list, because folder order is asserted: "All" first, then the folders in name order, e.g.
     * DCIM before Pictures.
     */
    private fun folders(f: MediaListFragment) = f.directories.map { it.name }

    private fun filesView(f: MediaListFragment) = f.requireView().findViewById<RecyclerView>(R.id.rvAllFiles)

    @Test
    fun internalStorageFromMainScreenListsImagesByFolder() {
        val a = library(0)
        val images = tab(a, 0)
        assertEquals(setOf("a.jpg", "b.png", "c.jpg"), names(images))
        assertEquals(listOf("All", "DCIM", "Pictures"), folders(images))
        val strip = images.requireView().findViewById<RecyclerView>(R.id.rvDirectory)
        assertEquals("All", row(strip, 0).findViewById<TextView>(R.id.tvImageName).text.toString())
        assertEquals(3, filesView(images).adapter!!.itemCount)
        // item views are inflated without a parent: their sizes must hold before any picture loads
        val dp = a.resources.displayMetrics.density
        // Expected pixels are the dp size times display density, truncated by toInt(); the rows
        // are laid out by row() before width and height are read.
        assertEquals("folder width", (88 * dp).toInt(), row(strip, 0).width)
        assertEquals("tile height", (120 * dp).toInt(), row(filesView(images), 0).height)
    }

    @Test
    fun eachTabListsOnlyItsKindByFolder() {
        val a = library(0)
        // By tab index: images, videos, audio, documents, APKs. Download holds one file of four
        // different kinds, so it appears as a folder under four tabs, each counting only its own
        // file.
        val expected = listOf(
            setOf("a.jpg", "b.png", "c.jpg") to listOf("All", "DCIM", "Pictures"),
            setOf("v.mp4", "w.mkv") to listOf("All", "Download", "Movies"),
            setOf("s.mp3", "t.wav") to listOf("All", "Download", "Music"),
            setOf("d.pdf", "e.docx") to listOf("All", "Documents", "Download"),
            setOf("app.apk") to listOf("All", "Download"))
        for ((i, e) in expected.withIndex()) {
            val f = tab(a, i)
            assertEquals("tab $i", e.first, names(f))
            assertEquals("tab $i folders", e.second, folders(f))
            // The adapter's row count must equal the file set's size, one row per listed file.
            assertEquals("tab $i rows", e.first.size, filesView(f).adapter!!.itemCount)
        }
    }

    @Test
    fun sdCardFromMainScreenListsTheCardOnly() {
        val sd = FilesTestSupport.sdCard()
        file(sd, "Camera/x.jpg")
        file(sd, "Camera/y.jpg")
        val images = tab(library(1), 0)
        assertEquals(setOf("x.jpg", "y.jpg"), names(images))
        assertEquals(listOf("All", "Camera"), folders(images))
    }

    @Test
    fun folderPickAndSearchNarrowTheList() {
        val a = library(0)
        val images = tab(a, 0)
        val strip = images.requireView().findViewById<RecyclerView>(R.id.rvDirectory)
        // Strip position 2 is Pictures (after All and DCIM), so picking it narrows to a.jpg and
        // b.png; position 0, All, brings back all three.
        click(row(strip, 2).findViewById(R.id.llMain))
        waitFor("folder shown") { names(images) == setOf("a.jpg", "b.png") }
        click(row(strip, 0).findViewById(R.id.llMain))
        waitFor("all shown") { names(images).size == 3 }

        val search = a.findViewById<SearchView>(R.id.svSearch)
        // Of a.jpg, b.png and c.jpg only b.png contains "b", so the adapter holds one row; the
        // search filters the adapter, so the count is read there and not from files. An empty
        // query restores three.
        search.setQuery("b", false)
        waitFor("search") { filesView(images).adapter!!.itemCount == 1 }
        search.setQuery("", false)
        waitFor("search cleared") { filesView(images).adapter!!.itemCount == 3 }
    }

    @Test
    fun deleteRemovesTheChosenFileOnEveryTab() {
        val a = library(0)
        for (i in 0..4) {
            val f = tab(a, i)
            val before = f.files.size
            val rv = filesView(f)
            // Each tab's item long-presses on a different view: image and video tiles on
            // ivMediaImage, audio rows on llMain, documents and APKs on fmDocMain.
            val item = listOf(R.id.ivMediaImage, R.id.ivMediaImage, R.id.llMain, R.id.fmDocMain, R.id.fmDocMain)[i]
            row(rv, 0).findViewById<android.view.View>(item).performLongClick()
            FilesTestSupport.idle()
            assertEquals("tab $i selected", 1, f.selectedFiles.size)
            val victim = f.selectedFiles[0]
            click(a.findViewById(R.id.llDelete))
            confirm()
            // Delete finishes asynchronously; both the disk and the fragment's files must lose the
            // file before the next tab is selected.
            waitFor("tab $i deleted") { !victim.exists() && f.files.size == before - 1 }
            assertFalse(f.files.contains(victim))
        }
    }

    @Test
    fun backLeavesTheSelectionOfTheShownTab() {
        val a = library(0)
        val videos = tab(a, 1)
        row(filesView(videos), 0).findViewById<android.view.View>(R.id.ivMediaImage).performLongClick()
        FilesTestSupport.idle()
        assertEquals(1, videos.selectedFiles.size)
        a.onBackPressed()
        FilesTestSupport.idle()
        assertTrue(videos.selectedFiles.isEmpty())
        assertFalse(a.isFinishing)
    }

    @Test
    fun copyHandsTheChosenFilesToMoveSelection() {
        val a = library(0)
        val images = tab(a, 0)
        a.findViewById<android.widget.CheckBox>(R.id.cbCheckAll).performClick()
        FilesTestSupport.idle()
        assertEquals(3, images.selectedFiles.size)
        click(a.findViewById(R.id.llCopy))
        val next = shadowOf(a).nextStartedActivityForResult
        assertEquals(MoveSelectionScreen::class.java.name, next.intent.component!!.className)
        assertTrue(next.intent.getBooleanExtra("isCopy", false))
        assertEquals(images.files.toSet(), AppPaths.selectedFiles.toSet())
    }

    @Test
    fun imagePreviewSwipesDeletesAndShares() {
        val a = library(0)
        val images = tab(a, 0)
        val first = images.files[0]
        click(row(filesView(images), 0).findViewById(R.id.ivMediaImage))
        val next = shadowOf(a).nextStartedActivityForResult
        assertEquals(ImagePreviewScreen::class.java.name, next.intent.component!!.className)

        val preview = start(ImagePreviewScreen::class.java, next.intent)
        val title = preview.findViewById<TextView>(R.id.tvHeaderTitle)
        assertEquals(first.nameWithoutExtension, title.text.toString())
        val pager = preview.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpPreview)
        assertEquals(3, pager.adapter!!.count)
        pager.setCurrentItem(1, false)
        FilesTestSupport.idle()
        val second = images.files[1]
        assertEquals(second.nameWithoutExtension, title.text.toString())

        click(preview.findViewById(R.id.llShare))
        val share = shadowOf(preview).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)

        // Deleting on page 1 removes that file from disk at once and shrinks the pager from three
        // pages to two; back then sets RESULT_OK for the library.
        click(preview.findViewById(R.id.llDelete))
        confirm()
        assertFalse(second.exists())
        assertEquals(2, pager.adapter!!.count)
        preview.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
    }
}
