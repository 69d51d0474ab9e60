// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): the banner sizes the app
// names. Part of a plain ad stand-in that never loads or shows an ad.
package com.google.android.gms.ads;

public final class AdSize {
    /** Full screen width (-1), height chosen by the screen (-2). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
