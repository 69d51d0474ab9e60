// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads): an empty banner view. It
// never loads or shows an ad, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No ad is fetched. */
    public void loadAd(AdRequest request) {
    }
}
