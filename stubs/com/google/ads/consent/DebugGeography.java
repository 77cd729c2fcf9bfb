// Stand-in for the Google ads consent SDK (com.google.ads.consent), not the real library.
package com.google.ads.consent;

/** Where ConsentInformation places the user; the stand-in has no location lookup of its own. */
public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED,
    DEBUG_GEOGRAPHY_EEA,
    DEBUG_GEOGRAPHY_NOT_EEA
}
