/*
 * Covers SD card access from two sides. MainScreen's help dialog leads to a document-tree request
 * with code 700, and the granted Uri is stored under treeUri. SdCardSelectionActivity's folder
 * list is also checked: picking a folder and tapping the move row returns the folder's path and
 * creates the AutoBrareVexCard folder inside it.
 */
package com.sg.brarevex

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sg.brarevex.TransferKit.app
import com.sg.brarevex.TransferKit.click
import com.sg.brarevex.TransferKit.pref
import com.sg.brarevex.TransferKit.waitFor
import com.sg.brarevex.screens.SdCardSelectionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job 22: SD card access (the tree grant, request 700) and the SD card folder choice. */
@RunWith(RobolectricTestRunner::class)
class SdCardAccessTest {
    @Before
    fun host() {
        Host.setUp()
    }

    @Test
    fun treeGrantIsAskedWith700AndKept() {
        val card = File(TransferKit.root.parentFile, "card").apply { mkdirs() }
        pref.setValue("sdcardPath", card.absolutePath)
        val main = TransferKit.mainScreen().get()
        main.requestSdCardAccess()
        val help = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.sd_card_path_title), help.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(app.getString(R.string.sd_card_path_message), help.findViewById<TextView>(R.id.tvContent).text.toString())
        // The tree request is started once the help dialog's OK is tapped.
        help.findViewById<View>(R.id.tvOk).performClick()
        val ask = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ask.intent.action)
        assertEquals(700, ask.requestCode)

        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A")
        // The grant comes back as the data Uri of the result, and its string form is what gets
        // stored.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, Intent().setData(tree))
        assertEquals(tree.toString(), pref.getValue("treeUri", ""))
    }

    @Test
    fun chosenCardFolderIsReturnedWithItsTransferFolder() {
        val card = TransferKit.root.parentFile!! // a folder beside the phone storage, as a card is
        val screen = Robolectric.buildActivity(SdCardSelectionActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvFilePathSelection)
        fun row(name: String): View? {
            // A 200000-pixel tall layout lets the RecyclerView create a child for every row, so
            // the search over childCount covers the whole list rather than only the visible part.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 200000)
            return (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<android.widget.TextView>(R.id.tvFileName).text.toString() == name }
        }
        // Rows appear after an asynchronous listing, so the card row is awaited rather than
        // expected at once.
        assertTrue(waitFor(8000) { row(card.name) != null })
        val shown = list.adapter!!.itemCount
        row(card.name)!!.findViewById<View>(R.id.llMain).performClick()
        Thread.sleep(500) // the folder is listed meanwhile; the shown rows stay until it is handed over
        assertEquals(shown, list.adapter!!.itemCount)
        waitFor(1000)
        assertEquals(1, list.adapter!!.itemCount) // the "up" entry
        click(screen, R.id.llMove)
        // The move row finishes the screen with the chosen folder as the sdcardPath extra.
        assertTrue(screen.isFinishing)
        assertEquals(card.absolutePath, shadowOf(screen).resultIntent.getStringExtra("sdcardPath"))
        assertTrue(File(card, "AutoBrareVexCard").isDirectory)
    }
}
