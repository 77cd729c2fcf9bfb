/*
 * Stores images under an integer set tag and rebuilds them as groups of similar images for
 * display. Rows enter only through insertBulkData, which calls the private insertData once per
 * image, each in its own committed transaction. getGroupListWithImage resets totalDuplicates and
 * collects the distinct tags. It then loads each tag's rows through getDetailOfImage, which
 * increments that counter per row, and removes tags holding fewer than two rows. The resulting
 * count of extra copies is handed to AppManager as the similar-image total.
 */
package com.sg.brarevex.datawraper.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sg.brarevex.datawraper.model.AppManager;
import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.datawraper.model.ImageDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableSimilarDuplicateImageList extends DBHelper {

    static final String TABLE_NAME = "TABLE_SIMILAR_DUPLICATE_IMAGES";
    private static final String COLUMN_SET_TAG = "SET_TAG";
    private static final String COLUMN_IMAGE_PATH = "IMAGE_PATH";
    private static final String COLUMN_ID = "ID";
    private static final String COLUMN_IMAGE_SIZE = "IMAGE_SIZE";
    private static final String COLUMN_DATE_TIME = "DATE_TIME";
    private Context context;
    private SQLiteDatabase database;
    /**
     * Rows loaded since the last reset in getGroupListWithImage; a direct call to getDetailOfImage
     * also adds to it.
     */
    private int totalDuplicates = 0;

    public TableSimilarDuplicateImageList(Context context) {
        super(context);
        this.context = context;
        database = this.getWritableDatabase();
    }


    static String createTable() {
        return "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_SET_TAG + " integer," +
                COLUMN_IMAGE_PATH + " text," +
                COLUMN_IMAGE_SIZE + " text," +
                COLUMN_DATE_TIME + " text" + ")";
    }

    /**
     * Private, so it is reached only through insertBulkData.
     */
    private void insertData(ImageDetails imageDetails) {
        database.beginTransaction();
        ContentValues cns = new ContentValues();
        try {
            cns.put(COLUMN_SET_TAG, imageDetails.getImageItemGrpTag());
            cns.put(COLUMN_IMAGE_PATH, imageDetails.getImage());
            cns.put(COLUMN_IMAGE_SIZE, imageDetails.getImageSize());
            cns.put(COLUMN_DATE_TIME, imageDetails.getDateAndTime());
            database.insert(TABLE_NAME, null, cns);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Commits even when the values failed to build, keeping whatever insert wrote.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Drops before creating because createTable lacks IF NOT EXISTS and would throw on an existing
     * table.
     */
    public void deleteAndCreateTable() {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        database.execSQL(createTable());
    }

    /**
     * Matches on path only, so the image is removed from every group that holds it.
     */
    public void deleteData(ImageDetails imageDetails) {
        String[] params = {imageDetails.getImage()};
        database.delete(TABLE_NAME, COLUMN_IMAGE_PATH + "=?", params);
    }

    public List<ImageDetails> getDetailOfImage(int tag) {
        List<ImageDetails> imageDetailList = new ArrayList<>();

        // The tag is compared as a quoted literal; SQLite converts it to a number for the integer
        // column.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_SET_TAG + " = '" + tag + "'";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    ImageDetails imageItem = new ImageDetails();
                    imageItem.setImageItemGrpTag(cursor.getInt(cursor.getColumnIndex(COLUMN_SET_TAG)));
                    imageItem.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_PATH)));
                    // The size and date text must parse as longs; otherwise a
                    // NumberFormatException is thrown here.
                    imageItem.setImageSize(Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_SIZE))));
                    imageItem.setDateAndTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_TIME))));
                    imageDetailList.add(imageItem);
                    totalDuplicates++;

                } while (cursor.moveToNext());
            }


        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return imageDetailList;
    }

    public List<GroupModel> getGroupListWithImage() {
        List<GroupModel> groupModelList;
        groupModelList = new ArrayList<>();
        totalDuplicates = 0;
        // One row comes back per distinct tag; only that row's tag is read.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " GROUP BY " + COLUMN_SET_TAG;

        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                GroupModel groupDetail = new GroupModel();
                groupDetail.setGroupTag(cursor.getInt(cursor.getColumnIndex(COLUMN_SET_TAG)));
                groupModelList.add(groupDetail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Iterator<GroupModel> iterator = groupModelList.iterator();
        while (iterator.hasNext()) {
            GroupModel model = iterator.next();
            List<ImageDetails> imageDetailList = getDetailOfImage(model.getGroupTag());
            if (imageDetailList != null && imageDetailList.size() > 1) {
                model.setIndividualGrpOfDupes(imageDetailList);
            } else {
                // A tag with one row is not a similar group, so its contribution to the counter is
                // subtracted before removal.
                totalDuplicates -= imageDetailList.size();
                iterator.remove();
            }
        }

        // Example: tags with 4, 2 and 1 rows load 7; removing the single leaves 6, and minus 2
        // kept groups gives 4 images beyond one per group.
        AppManager.setSimilarTotalDuplicates(totalDuplicates - groupModelList.size());
        return groupModelList;
    }

    /**
     * A thrown exception stops the loop while keeping earlier rows, because each insert commits
     * separately.
     */
    public void insertBulkData(List<ImageDetails> imageDetailList) {
        try {
            for (ImageDetails details : imageDetailList) {
                insertData(details);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
