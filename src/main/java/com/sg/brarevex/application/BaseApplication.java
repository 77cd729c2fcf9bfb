/*
 * Sets up process-wide services when the app starts: crash reporting, ads, the saved language, the
 * dependency component and the cached screen size. onCreate stores the instance first so the
 * static getInstance and getAppComponent accessors can serve other code, and both return null
 * until onCreate has run. generateId derives integer ids from the current time, and
 * getNotificationData passes them on.
 */
package com.sg.brarevex.application;

import androidx.appcompat.app.AppCompatDelegate;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.util.LocaleHelper;
import app.util.StorageUtils2;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sg.brarevex.application.di.AppComponent;
import com.sg.brarevex.application.di.AppContextModule;
import com.sg.brarevex.application.di.DaggerAppComponent;
import com.sg.brarevex.datawraper.storage.AppPref;

import java.util.Date;
import java.util.Random;

public class BaseApplication extends MultiDexApplication {

    private static AppComponent appComponent;
    public static BaseApplication instance;
    public static boolean enabled = true;


    static {
        // Runs once when the class loads, before onCreate, so vector drawables from resources work
        // in compat widgets from the first screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void applyLanguage() {
        AppPref preferences = AppPref.getInstance(getApplicationContext());
        // Applies the persisted language to the app context, then records that same value under
        // currentLanguage in AppPref.
        LocaleHelper.setLocale(getApplicationContext(),LocaleHelper.getPersistedLanguage(getApplicationContext()));
        preferences.setValue("currentLanguage",(LocaleHelper.getPersistedLanguage(getApplicationContext())));
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    private void initAppComponent() {
        DaggerAppComponent.AppComponentBuilder appComponentBuilder = DaggerAppComponent.builder();
        appComponentBuilder.appContextModule(new AppContextModule(this));
        appComponent = appComponentBuilder.build();
    }

    public int generateId(){
        int genId;

        try {
            // seconds since the epoch, kept within int range
            genId= (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        } catch (Exception e) {
            // Fallback ids fall in 10 to 9008, since nextInt(8999) yields 0 to 8998.
            e.printStackTrace();
            Random rand = new Random();
            genId= rand.nextInt(8999) + 10;
        }
        return genId;

    }

    public boolean isNetworkConnected() {
        return StorageUtils2.isInternetConnected(this);
    }

    /** Id of the reminder notification that NotificationReceiver and ConnectionReceiver post. */
    public int getNotificationData() {
        // The time is cut to whole seconds, so two calls within the same second get the same id; a
        // count of 3,000,000,000 seconds wraps to 852,516,353.
        return generateId();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // FirebaseApp is initialized before FirebaseCrashlytics.getInstance on the next line,
        // which needs the default app to exist.
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        MultiDex.install(this);
        MobileAds.initialize(this);
        applyLanguage();
        // From this point on, getAppComponent no longer returns null.
        initAppComponent();
        StorageUtils2.updateScreenSize(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
