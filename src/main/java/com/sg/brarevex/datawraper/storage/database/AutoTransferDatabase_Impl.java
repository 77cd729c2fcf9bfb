/*
 * Implements AutoTransferDatabase in Room's generated form. createOpenHelper supplies the schema
 * callbacks, createInvalidationTracker names the one tracked table, and daoAutoTransfer lazily
 * builds a single DAO. Room's builder calls these while it creates the instance. The DAO and
 * clearAllTables then work on the opened database.
 */
package com.sg.brarevex.datawraper.storage.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.ads.AutoTransferDao;
import app.ads.AutoTransferDaoImpl;

/**
 * Room's implementation of AutoTransferDatabase (the shape room-compiler generates), opening the
 * one table AutoTransferModel and handing out AutoTransferDaoImpl.
 */
public final class AutoTransferDatabase_Impl extends AutoTransferDatabase {
    /**
     * volatile so that the unlocked first check in daoAutoTransfer sees a fully built DAO that
     * another thread has stored.
     */
    private volatile AutoTransferDao _autoTransferDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // Schema version 1. The two strings after the delegate are passed as the identity hash and
        // the legacy hash, which RoomOpenHelper compares with those stored in the database file.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `AutoTransferModel` (`autoTransferId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourcePath` TEXT, `destinationPath` TEXT, `isSelected` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `AutoTransferModel`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Keeps the open connection for the base class and starts invalidation tracking on
                // it, so that changes to AutoTransferModel reach observers.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "auto_transfer_model_v1", "auto_transfer_model_v1");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "AutoTransferModel");
    }

    @Override
    public void clearAllTables() {
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside Room's transaction, so observers are notified when it ends.
            // The checkpoint in finally then flushes the write-ahead log into the main file.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `AutoTransferModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
        }
    }

    @Override
    public AutoTransferDao daoAutoTransfer() {
        if (_autoTransferDao != null) {
            return _autoTransferDao;
        }
        // The second null test under the lock stops two threads that both passed the first test
        // from each creating a DAO.
        synchronized (this) {
            if (_autoTransferDao == null) {
                _autoTransferDao = new AutoTransferDaoImpl(this);
            }
            return _autoTransferDao;
        }
    }
}
