/*
 * Opens one SQLite database holding three image-list tables and creates all three together on
 * first open. A version change drops and recreates all three, which discards their rows. Both
 * getReadableDatabase and getWritableDatabase return one static writable handle. That handle is
 * reopened only when it is missing or closed, so every instance and every table subclass shares
 * it.
 */
package com.sg.brarevex.datawraper.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "DuplicatePhotoFinder.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Static, so the singleton and every table-class instance share it; closing it through any one
     * of them closes it for all.
     */
    private static SQLiteDatabase writableDb;
    private static DBHelper dbHelper;
    private Context context;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Keeps the first Context it is given; later calls ignore their argument.
     */
    public static DBHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);

        }
        return dbHelper;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TableSimilarDuplicateImageList.createTable());
        db.execSQL(TableExactDuplicateImageList.createTable());
        db.execSQL(TableExcludeScanImageList.createTable());
    }

    /**
     * If any drop fails, for example because a table is missing, the remaining drops and the
     * recreation are skipped and the error is only printed.
     */
    public void truncateDatabase() {
        try {
            SQLiteDatabase writableDatabase = this.getWritableDatabase();
            writableDatabase.execSQL("drop table TABLE_SIMILAR_DUPLICATE_IMAGES");
            writableDatabase.execSQL("drop table TABLE_EXACT_DUPLICATE_IMAGES");
            writableDatabase.execSQL("drop table TABLE_EXCLUDE_DUPLICATE_IMAGES");
            onCreate(writableDatabase);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS TABLE_SIMILAR_DUPLICATE_IMAGES");
        db.execSQL("DROP TABLE IF EXISTS TABLE_EXACT_DUPLICATE_IMAGES");
        db.execSQL("DROP TABLE IF EXISTS TABLE_EXCLUDE_DUPLICATE_IMAGES");
        onCreate(db);
    }

    /**
     * Returns the same writable handle instead of a read-only one, so reads and writes go through
     * one connection.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        if(writableDb == null || !writableDb.isOpen()) {
            writableDb = super.getWritableDatabase();
        }
        return writableDb;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if(writableDb == null || !writableDb.isOpen()) {
            writableDb = super.getWritableDatabase();
        }
        return writableDb;
    }
}
