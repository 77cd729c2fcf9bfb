/*
 * Finds exact duplicate images in three AsyncTask steps. onPreExecute clears the stored
 * exact-duplicate table. doInBackground hashes each MediaStore image path, drops paths on the
 * exclude list and turns every checksum seen more than once into a GroupModel. onPostExecute
 * resets the AppManager progress fields, stores the groups, writes them to the table and calls
 * listener.onStart. buildGroupImages runs once per repeated checksum and shares groupTagCounter
 * across those calls, so the duplicate total it publishes keeps growing through the scan.
 */
package app.dedupe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import app.ads.PermissionCallback;
import app.util.AppPaths;
import app.util.log.Logger;

import com.sg.brarevex.datawraper.model.AppManager;
import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.datawraper.model.ImageDetails;
import com.sg.brarevex.datawraper.model.MD5Checksum;
import com.sg.brarevex.datawraper.model.MD5ChecksumAndImagePath;
import com.sg.brarevex.datawraper.storage.TableExactDuplicateImageList;
import com.sg.brarevex.datawraper.storage.TableExcludeScanImageList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hashes every image MediaStore lists and groups images whose MD5 checksums match. Progress goes
 * to listener.onScanProgress. The groups are saved and handed to AppManager on the main
 * thread.
 */
public class DuplicateScanTask extends AsyncTask<String, String, List<GroupModel>> {
    private static final String TAG = DuplicateScanTask.class.getSimpleName();
    /**
     * Count of extra matches over all groups of this scan: nextGroupTag raises it once for each
     * match after the first in a group. It starts at 0 and nothing resets it, so one task instance
     * counts one scan.
     */
    private int groupTagCounter = 0;
    /**
     * Used for the MediaStore query and to open both tables; the lint check on keeping a Context
     * in an AsyncTask is silenced for it.
     */
    @SuppressLint("StaticFieldLeak")
    private Context context;

    /**
     * Gets onScanProgress for each scanned row and each extra match, then onStart once the groups
     * are stored.
     */
    private PermissionCallback listener;

    public DuplicateScanTask(Context context, PermissionCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Gathers every entry whose checksum matches the given one, ignoring case, and skips entries
     * with a null checksum. Each image gets position as its group tag and its index in filesImage as its
     * position. Example: three matching files raise the running total by 2, because the first
     * match is not counted.
     */
    private List<ImageDetails> buildGroupImages(List<MD5ChecksumAndImagePath> filesImage, String checksum, int position) {
        int groupCount = 0;
        List<ImageDetails> groupImages = new ArrayList<>();

        // Starting from the shared counter means a call that finds only one match publishes the
        // current total unchanged.
        groupCount = groupTagCounter;
        for (int j = 0; j < filesImage.size(); j++) {

            if (filesImage.get(j).getMd5Checksum() != null) {
                if (filesImage.get(j).getMd5Checksum().
                        equalsIgnoreCase(checksum)) {
                    // every further match in the group counts as one more duplicate
                    if (groupImages.size() != 0) {
                        groupCount = nextGroupTag();
                        String interGrptext = "sorting";
                        // The sorting update carries the new running total, with 0 for both
                        // counts. Example: with the counter at 4, the second match of a group
                        // makes it 5 and sends {"sorting", "5"}.
                        String[] progressData = {interGrptext, groupCount + ""};
                        listener.onScanProgress(progressData, 0, 0);
                    }

                    ImageDetails details = new ImageDetails();
                    details.setImage(filesImage.get(j).getFilePath());
                    details.setImageCheckBox(false);
                    // This is the index in the filtered list, not in MediaStore order, because
                    // removeExcludedImages has already taken entries out.
                    details.setPosition(j);
                    // Zero-based tag from the caller; the matching GroupModel gets this value plus
                    // one.
                    details.setImageItemGrpTag(position);
                    details.setImageSize(AppManager.getFileSize(filesImage.get(j).getFilePath()));
                    details.setImageResolution(filesImage.get(j).getImageResolution());
                    details.setDateAndTime(filesImage.get(j).getDateAndTime());
                    groupImages.add(details);

                }
            }
        }
        // Published after every group, so after the last call AppManager holds the total for the
        // whole scan. Example: groups of 3 and then 2 files publish 2, then 3.
        AppManager.setExactTotalDuplicates(groupCount);

        return groupImages;
    }

    private List<ImageDetails> loadExcludedImages() {
        TableExcludeScanImageList tableExcludeScanImageList = new TableExcludeScanImageList(context.getApplicationContext());
        return tableExcludeScanImageList.getDataForExcludeScan();
    }

    /**
     * Opens the table only for a non-empty result and inserts each group's images in one bulk
     * call.
     */
    private void saveDuplicateGroups(List<GroupModel> duplicateList) {
        if (duplicateList.size() > 0) {
            TableExactDuplicateImageList tableExactDuplicateImageList = new TableExactDuplicateImageList(context);
            for (GroupModel groupModel : duplicateList) {
                tableExactDuplicateImageList.insertBulkData(groupModel.getIndividualGrpOfDupes());
            }
        }
    }

    /**
     * Pre-increment, so the first call returns 1.
     */
    private int nextGroupTag() {
        return ++groupTagCounter;
    }

    /**
     * Compares paths ignoring case and removes entries from the given list itself; the returned
     * reference is that same list.
     */
    private List<MD5ChecksumAndImagePath> removeExcludedImages(List<MD5ChecksumAndImagePath> scanFileList, List<ImageDetails> lstExcludedImages) {
        for (int i = 0; i < lstExcludedImages.size(); i++) {
            String path = lstExcludedImages.get(i).getImage();
            for (int j = 0; j < scanFileList.size(); j++)
                if (scanFileList.get(j).getFilePath().equalsIgnoreCase(path))
                    scanFileList.remove(scanFileList.get(j));
        }
        return scanFileList;
    }

    @Override
    protected void onPreExecute() {
        // Drops the stored exact results before a new scan, as the similar scan does for its own.
        new TableExactDuplicateImageList(context).deleteAndCreateTable();
    }

    @Override
    protected List<GroupModel> doInBackground(String... strings) {
        AppManager.SCANNING_EXACT_FLAG = true;
        int grpTag_rest = 0;
        final String[] MEDIA_PROJECTION = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        /*build list of files with MD5 checksum*/
        final Cursor mediaCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MEDIA_PROJECTION, null, null, null);
        List<MD5ChecksumAndImagePath> lstChecksumAndpath = new ArrayList<>();
        List<String> lstchecksum = new ArrayList<>();
        // A null cursor leaves both lists empty, so the scan ends with no groups.
        if (mediaCursor != null) {
            int columnIndex = mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Counts rows visited; it rises before the try, so a file that fails to hash still
            // moves progress on.
            int i = 0;
            while (mediaCursor.moveToNext()) {
                i++;
                // Any exception for one file silently skips that file's remaining steps. A failure
                // after the checksum has been added to lstchecksum leaves that checksum counted
                // without a path entry.
                try {
                    String filePath = mediaCursor.getString(columnIndex);
                    String md5CheckSum = new MD5Checksum().fileToMD5(filePath);
                    MD5ChecksumAndImagePath checksumAndImagePath = new MD5ChecksumAndImagePath();
                    String tmpProgress = "scanning";
                    String[] progressData = {tmpProgress, i + ""};
                    AppManager.exact_progressText = progressData[0];
                    AppManager.exact_totalCount = mediaCursor.getCount();
                    AppManager.exact_scanCount = i;
                    listener.onScanProgress(progressData, mediaCursor.getCount(), i);

                    checksumAndImagePath.setMd5Checksum(md5CheckSum);
                    lstchecksum.add(md5CheckSum);
                    checksumAndImagePath.setFilePath(filePath);
                    String imageResolution = AppManager.getImageResolution(filePath);
                    checksumAndImagePath.setImageResolution(imageResolution);
                    checksumAndImagePath.setDateAndTime(AppManager.getDateAndTime(filePath));
                    lstChecksumAndpath.add(checksumAndImagePath);

                } catch (Exception e) {
                }
            }
            try {
                mediaCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<ImageDetails> lstExcludedImages = new ArrayList<>();
        lstExcludedImages = loadExcludedImages();
        Logger.debug(TAG, "size before removing ignore list " + lstChecksumAndpath.size() + " ignore list size " + lstExcludedImages.size());
        // Only the path list is filtered; lstchecksum still holds the checksums of excluded files.
        if (lstExcludedImages.size() > 0)
            removeExcludedImages(lstChecksumAndpath, loadExcludedImages());
        Logger.debug(TAG, "size after removing ignore list " + lstChecksumAndpath.size());
        List<GroupModel> masterGroupImages = new ArrayList<>();
        /*build groups of duplicates with respect to checksum values*/
        Set<String> lstStrUnique = new HashSet<>(lstchecksum);
        for (String value : lstStrUnique) {
            // Frequency is taken over the unfiltered checksum list, so a count above 1 can still
            // yield fewer than two images once excluded and failed files are left out.
            int count = Collections.frequency(lstchecksum, value);
            if (count > 1) {

                grpTag_rest++;
                // Example: the third kept group has grpTag_rest 3, so its images get tag 2 and the
                // GroupModel gets tag 3.
                List<ImageDetails> lstImages = buildGroupImages(lstChecksumAndpath, value, grpTag_rest - 1);
                if (lstImages.size() > 1) {

                    GroupModel groupModel = new GroupModel();
                    groupModel.setGroupSetCheckBox(false);
                    groupModel.setGroupTag(grpTag_rest);
                    groupModel.setIndividualGrpOfDupes(lstImages);
                    masterGroupImages.add(groupModel);
                } else {
                    // Gives the tag back when fewer than two images remain, so kept groups stay
                    // numbered 1, 2, 3 without gaps.
                    grpTag_rest--;
                }
            }
        }

        Logger.debug(TAG, "final duplicate list size " + masterGroupImages.size());
        return masterGroupImages;
    }

    @Override
    protected void onPostExecute(List<GroupModel> groupModelList) {
        super.onPostExecute(groupModelList);
        // Runs on the main thread: the scan flag and progress fields return to idle values, and
        // isSCAN_ONE_TIME_EXACT records that an exact scan has finished.
        AppManager.SCANNING_EXACT_FLAG = false;
        AppManager.exact_progressText = "";
        AppManager.exact_totalCount = 0;
        AppManager.exact_scanCount = 0;
        AppManager.isSCAN_ONE_TIME_EXACT = true;
        AppManager.setLstGroupOfExactDuplicate(groupModelList);
        // Written after the list is handed to AppManager and before the listener hears of
        // completion, so the table is filled by the time onStart runs.
        saveDuplicateGroups(groupModelList);
        listener.onStart();
        AppPaths.helper = null;
    }

}
