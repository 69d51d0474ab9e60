// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads): keeps its unit id
// and request but never loads, so isLoaded() stays false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdRequest lastRequest;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Keeps the request; no ad is fetched, so the ad never becomes loaded. */
    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows nothing unless an ad was loaded, which this stand-in never does. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
    }
}
