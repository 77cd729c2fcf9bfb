/*
 * Checks the move-apps screen and its help screen against packages installed into Robolectric's
 * package manager, using TransferKit's helpers. install() registers each package with flags, an
 * install location and a launcher activity. rows() finds the current ViewPager2 page by fragment
 * tag and lays its list out before children are read. By the expected lists, tab 0 shows the
 * auto-location app, tab 1 the one flagged on external storage, and tab 2 the internal-only app; a
 * long press and the move action open the system app details settings for that package.
 */
package com.sg.brarevex

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.sg.brarevex.TransferKit.app
import com.sg.brarevex.TransferKit.click
import com.sg.brarevex.TransferKit.pref
import com.sg.brarevex.TransferKit.settle
import com.sg.brarevex.screens.AppMoveInfoScreen
import com.sg.brarevex.screens.MoveAppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job 19: move apps (MoveAppActivity with its three AppListFragment tabs; AppMoveInfoScreen). */
@RunWith(RobolectricTestRunner::class)
class MoveAppsTest {
    @Before
    fun host() {
        Host.setUp()
    }

    /**
     * Gives the package a source path under /data/app and an activity with a MAIN/LAUNCHER filter,
     * so queries for launcher activities find it.
     */
    private fun install(name: String, flags: Int, location: Int) {
        val info = PackageInfo()
        info.packageName = name
        info.installLocation = location
        info.applicationInfo = ApplicationInfo().apply {
            packageName = name
            this.flags = flags
            sourceDir = "/data/app/$name/base.apk"
            publicSourceDir = sourceDir
        }
        val pm = shadowOf(app.packageManager)
        pm.installPackage(info)
        val launcher = ComponentName(name, "$name.Main")
        pm.addActivityIfNotPresent(launcher)
        pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * FragmentStateAdapter tags its fragments "f" plus the item id, which by default is the
     * position, so the current page is found from currentItem. The list is measured and laid out
     * at 1000 by 5000 so its children exist before childCount is read.
     */
    private fun rows(activity: MoveAppActivity): RecyclerView {
        val pager = activity.findViewById<ViewPager2>(R.id.vpMoveApp)
        val page = activity.supportFragmentManager.findFragmentByTag("f${pager.currentItem}")!!
        val rv = page.requireView().findViewById<RecyclerView>(R.id.rvMove)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 5000)
        return rv
    }

    /**
     * Reads attached children rather than the adapter, so it relies on rows() having laid the list
     * out first.
     */
    private fun names(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }

    @Test
    fun tabsListAppsAndMoveOpensTheirSettings() {
        pref.setValue("REMOVE_ADS_KEY", true) // the card is for ad-free users
        val sd = File(TransferKit.root.parentFile, "sdcard1").apply { mkdirs() }
        pref.setValue("sdcardPath", sd.absolutePath)
        install("com.example.movable", 0, PackageInfo.INSTALL_LOCATION_AUTO)
        install("com.example.onsd", ApplicationInfo.FLAG_EXTERNAL_STORAGE, PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL)
        install("com.example.fixed", 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY)

        val screen = Robolectric.buildActivity(MoveAppActivity::class.java, Intent(app, MoveAppActivity::class.java)).setup().get()
        val pager = screen.findViewById<ViewPager2>(R.id.vpMoveApp)
        val expected = listOf("com.example.movable", "com.example.onsd", "com.example.fixed")
        for (tab in 2 downTo 0) {
            pager.currentItem = tab
            TransferKit.waitFor(3000) { rows(screen).childCount > 0 }
            val shown = names(rows(screen))
            // Filtering to the three expected names lets other packages on the device appear
            // without failing the check.
            assertEquals("tab $tab: $shown", listOf(expected[tab]), shown.filter { it in expected })
        }

        TransferKit.waitFor(1500) // the tab loads on view creation and again on resume: both end first
        // After the loop tab 0 is current, so row 0 is com.example.movable; its long press shows
        // the move action, which starts ACTION_APPLICATION_DETAILS_SETTINGS for
        // package:com.example.movable.
        val row = rows(screen).getChildAt(0)
        row.performLongClick()
        settle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llMoveApp).visibility)
        click(screen, R.id.llMoveApp)
        val details = shadowOf(screen).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        assertEquals("package:com.example.movable", details.data.toString())

        screen.onBackPressed() // leaves selection mode
        // The help icon's intent is built into AppMoveInfoScreen, whose done button must finish
        // it.
        click(screen, R.id.ivHelp)
        val help = shadowOf(screen).nextStartedActivity
        val info = Robolectric.buildActivity(AppMoveInfoScreen::class.java, help).setup().get()
        click(info, R.id.tvDone)
        assertTrue(info.isFinishing)
    }

    @Test
    fun afterTheScreenTurnsTheChosenAppStillMoves() {
        install("com.example.movable", 0, PackageInfo.INSTALL_LOCATION_AUTO)
        val controller = Robolectric.buildActivity(MoveAppActivity::class.java, Intent(app, MoveAppActivity::class.java)).setup()
        TransferKit.waitFor(1500)
        controller.recreate() // a configuration change: the pager brings back its own tabs
        controller.pause().stop().restart().start().resume() // the user leaves and comes back
        val screen = controller.get()
        TransferKit.waitFor(3000) { rows(screen).childCount > 0 }
        TransferKit.waitFor(1500)
        rows(screen).getChildAt(0).performLongClick()
        settle()
        click(screen, R.id.llMoveApp)
        // If no activity started, the safe call gives null and its toString() is "null", so the
        // assertion fails instead of throwing.
        assertEquals("package:com.example.movable", shadowOf(screen).nextStartedActivity?.data.toString())
    }
}
