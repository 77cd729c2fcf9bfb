package com.sg.brarevex;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

import standin.LocalServers;
import standin.media.MediaStoreStandInProvider;

/**
 * The host's part of a run under Robolectric, what a device and its services would give the app:
 * the media provider (stand-in over the real files on the external storage), WorkManager, and the
 * app's outside servers as stand-ins on this machine, with the app's address settings pointed at them.
 */
public final class Host {
    private static LocalServers servers;

    private Host() {
    }

    public static LocalServers setUp() throws Exception {
        forgetPreviousApplication();
        if (servers == null) {
            servers = LocalServers.start();
        }
        servers.pointAppHere();
        Robolectric.setupContentProvider(MediaStoreStandInProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        // WorkManager is a process-wide singleton: forget the one of the previous test's application
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(context,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        return servers;
    }

    /**
     * A real process starts once per application; the tests start a new application in one JVM.
     * These process-wide singletons and flags would keep the previous test's application and state.
     */
    private static void forgetPreviousApplication() throws Exception {
        // AsyncTask.execute runs tasks one after another on one process-wide executor: a task the
        // previous test left running would hold up this test's tasks
        android.os.AsyncTask.class.getMethod("setDefaultExecutor", java.util.concurrent.Executor.class)
                .invoke(null, Executors.newSingleThreadExecutor());
        Object database = set("com.sg.brarevex.datawraper.storage.database.AutoTransferDatabase", "INSTANCE", null);
        if (database != null) {
            ((androidx.room.RoomDatabase) database).close();
        }
        set("com.sg.brarevex.datawraper.storage.AppPref", "instance", null);
        set("app.util.StorageUtils2", "runningAutoTransfer", null);
        set("app.util.StorageUtils2", "scheduleRunning", false);
        set("com.sg.brarevex.fileTransferService.FileListenerService", "instance", null);
        app.util.AppPaths.selectedFiles.clear();
        // media library: the preview's file list and the page signal shared by all its view models
        app.util.AppPaths.fileList.clear();
        Field selection = Class.forName("app.viewmodel.media.MediaListViewModel").getDeclaredField("selection");
        selection.setAccessible(true);
        ((androidx.lifecycle.MutableLiveData<Integer>) selection.get(null)).setValue(0);
        // start, consent and ads: ButterKnife's click guard is re-armed by a post the previous test may not have run
        set("butterknife.internal.DebouncingOnClickListener", "enabled", true);
        set("com.google.ads.consent.ConsentInformation", "instance", null);
        set("app.util.AdHelper", "interstitialAd", null);
        set("app.util.AppPaths", "consent", null);
        Field screens = Class.forName("com.sg.brarevex.screens.BaseActivity").getDeclaredField("activeScreens");
        screens.setAccessible(true);
        ((java.util.List<?>) screens.get(null)).clear();
        Object duplicatesDb = set("com.sg.brarevex.datawraper.storage.DBHelper", "dbHelper", null);
        if (duplicatesDb != null) {
            ((android.database.sqlite.SQLiteOpenHelper) duplicatesDb).close();
        }
        set("com.sg.brarevex.datawraper.storage.DBHelper", "writableDb", null);
        // duplicate finders: scan tasks, the scan service, results and flags kept for the process
        set("app.util.AppPaths", "scanTask", null);
        set("app.util.AppPaths", "helper", null);
        set("com.sg.brarevex.fileTransferService.DuplicateImageScanService", "instance", null);
        for (String f : new String[]{"lstGroupOfExactDuplicate", "lstGroupOfSimilarDuplicate"}) {
            set("com.sg.brarevex.datawraper.model.AppManager", f, null);
        }
        for (String f : new String[]{"SCANNING_SIMILAR_FLAG", "SCANNING_EXACT_FLAG", "isSCAN_ONE_TIME_SIMILAR",
                "isSCAN_ONE_TIME_EXACT", "isNotifyAnim"}) {
            set("com.sg.brarevex.datawraper.model.AppManager", f, false);
        }
        for (String f : new String[]{"selectedCount", "SimilarTotalDuplicates", "ExactTotalDuplicates"}) {
            set("com.sg.brarevex.datawraper.model.AppManager", f, 0);
        }
        for (String f : new String[]{"imageDuplicates", "videoDuplicates", "audioDuplicates"}) {
            set("com.sg.brarevex.screens.DuplicateFindActivity", f, new java.util.ArrayList<>());
        }
        set("com.sg.brarevex.screens.DocumentActivity", "sharedList", new java.util.ArrayList<>());
    }

    /** Sets a static field and returns its old value. */
    static Object set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }
}
