// Stand-in for the Google ads consent SDK (com.google.ads.consent), not the real library: only
// the members this app calls. There is no consent server behind it: the status the app sets is
// kept in the app's SharedPreferences, and the user counts as inside the EEA only when
// setDebugGeography(DEBUG_GEOGRAPHY_EEA) says so (otherwise outside). Update callbacks arrive on
// the main thread.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String PREFS = "consent_information";
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_IN_EEA = "in_eea_or_unknown";

    private static ConsentInformation instance;

    private final SharedPreferences prefs;
    private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation(context);
        }
        return instance;
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        if (publisherIds == null || publisherIds.length == 0) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToUpdateConsentInfo("No publisher ids"));
            return;
        }
        prefs.edit().putBoolean(KEY_IN_EEA, debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA).apply();
        final ConsentStatus status = getConsentStatus();
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs.getBoolean(KEY_IN_EEA, false);
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }
}
