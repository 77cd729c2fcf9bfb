// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real library: only the
// members this app calls. No ad server is behind it: every load ends in "no fill", so the app
// always takes its own no-ad path.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
