package com.sg.brarevex.datawraper.storage.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.ads.AutoTransferDao;

/**
 * The database of the auto-transfer folder pairs (table AutoTransferModel). The screens read it on
 * the main thread, so main-thread queries are allowed.
 */
public abstract class AutoTransferDatabase extends RoomDatabase {

    private static AutoTransferDatabase INSTANCE;

    public abstract AutoTransferDao daoAutoTransfer();

    public static synchronized AutoTransferDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AutoTransferDatabase.class, "auto-transfer-database")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }
}
