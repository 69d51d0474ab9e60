// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads): an empty banner view that
// keeps its size, unit id and last request. It never loads or shows an ad, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Keeps the request; no ad is fetched. */
    public void loadAd(AdRequest request) {
        lastRequest = request;
    }
}
