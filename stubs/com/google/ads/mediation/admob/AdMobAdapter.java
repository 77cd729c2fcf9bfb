// Stand-in for Google Mobile Ads' AdMob adapter (com.google.ads.mediation.admob), not the real
// library: only a key for AdRequest.Builder.addNetworkExtrasBundle (the "npa" extra).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {}
}
