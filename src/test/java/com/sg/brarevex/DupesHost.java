/*
 * Helpers shared by the duplicate tests: they write fixture files and drawn JPEGs under the
 * emulated external storage, drive the Robolectric main looper, and look up views and popup menu
 * items. Most actions end by idling the main looper, so work posted by a click has run before the
 * test asserts. waitFor alternates idling with short sleeps until a condition holds, giving
 * background tasks time to finish. runStartedScanService replays every recorded start of the scan
 * service into one service instance. start and startNext build activities fully, and startNext
 * first checks which activity the previous screen launched.
 */
package com.sg.brarevex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuItemImpl;

import com.sg.brarevex.fileTransferService.DuplicateImageScanService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the duplicate tests share: files on the storage, the host's side of the scan service
 * (Robolectric records startService; a device would run it), bounded waits, and view look-ups.
 */
final class DupesHost {
    private DupesHost() {
    }

    /**
     * The folder sits under the external storage root. The result of mkdirs is ignored, so calling
     * this again for an existing folder is harmless.
     */
    static File dir(String name) {
        File d = new File(Environment.getExternalStorageDirectory(), name);
        d.mkdirs();
        return d;
    }

    /** A 3x3 grid of flat colours, side px wide; shift changes the top-left block's red. */
    static File image(File file, int side, int[] palette, int shift) throws Exception {
        BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // Rounds up so that three cells cover the whole side: side 1024 gives 342, so the last
        // column starts at 684 and is clipped at the edge; side 800 gives 267.
        int cell = (side + 2) / 3;
        for (int i = 0; i < 9; i++) {
            int rgb = palette[i];
            // Only cell 0 is altered. Its red byte is raised by shift and capped at 255, and green
            // and blue are kept by the 0xffff mask. With PALETTE[0] and shift 60, red 0x20 (32)
            // becomes 92 (0x5c), giving 0x5c3040.
            if (i == 0) rgb = ((Math.min(255, ((rgb >> 16) & 255) + shift)) << 16) | (rgb & 0xffff);
            g.setColor(new Color(rgb));
            // Cells are filled in row order: i % 3 is the column and i / 3 is the row.
            g.fillRect((i % 3) * cell, (i / 3) * cell, cell, cell);
        }
        g.dispose();
        // JPEG is lossy, so the pixels read back differ slightly from the drawn colours. A file
        // that copy() duplicates is still byte-identical.
        ImageIO.write(img, "jpg", file);
        return file;
    }

    /**
     * Each palette holds nine colours, one per grid cell in row order. OTHER gives an image unlike
     * the PALETTE ones in every cell.
     */
    static final int[] PALETTE = {0x203040, 0xc04020, 0x30a050, 0xe0d040, 0x4060c0, 0x8030a0, 0x20c0c0, 0xf0a0b0, 0x606060};
    static final int[] OTHER = {0xf0f0f0, 0x101010, 0xa0a0ff, 0x10f010, 0xff1010, 0x1010ff, 0xc0c000, 0x00c0c0, 0xc000c0};

    static File copy(File from, File to) throws Exception {
        // Without a copy option, Files.copy throws if the target already exists. The copy has the
        // same bytes, so content hashes match.
        Files.copy(from.toPath(), to.toPath());
        return to;
    }

    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        // Creates missing parent folders. getBytes uses the platform charset, which does not
        // matter here because tests only compare files written the same way.
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    static void idle() {
        // Runs every task that is queued and due on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        // performClick returns false when no click listener ran, so a view with no click handling
        // fails the test here instead of silently doing nothing.
        assertTrue("not clickable: " + view, view.performClick());
        idle();
    }

    /** Idles the main looper until done, for a few seconds at most. */
    static void waitFor(String what, BooleanSupplier done) throws Exception {
        // At most 400 rounds of 25 ms sleep, about 10 s plus the idle time. The condition is
        // checked before each round, so a condition that already holds costs nothing.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        // A last idle and check let a condition that became true during the final sleep still
        // pass.
        idle();
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    static void waitForTask(AsyncTask<?, ?, ?> task) throws Exception {
        // A null task is treated as nothing to wait for.
        if (task != null) waitFor("scan task", () -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Runs the scan service for every start the app asked for, as the system would. */
    static void runStartedScanService() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ServiceController<DuplicateImageScanService> service = null;
        // getNextStartedService removes each intent as it returns it, so the loop drains the queue
        // and a later call sees only new starts.
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            // Starts of any other service are consumed and skipped.
            if (!DuplicateImageScanService.class.getName().equals(i.getComponent().getClassName())) continue;
            // The controller is created once and reused, so every start command reaches the same
            // service instance.
            if (service == null) service = Robolectric.buildService(DuplicateImageScanService.class, i).create();
            // Each intent is delivered with flags 0 and start id 1.
            service.withIntent(i).startCommand(0, 1);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and making it visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // The recorded intent is consumed, so each launch can be read only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started from " + from, next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /**
     * Collects the views with the given id in depth-first order, the root included.
     */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        // Only the view's own visibility is checked, so a visible view inside a hidden parent
        // still counts. The children of a non-matching view are still searched.
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Picks an item of the AppCompat popup menu shown last. */
    static void pickPopupItem(int itemId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        org.junit.Assert.assertNotNull("no popup menu shown", popup);
        ListView list = (ListView) findList(popup.getContentView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items are the menu items themselves. invoke() runs the item's selection as a
            // tap would, and dismissing afterwards mirrors the menu closing after a pick.
            MenuItem item = (MenuItem) adapter.getItem(i);
            if (item.getItemId() == itemId) {
                ((MenuItemImpl) item).invoke();
                popup.dismiss();
                idle();
                return;
            }
        }
        // Reached when no adapter entry has the requested id.
        throw new AssertionError("menu item not in the popup");
    }

    /**
     * Returns the first ListView found depth-first, or null if there is none.
     */
    private static View findList(View v) {
        if (v instanceof ListView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
