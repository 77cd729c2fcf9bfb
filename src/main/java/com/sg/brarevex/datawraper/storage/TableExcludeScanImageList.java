/*
 * Keeps a flat list of image paths with their size and date, without a grouping tag, and returns
 * every row as ImageDetails. Each insert runs in its own committed transaction. The read opens a
 * transaction around its query and closes both the cursor and the transaction in a finally block.
 */
package com.sg.brarevex.datawraper.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sg.brarevex.datawraper.model.ImageDetails;

import java.util.ArrayList;
import java.util.List;

public class TableExcludeScanImageList extends DBHelper {
    static final String TABLE_NAME = "TABLE_EXCLUDE_DUPLICATE_IMAGES";
    private static final String COLUMN_IMAGE_PATH = "IMAGE_PATH";
    private static final String COLUMN_ID = "ID";
    private static final String COLUMN_IMAGE_SIZE = "IMAGE_SIZE";
    private static final String COLUMN_DATE_TIME = "DATE_TIME";
    private Context context;
    private SQLiteDatabase database;

    public TableExcludeScanImageList(Context context) {
        super(context);
        this.context = context;
        database = getWritableDatabase();
    }


    static String createTable() {
        // IF NOT EXISTS lets this statement run against a database that already holds the table
        // without throwing.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_IMAGE_PATH + " text," +
                COLUMN_IMAGE_SIZE + " text," +
                COLUMN_DATE_TIME + " text" + ")";
    }


    /**
     * Deletes every row stored under this path, including any duplicates of it.
     */
    public void deleteData(ImageDetails imageDetails) {
        String[] params = {imageDetails.getImage()};
        database.delete(TABLE_NAME, COLUMN_IMAGE_PATH + "=?", params);
    }

    /**
     * A size or date value that does not parse as a long throws out of this method, after the
     * cursor is closed and the transaction is ended.
     */
    public List<ImageDetails> getDataForExcludeScan() {
        List<ImageDetails> imageDetailList = new ArrayList<>();
        // The transaction is ended without being marked successful; since this block only reads,
        // nothing is discarded.
        database.beginTransaction();
        Cursor rawQuery = database.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        try {
        if (rawQuery.moveToFirst()) {
            do {

                ImageDetails imageDetails = new ImageDetails();
                imageDetails.setImage(rawQuery.getString(rawQuery.getColumnIndex(COLUMN_IMAGE_PATH)));
                imageDetails.setImageSize(Long.parseLong(rawQuery.getString(rawQuery.getColumnIndex(COLUMN_IMAGE_SIZE))));
                imageDetails.setDateAndTime(Long.parseLong(rawQuery.getString(rawQuery.getColumnIndex(COLUMN_DATE_TIME))));
                imageDetailList.add(imageDetails);

            } while (rawQuery.moveToNext());
        }
        } finally {
            rawQuery.close();
            database.endTransaction();
        }
        return imageDetailList;
    }

    public void insertData(ImageDetails imageDetails) {
        database.beginTransaction();
        ContentValues cns = new ContentValues();
        try {
            cns.put(COLUMN_IMAGE_PATH, imageDetails.getImage());
            // Longs put into these text columns are stored as text and parsed back when read.
            cns.put(COLUMN_IMAGE_SIZE, imageDetails.getImageSize());
            cns.put(COLUMN_DATE_TIME, imageDetails.getDateAndTime());
            database.insert(TABLE_NAME, null, cns);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Commits even if building the values threw, so any row already inserted is kept.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }
}
