// Stand-in for the Google ads consent SDK (com.google.ads.consent), not the real library: only
// the members this app calls.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
