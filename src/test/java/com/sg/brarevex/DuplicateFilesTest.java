/*
 * Robolectric tests drive the duplicate-files hub and the video, audio and document duplicate
 * screens through real clicks on fixture files written to the emulated external storage. setUp
 * grants all-files access in the shadow AppOps and adds the primary external volume. Most tests
 * mark the purchase key first, because the first test shows the start card opens nothing without
 * it. Each test writes byte-identical pairs alongside distinct files, opens a screen with the
 * intent the hub launched, and waits for the scanning bar to hide. It then checks group counts,
 * labels, details, and deletion on disk after the confirm dialog. Deletion checks use XOR: exactly
 * one file of each pair must remain, whichever one the screen kept.
 */
package com.sg.brarevex;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sg.brarevex.datawraper.model.FileModel;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.screens.DisplayDataActivity;
import com.sg.brarevex.screens.DocumentActivity;
import com.sg.brarevex.screens.DuplicateFindActivity;
import com.sg.brarevex.screens.FindDuplicateFilesActivity;
import com.sg.brarevex.screens.MainScreen;
import com.sg.brarevex.screens.StartActivity;
import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;
import com.sg.brarevex.screens.excludescan.ExcludeScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

import app.util.AppPaths;

import static com.sg.brarevex.DupesHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 9, 12 and 13: the duplicate-files hub as the app reaches it, duplicate videos and audio
 * (MD5 over what MediaStore lists) with the file details screen, and duplicate documents.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = ShadowImageDecoder.class)
public class DuplicateFilesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
        // Marks all-files access as allowed for this app's uid and package in the shadow AppOps.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowEnvironment.addExternalDir("primary"); // the volume all-files access is asked about
    }

    private void paid() {
        // Sets the purchase key. The first test shows the start card stays shut until this is
        // true.
        AppPref.getInstance(app).setValue("REMOVE_ADS_KEY", true);
    }

    private FindDuplicateFilesActivity hub() {
        paid();
        // Marks the purchase before opening the hub, so the hub's cards can be tested directly.
        return start(FindDuplicateFilesActivity.class, new Intent());
    }

    private static Intent opened(Activity from, int viewId) {
        // Clicks the view and returns the activity launch it recorded, failing if there was none.
        // The intent is consumed, so repeated calls on one screen each see their own launch.
        click(from.findViewById(viewId));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        return next;
    }

    private static void confirm() {
        // Assumes the confirmation is the most recently shown dialog and presses its OK button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
    }

    private static int groups(Activity screen) {
        // The tests read the item count of the shared rvAllDocument list as the number of
        // duplicate groups shown.
        return ((RecyclerView) screen.findViewById(R.id.rvAllDocument)).getAdapter().getItemCount();
    }

    private static void waitForScan(Activity screen) throws Exception {
        // The scan counts as done once the scanning bar is GONE. The wait is bounded by waitFor's
        // limit.
        waitFor("scan", () -> screen.findViewById(R.id.llScanning).getVisibility() == View.GONE);
    }

    @Test
    public void hubOpensFromStartBehindThePurchaseAndRoutesEachCard() throws Exception {
        StartActivity home = start(StartActivity.class, new Intent());
        click(home.findViewById(R.id.clDuplicateFiles));
        // Before the key is set, the click records no launch at all.
        assertNull("unpaid: no hub", shadowOf(home).getNextStartedActivity());
        paid();
        // The same home activity, without a restart, opens the hub once the key is set.
        assertEquals(FindDuplicateFilesActivity.class.getName(), opened(home, R.id.clDuplicateFiles).getComponent().getClassName());

        AppPref.getInstance(app).setValue("sequence", true); // the dashboard's tour was seen
        MainScreen main = start(MainScreen.class, new Intent());
        assertEquals(FindDuplicateFilesActivity.class.getName(), opened(main, R.id.cvDuplicateFiles).getComponent().getClassName());

        // Each opened() call consumes the hub's last launch, so every card is checked against its
        // own intent.
        FindDuplicateFilesActivity hub = start(FindDuplicateFilesActivity.class, new Intent());
        assertEquals(DuplicateImageListActivity.class.getName(), opened(hub, R.id.tvScanImages).getComponent().getClassName());
        Intent video = opened(hub, R.id.cvVideo);
        assertEquals(DuplicateFindActivity.class.getName(), video.getComponent().getClassName());
        // Video and audio both open DuplicateFindActivity. Only the int extra under
        // activityKeyName tells them apart, read with default 0.
        assertEquals(AppPaths.mediaTypeVideo, video.getIntExtra(AppPaths.activityKeyName, 0));
        assertEquals(AppPaths.mediaTypeAudio, opened(hub, R.id.cvAudio).getIntExtra(AppPaths.activityKeyName, 0));
        assertEquals(DocumentActivity.class.getName(), opened(hub, R.id.cvDoc).getComponent().getClassName());
        assertEquals(ExcludeScanActivity.class.getName(), opened(hub, R.id.tvIgnoreList).getComponent().getClassName());
        // The matching level opens a dialog holding the seek bar, not a new activity.
        click(hub.findViewById(R.id.tvMatchingLevel));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.sbMatchingLevel));
    }

    @Test
    public void duplicateVideosAreGroupedAndTheSelectedCopiesDeleted() throws Exception {
        // "video one" repeated 500 times gives 4500 bytes. song.mp3 holds the same bytes, yet the
        // video scan must ignore it: one group is expected, and the song survives the delete.
        File clip = write(new File(dir("Movies"), "clip.mp4"), "video one".repeat(500));
        File clipCopy = copy(clip, new File(dir("DCIM"), "clip_copy.mp4"));
        File other = write(new File(dir("Movies"), "other.mp4"), "video two".repeat(500));
        File song = write(new File(dir("Music"), "song.mp3"), "video one".repeat(500)); // same bytes, audio
        Intent intent = opened(hub(), R.id.cvVideo);
        DuplicateFindActivity screen = start(DuplicateFindActivity.class, intent);
        waitForScan(screen);

        assertEquals(app.getString(R.string.duplicate_videos), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(1, groups(screen));
        // The label is compared verbatim. It reads 1 for one pair here, and the document test
        // expects 2 for two pairs.
        assertEquals("( 1 File(s),", ((TextView) screen.findViewById(R.id.tvTotalFile)).getText().toString());
        View list = screen.findViewById(R.id.rvAllDocument), bar = screen.findViewById(R.id.llDelete);
        // Layout checks: the list must take space, and the delete bar must be showing beneath it,
        // not hidden or overlapped.
        assertTrue("the list has a height", list.getHeight() > 0);
        assertTrue("the delete bar is below the list", bar.isShown() && bar.getTop() >= list.getBottom());
        // Nothing is ticked by hand. The delete acts on the selection the screen holds after the
        // scan, which must leave one file of the pair.
        click(screen.findViewById(R.id.llDelete));
        confirm();
        assertTrue("one copy kept", clip.exists() ^ clipCopy.exists());
        assertTrue(other.exists() && song.exists());
        assertEquals(0, groups(screen));
    }

    @Test
    public void fileDetailsViewShareAndDeleteACopy() throws Exception {
        // "la la" repeated 500 times gives 2500 bytes. other.mp3 differs and must form no group.
        File song = write(new File(dir("Music"), "song.mp3"), "la la".repeat(500));
        File songCopy = copy(song, new File(dir("Download"), "song_copy.mp3"));
        write(new File(dir("Music"), "other.mp3"), "do re mi".repeat(500));
        DuplicateFindActivity screen = start(DuplicateFindActivity.class, opened(hub(), R.id.cvAudio));
        waitForScan(screen);
        assertEquals(1, groups(screen));
        List<View> expand = all(screen.getWindow().getDecorView(), R.id.ivExpand);
        // One group of two files shows two expand icons. Index 1 opens the second file of the
        // pair.
        assertEquals(2, expand.size());
        click(expand.get(1));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(DisplayDataActivity.class.getName(), open.getComponent().getClassName());
        // The file reaches the details screen as a serialized FileModel under the "shareImage"
        // key, even for audio.
        FileModel shown = (FileModel) open.getSerializableExtra("shareImage");

        DisplayDataActivity details = start(DisplayDataActivity.class, open);
        assertEquals(shown.getFileName(), ((TextView) details.findViewById(R.id.tvFileName)).getText().toString());
        assertEquals(shown.getFilePath(), ((TextView) details.findViewById(R.id.tvFilePath)).getText().toString());
        Intent view = opened(details, R.id.ivViewItem);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        Intent share = opened(details, R.id.rlShareFile);
        // A share may be wrapped in a chooser, so the SEND intent is taken from EXTRA_INTENT
        // before checking it.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        click(details.findViewById(R.id.rlDeleteFile));
        confirm();
        // Confirming the delete finishes the details screen.
        assertTrue(details.isFinishing());

        // Robolectric does not hand a finished activity's result back to the caller. The test
        // delivers it by hand, keyed by the launch intent, so the listing can drop the deleted
        // file.
        shadowOf(screen).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        idle();
        assertFalse("the copy shown is deleted", new File(shown.getFilePath()).exists());
        // XOR: the deleted file was one of the pair, and the other remains.
        assertTrue(song.exists() ^ songCopy.exists());
        assertEquals(0, groups(screen));
    }

    @Test
    public void duplicateDocumentsScanSelectDeleteAndDetails() throws Exception {
        // Files are matched by content, not name. The report copy keeps its name in another
        // folder, and the notes copy is renamed. picture.jpg shares the report's bytes but is not
        // a document, so it must not join that group.
        File report = write(new File(dir("Documents"), "report.pdf"), "report body");
        File reportCopy = copy(report, new File(dir("Backup"), "report.pdf"));
        File notes = write(new File(dir("Documents"), "notes.txt"), "some notes");
        File notesCopy = copy(notes, new File(dir("Documents/old"), "notes (1).txt"));
        File unique = write(new File(dir("Documents"), "unique.doc"), "only one");
        File picture = write(new File(dir("DCIM"), "picture.jpg"), "report body"); // not a document
        DocumentActivity screen = start(DocumentActivity.class, opened(hub(), R.id.cvDoc));
        waitForScan(screen);
        // Two groups: report with its copy, and notes with its copy. unique.doc has no twin.
        assertEquals(2, groups(screen));
        assertEquals("( 2 File(s),", ((TextView) screen.findViewById(R.id.tvTotalFile)).getText().toString());

        click(all(screen.getWindow().getDecorView(), R.id.ivExpand).get(0));
        Intent open = shadowOf(screen).getNextStartedActivity();
        // Documents travel under different keys than media: "string" carries "document", and the
        // FileModel is under "shareDocument".
        assertEquals("document", open.getStringExtra("string"));
        DisplayDataActivity details = start(DisplayDataActivity.class, open);
        assertEquals(((FileModel) open.getSerializableExtra("shareDocument")).getFilePath(),
                ((TextView) details.findViewById(R.id.tvFilePath)).getText().toString());

        // One delete with the default selection removes one file from each of the two groups.
        click(screen.findViewById(R.id.llDelete));
        confirm();
        assertTrue(report.exists() ^ reportCopy.exists());
        assertTrue(notes.exists() ^ notesCopy.exists());
        assertTrue(unique.exists() && picture.exists());
        assertEquals(0, groups(screen));
    }

    @Test
    public void documentExtensionsMatchIgnoringCase() throws Exception {
        // Same content under SCAN.PDF and scan.pdf. They can only group if the upper-case
        // extension is recognised as a document.
        File upper = write(new File(dir("Documents"), "SCAN.PDF"), "scanned page");
        File lower = write(new File(dir("Download"), "scan.pdf"), "scanned page");
        DocumentActivity screen = start(DocumentActivity.class, opened(hub(), R.id.cvDoc));
        waitForScan(screen);
        assertEquals(1, groups(screen));
        click(screen.findViewById(R.id.llDelete));
        confirm();
        assertTrue("the selected copy is deleted whatever its case", upper.exists() ^ lower.exists());
    }

    @Test
    public void backClearsTheSelectionThenAsksToLeave() throws Exception {
        File doc = write(new File(dir("Documents"), "a.txt"), "text");
        copy(doc, new File(dir("Download"), "a.txt"));
        DocumentActivity screen = start(DocumentActivity.class, opened(hub(), R.id.cvDoc));
        waitForScan(screen);
        // After the scan, the delete bar shows because a selection exists.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llDelete).getVisibility());
        // The first back press only clears the selection: the bar hides and the screen stays open.
        screen.onBackPressed();
        idle();
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.llDelete).getVisibility());
        screen.onBackPressed();
        idle();
        // The second back press shows a dialog whose title is the alert string.
        assertEquals(app.getString(R.string.alert), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTitle)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel)); // leave
        assertTrue(screen.isFinishing());
    }
}
