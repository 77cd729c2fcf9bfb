// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real library: only the
// members this app calls. No ad server is behind it: every load ends in "no fill", so the app
// always takes its own no-ad path.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}

    public void onAdOpened() {}

    public void onAdClosed() {}
}
