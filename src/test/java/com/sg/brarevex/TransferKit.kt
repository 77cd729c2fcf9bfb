package com.sg.brarevex

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.sg.brarevex.datawraper.storage.AppPref
import com.sg.brarevex.screens.MainScreen
import com.sg.brarevex.screens.MoveSelectionScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** Shared steps of the transfer tests (the person's taps and the host's waiting). */
object TransferKit {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    val pref: AppPref get() = AppPref.getInstance(app)
    val root: File get() = Environment.getExternalStorageDirectory()

    /** Runs the main looper while background work goes on, until [done] or about [ms] pass. */
    fun waitFor(ms: Long = 5000, done: () -> Boolean = { false }): Boolean {
        val end = System.nanoTime() + ms * 1_000_000
        while (System.nanoTime() < end) {
            // the looper's clock moves on with the wait, so delayed posts (the observer's 1 s) come due
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40))
            if (done()) return true
            Thread.sleep(40)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    fun settle() { waitFor(400) }

    /** A folder on the storage, with room reported for its volume. */
    fun folder(name: String): File {
        val f = File(root, name)
        f.mkdirs()
        ShadowStatFs.registerStats(root, 100_000, 100_000, 100_000)
        ShadowStatFs.registerStats(f, 100_000, 100_000, 100_000)
        return f
    }

    /** The storage dashboard, as the start screens open it, with the tour already seen and all-files access given. */
    fun mainScreen(): ActivityController<MainScreen> {
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        pref.setValue("sequence", true)
        ShadowEnvironment.addExternalDir("primary")
        val c = Robolectric.buildActivity(MainScreen::class.java).setup()
        settle()
        return c
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the row of [target] in a folder list; walks down from the storage root. */
    fun browseTo(screen: MoveSelectionScreen, target: File) {
        val chain = generateSequence(target) { it.parentFile }.takeWhile { it != root }.toList().reversed()
        for (dir in chain) {
            settle()
            val rv = screen.findViewById<RecyclerView>(R.id.rvPathSelection)
            rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1000, 20000)
            val titles = (0 until rv.childCount).map { rv.getChildAt(it) }
            val row = titles.firstOrNull { v -> v.findViewsWithText(dir.name) }
            assertNotNull("no row for ${dir.name}", row)
            row!!.findViewById<View>(R.id.llMain).performClick()
        }
        settle()
        assertEquals(target.absolutePath, screen.findViewById<android.widget.TextView>(R.id.tvHeaderTitle).text.toString())
    }

    private fun View.findViewsWithText(text: String): Boolean {
        val out = ArrayList<View>()
        findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT)
        return out.any { (it as? android.widget.TextView)?.text?.toString() == text }
    }

    /** Picks [folder] in the MoveSelectionScreen that [request] opens, then taps the tick. */
    fun pickFolder(request: Intent, folder: File) {
        val pick = Robolectric.buildActivity(MoveSelectionScreen::class.java, request).setup()
        browseTo(pick.get(), folder)
        click(pick.get(), R.id.ivSelect)
        settle()
        assertEquals(Activity.RESULT_OK, shadowOf(pick.get()).resultCode)
    }

    /** The next start of [type] among the services the app asked for (start or startForeground). */
    fun nextService(type: Class<*>): Intent? {
        while (true) {
            val i = shadowOf(app).nextStartedService ?: return null
            if (i.component?.className == type.name) return i
        }
    }

    fun notificationTexts(): List<String> {
        val nm = app.getSystemService(NotificationManager::class.java)
        return shadowOf(nm).allNotifications.map { it.extras.getCharSequence("android.text")?.toString() ?: "" }
    }
}
