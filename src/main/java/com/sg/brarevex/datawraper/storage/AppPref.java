/*
 * A process-wide settings store. getInstance lazily builds one AppPref over a private
 * SharedPreferences file. The getValue and setValue overloads pick the matching typed getter or
 * putter from the Java type of the default or of the value.
 */
package com.sg.brarevex.datawraper.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, kept in one SharedPreferences file. */
public class AppPref {
    private static final String PREFS_NAME = "AppPref";
    private static AppPref instance;
    private final SharedPreferences prefs;

    private AppPref(Context context) {
        // The application context lets the singleton outlive whichever Activity or Service first
        // asked for it.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppPref getInstance(Context context) {
        if (instance == null) {
            instance = new AppPref(context);
        }
        return instance;
    }

    public String getValue(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean getValue(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getValue(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getValue(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a getValue right
     * after it already sees the new value.
     */
    public void setValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void setValue(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
