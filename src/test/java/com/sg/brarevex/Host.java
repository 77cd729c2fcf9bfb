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
}
