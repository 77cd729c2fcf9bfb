package com.sg.brarevex

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.screens.MainScreen
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** Shared steps of the files-area tests (media library, file manager, large files). */
internal object FilesTestSupport {

    val root: File get() = Environment.getExternalStorageDirectory()

    fun file(base: File, path: String, size: Long = 10): File {
        val f = File(base, path)
        f.parentFile!!.mkdirs()
        java.io.RandomAccessFile(f, "rw").use { it.setLength(size) }
        return f
    }

    fun pref(): AppPref = AppPref.getInstance(RuntimeEnvironment.getApplication())

    /** Idles the main looper until [done] holds, for at most a few seconds. */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun click(v: View) {
        v.performClick()
        idle()
    }

    /**
     * The storage dashboard the app routes to, with the tour done and all-files access granted:
     * taps [viewId] and returns the intent of the screen it starts.
     */
    fun fromMainScreen(viewId: Int): Intent {
        pref().setValue("sequence", true)
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.addExternalDir("primary")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        val main = Robolectric.buildActivity(MainScreen::class.java).setup().get()
        idle()
        click(main.findViewById(viewId))
        return shadowOf(main).nextStartedActivity
            ?: throw AssertionError("MainScreen started no screen")
    }

    /**
     * A folder on this machine saved as the app's SD card path; under [ShadowCardVolume] it is
     * also a mounted second volume with a size, so MainScreen shows and keeps it.
     */
    fun sdCard(): File {
        val card = File(root.parentFile, "card")
        card.mkdirs()
        pref().setValue("sdcardPath", card.absolutePath)
        ShadowCardVolume.card = card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(File(card, "Android/data/com.sg.brarevex/files"), 1_000_000, 600_000, 600_000)
        return card
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent): T {
        val a = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return a
    }

    /** Lays [rv] out tall enough for every row and returns the row view at [pos]. */
    fun row(rv: RecyclerView, pos: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return rv.findViewHolderForAdapterPosition(pos)?.itemView
            ?: throw AssertionError("no row $pos of ${rv.adapter?.itemCount}")
    }

    /** Presses the confirming button of the dialog shown last. */
    fun confirm(buttonId: Int = R.id.btnOk) {
        click(ShadowDialog.getLatestDialog().findViewById(buttonId))
    }
}
