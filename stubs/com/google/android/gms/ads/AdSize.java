// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads): the banner size the app
// names. Part of a plain ad stand-in that never loads or shows an ad.
package com.google.android.gms.ads;

public final class AdSize {
    /** Full screen width, height chosen by the screen. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
