/*
 * Robolectric tests of the duplicate-image listing. setUp draws four JPEGs: a, a byte copy of it,
 * an 800 px version with one block shifted, and an unrelated image. It then gives the first three
 * spaced modified times for the date sorts. openList clicks the hub's scan card and starts the
 * listing from the recorded launch. scan() then takes the two scan tasks from AppPaths static
 * fields, replays the scan service start, and waits for both tasks to finish. Results are read
 * from AppManager's static lists and from the stored tables, each group compared as a sorted set
 * of file names. The tests drive tabs, delete, exclude, the ignore list, preview, matching level,
 * sort and rescan through clicks, popups and dialogs.
 */
package com.sg.brarevex;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sg.brarevex.datawraper.model.AppManager;
import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.datawraper.model.ImageDetails;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.datawraper.storage.TableExactDuplicateImageList;
import com.sg.brarevex.datawraper.storage.TableExcludeScanImageList;
import com.sg.brarevex.datawraper.storage.TableSimilarDuplicateImageList;
import com.sg.brarevex.fileTransferService.DuplicateImageScanService;
import com.sg.brarevex.screens.FindDuplicateFilesActivity;
import com.sg.brarevex.screens.MainScreen;
import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.excludescan.ExcludeScanActivity;
import com.sg.brarevex.screens.previewImage.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.dedupe.DuplicateScanTask;
import app.util.AppPaths;

import static com.sg.brarevex.DupesHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10 and 11: the duplicate-image scans (exact by MD5, similar by RGB sampling) as the hub
 * opens them, their two tabs, delete, exclude and the ignore list, preview, matching level, sort
 * and rescan. Legacy graphics: Robolectric decodes the JPEGs in Java, the same on every machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@org.robolectric.annotation.Config(shadows = ShadowImageDecoder.class)
public class DuplicateImagesTest {
    private Context ctx;
    /**
     * Fixture images, redrawn before every test.
     */
    private File a, aCopy, near, other;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        ctx = RuntimeEnvironment.getApplication();
        AppPref.getInstance(ctx).setValue("REMOVE_ADS_KEY", true);
        // The reference image: 1024 px, PALETTE, no shift.
        a = image(new File(dir("DCIM"), "a.jpg"), 1024, PALETTE, 0);
        aCopy = copy(a, new File(dir("Download"), "a_copy.jpg"));
        near = image(new File(dir("DCIM"), "a_near.jpg"), 800, PALETTE, 60); // re-encoded at 800 px, one block changed
        // Unshifted, but OTHER's colours differ in every cell, so it must join no group.
        other = image(new File(dir("DCIM"), "other.jpg"), 1024, OTHER, 0);
        // a, then aCopy, then near are 100 s apart, oldest first, which fixes the expected
        // date-sort order.
        long now = System.currentTimeMillis();
        a.setLastModified(now - 300_000);
        aCopy.setLastModified(now - 200_000);
        near.setLastModified(now - 100_000);
    }

    private FindDuplicateFilesActivity hub() {
        // No purchase step here, because setUp already stores the key.
        return start(FindDuplicateFilesActivity.class, new Intent());
    }

    private DuplicateImageListActivity openList(FindDuplicateFilesActivity hub) throws Exception {
        click(hub.findViewById(R.id.tvScanImages));
        // Fails unless the scan card launched the listing activity.
        DuplicateImageListActivity list = startNext(hub, DuplicateImageListActivity.class);
        scan();
        return list;
    }

    private static void scan() throws Exception {
        // Both tasks must already be set by the time the listing or a rescan has opened. They are
        // read before the service runs, and the test then waits on those same task objects.
        DuplicateImageScanService.ScanTask similar = AppPaths.scanTask;
        DuplicateScanTask exact = AppPaths.helper;
        assertNotNull("no similar scan started", similar);
        assertNotNull("no exact scan started", exact);
        runStartedScanService();
        waitForTask(similar);
        waitForTask(exact);
    }

    /**
     * Member order inside a group is ignored, through the TreeSet, but group order in the list
     * still matters to the comparison.
     */
    private static List<TreeSet<String>> names(List<GroupModel> groups) {
        List<TreeSet<String>> out = new ArrayList<>();
        for (GroupModel g : groups) {
            TreeSet<String> set = new TreeSet<>();
            for (ImageDetails d : g.getIndividualGrpOfDupes()) set.add(new File(d.getImage()).getName());
            out.add(set);
        }
        return out;
    }

    /**
     * Builds the expected string in the same shape as names(): sets("a.jpg,a_copy.jpg") gives
     * "[[a.jpg, a_copy.jpg]]".
     */
    private static String sets(String... groups) {
        List<TreeSet<String>> out = new ArrayList<>();
        for (String g : groups) out.add(new TreeSet<>(java.util.Arrays.asList(g.split(","))));
        return out.toString();
    }

    private static void tab(Activity list, int index) {
        ((ViewPager) list.findViewById(R.id.vpDupImages)).setCurrentItem(index);
        idle();
    }

    private static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
    }

    /**
     * Sets the seek bar's progress directly, presses Done, and checks the level AppManager reports
     * back.
     */
    private void setMatchingLevel(FindDuplicateFilesActivity hub, int level) {
        click(hub.findViewById(R.id.tvMatchingLevel));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sbMatchingLevel)).setProgress(level);
        click(dialog.findViewById(R.id.tvDone));
        assertEquals(level, AppManager.getSelectedMatchingLevel(ctx));
    }

    @Test
    public void scanShowsExactCopiesAndSimilarSetsInTheirTabs() throws Exception {
        DuplicateImageListActivity list = openList(hub());

        // Exact (MD5) pairs only the byte copy. Similar also takes in the resized, shifted image.
        assertEquals(sets("a.jpg,a_copy.jpg"), names(AppManager.getLstGroupOfExactDuplicate()).toString());
        assertEquals(sets("a.jpg,a_copy.jpg,a_near.jpg"), names(AppManager.getLstGroupOfSimilarDuplicate()).toString());
        // the sets are kept for the next opening
        assertEquals(1, new TableExactDuplicateImageList(ctx).getGroupListWithImage().size());
        // Both kinds of results are also written to their tables: one exact group, and a similar
        // group of three images.
        assertEquals(3, new TableSimilarDuplicateImageList(ctx).getGroupListWithImage().get(0).getIndividualGrpOfDupes().size());
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted with id 3 carries an immutable PendingIntent that reopens the
        // listing.
        android.app.PendingIntent tap = shadowOf(nm).getNotification(3).contentIntent;
        assertTrue(shadowOf(tap).isImmutable());
        Intent fromNotification = shadowOf(tap).getSavedIntent();
        assertEquals(DuplicateImageListActivity.class.getName(), fromNotification.getComponent().getClassName());

        // SIMILAR tab first: 2 extra copies in one set; EXACT: 1
        TextView total = list.findViewById(R.id.tvTotalDuplicates);
        assertEquals("2", total.getText().toString());
        tab(list, 1);
        assertEquals("1", total.getText().toString());
        // The EXACT fragment's list shows a single group.
        assertEquals(1, ((RecyclerView) list.getExactFragment().getView().findViewById(R.id.rvExactImages)).getAdapter().getItemCount());
        // opened from the notification, the stored sets show and back leads to the dashboard
        DuplicateImageListActivity again = start(DuplicateImageListActivity.class, fromNotification);
        // No scan() runs here, so the count of 2 must come from the stored sets.
        assertEquals("2", ((TextView) again.findViewById(R.id.tvTotalDuplicates)).getText().toString());
        again.onBackPressed();
        idle();
        assertEquals(MainScreen.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteRemovesSelectedCopiesFromStorageAndBothTabs() throws Exception {
        DuplicateImageListActivity list = openList(hub());
        tab(list, 1);
        ((CheckBox) list.findViewById(R.id.cbSelectAll)).setChecked(true);
        assertEquals(1, AppManager.selectedCount);
        click(list.findViewById(R.id.ivDeleteDuplicates));
        confirm();
        // The delete finishes away from the click, so the test waits until the exact list is
        // empty.
        waitFor("delete", () -> AppManager.getLstGroupOfExactDuplicate().isEmpty());

        assertTrue("one copy kept", a.exists() ^ aCopy.exists());
        assertTrue(near.exists() && other.exists());
        String kept = a.exists() ? "a.jpg" : "a_copy.jpg";
        assertEquals(sets(kept + ",a_near.jpg"), names(AppManager.getLstGroupOfSimilarDuplicate()).toString());
        // The surviving file and a_near.jpg remain a similar set, both in memory and in the table.
        assertEquals(sets(kept + ",a_near.jpg"), names(new TableSimilarDuplicateImageList(ctx).getGroupListWithImage()).toString());
        assertTrue(new TableExactDuplicateImageList(ctx).getGroupListWithImage().isEmpty());
        // the header counts the extra copies left: none in EXACT, one in SIMILAR
        assertEquals("0", ((TextView) list.findViewById(R.id.tvTotalDuplicates)).getText().toString());
        // One extra copy is left in SIMILAR: two files in one set.
        assertEquals(1, AppManager.getSimilarTotalDuplicates());
    }

    @Test
    public void excludeMovesImagesToIgnoreListAndRemovingThemBringsThemBack() throws Exception {
        FindDuplicateFilesActivity hub = hub();
        DuplicateImageListActivity list = openList(hub);
        ((CheckBox) list.findViewById(R.id.cbSelectAll)).setChecked(true); // SIMILAR: all but the first
        assertEquals(2, AppManager.selectedCount);
        click(list.findViewById(R.id.ivRemoveFromScan));
        confirm();
        // Exclusion also finishes away from the click. The similar list empties because only the
        // first image is left in the set.
        waitFor("exclude", () -> AppManager.getLstGroupOfSimilarDuplicate().isEmpty());

        // Exclusion removes nothing from storage.
        assertTrue(a.exists() && aCopy.exists() && near.exists());
        List<ImageDetails> ignored = new TableExcludeScanImageList(ctx).getDataForExcludeScan();
        // Both excluded images are stored in the ignore table.
        assertEquals(2, ignored.size());
        // an excluded exact copy leaves the EXACT tab too
        assertTrue(AppManager.getLstGroupOfExactDuplicate().isEmpty());

        click(hub.findViewById(R.id.tvIgnoreList));
        ExcludeScanActivity ignore = startNext(hub, ExcludeScanActivity.class);
        assertEquals(2, ((RecyclerView) ignore.findViewById(R.id.rvExcludeImage)).getAdapter().getItemCount());
        // The title starts with the count of ignored images.
        assertTrue(((TextView) ignore.findViewById(R.id.tvTittle)).getText().toString().startsWith("2"));
        ((CheckBox) ignore.findViewById(R.id.cbSelectAll)).setChecked(true);
        click(ignore.findViewById(R.id.ivRemoveFromExclude));
        confirm();
        // Removal from the ignore list is checked right away, with no wait.
        assertTrue(new TableExcludeScanImageList(ctx).getDataForExcludeScan().isEmpty());
        assertEquals(0, ((RecyclerView) ignore.findViewById(R.id.rvExcludeImage)).getAdapter().getItemCount());

        // the next scan finds them again
        click(list.findViewById(R.id.ivMenu));
        // Rescan from the popup menu sets new tasks, which scan() then requires and waits for.
        pickPopupItem(R.id.menu_rescan);
        scan();
        assertEquals(sets("a.jpg,a_copy.jpg,a_near.jpg"), names(AppManager.getLstGroupOfSimilarDuplicate()).toString());
        assertEquals(sets("a.jpg,a_copy.jpg"), names(AppManager.getLstGroupOfExactDuplicate()).toString());
    }

    @Test
    public void previewOfASetDeletesImagesAndTheListDropsThem() throws Exception {
        DuplicateImageListActivity list = openList(hub());
        tab(list, 1);
        // Two expand icons, one per image of the exact set. Clicking the second sends position 1.
        List<android.view.View> expand = all(list.getExactFragment().getView(), R.id.ivExpand);
        assertEquals(2, expand.size());
        click(expand.get(1));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));

        PreviewActivity preview = start(PreviewActivity.class, open);
        // The pager holds both images of the exact set.
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.viewPager)).getAdapter().getCount());
        click(preview.findViewById(R.id.ivDelete));
        confirm();
        // Whichever image was shown, at least one of the pair is gone.
        assertFalse("shown image deleted", a.exists() && aCopy.exists());
        preview.onBackPressed();
        idle();
        // Back returns RESULT_OK with the deleted images listed under "lstDeletedImage", one entry
        // here.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        Intent result = shadowOf(preview).getResultIntent();
        assertEquals(1, ((List<?>) result.getSerializableExtra("lstDeletedImage")).size());

        // The preview's result is delivered to the listing by hand, keyed by the launch intent.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, result);
        idle();
        // The exact set is left with one image, so it disappears. The similar set keeps the
        // survivor and a_near.jpg.
        assertTrue(AppManager.getLstGroupOfExactDuplicate().isEmpty());
        String kept = a.exists() ? "a.jpg" : "a_copy.jpg";
        assertEquals(sets(kept + ",a_near.jpg"), names(AppManager.getLstGroupOfSimilarDuplicate()).toString());
    }

    @Test
    public void matchingLevelDecidesWhatSimilarFindsOnRescan() throws Exception {
        FindDuplicateFilesActivity hub = hub();
        setMatchingLevel(hub, 10); // every sampled pixel must match: the changed block fails
        DuplicateImageListActivity list = openList(hub);
        assertEquals(sets("a.jpg,a_copy.jpg"), names(AppManager.getLstGroupOfSimilarDuplicate()).toString());

        // At level 1 the shifted block no longer blocks the match, so a_near.jpg rejoins after the
        // rescan.
        setMatchingLevel(hub, 1);
        click(list.findViewById(R.id.ivMenu));
        pickPopupItem(R.id.menu_rescan);
        scan();
        assertEquals(sets("a.jpg,a_copy.jpg,a_near.jpg"), names(AppManager.getLstGroupOfSimilarDuplicate()).toString());
        // The level does not affect exact matching.
        assertEquals(sets("a.jpg,a_copy.jpg"), names(AppManager.getLstGroupOfExactDuplicate()).toString());
    }

    /**
     * Returns the names of the first similar group in displayed order, unlike names(), which sorts
     * them.
     */
    private static List<String> order() {
        List<String> out = new ArrayList<>();
        for (ImageDetails d : AppManager.getLstGroupOfSimilarDuplicate().get(0).getIndividualGrpOfDupes()) {
            out.add(new File(d.getImage()).getName());
        }
        return out;
    }

    /**
     * Sort runs through the menu popup, then a sort dialog where the given option is clicked.
     */
    private static void sort(Activity list, int option) {
        click(list.findViewById(R.id.ivMenu));
        pickPopupItem(R.id.menu_sort);
        click(ShadowDialog.getLatestDialog().findViewById(option));
    }

    @Test
    public void sortOrdersTheImagesOfEachSet() throws Exception {
        DuplicateImageListActivity list = openList(hub());
        sort(list, R.id.tvSizeAscending);
        assertEquals("a_near.jpg", order().get(0)); // the 800 px copy is the smallest file
        sort(list, R.id.tvSizeDescending);
        // With three images, descending size puts the smallest, a_near.jpg, last.
        assertEquals("a_near.jpg", order().get(2));
        sort(list, R.id.tvDateAscending);
        // Oldest first, following setUp's times of −300 s, −200 s and −100 s.
        assertEquals(java.util.Arrays.asList("a.jpg", "a_copy.jpg", "a_near.jpg"), order());
        sort(list, R.id.tvDateDescending);
        // Newest first is the exact reverse.
        assertEquals(java.util.Arrays.asList("a_near.jpg", "a_copy.jpg", "a.jpg"), order());
    }
}
