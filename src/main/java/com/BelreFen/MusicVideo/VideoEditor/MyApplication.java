/*
 * Application subclass that keeps the application context once onCreate runs and holds the
 * promo-ad list other screens read through getAds.
 */
package com.BelreFen.MusicVideo.VideoEditor;

import android.content.Context;

import core.extras.ads.model.PromoAd;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends androidx.multidex.MultiDexApplication {
    public Context context = null;
    private List<PromoAd> ads = new ArrayList<>();

    /**
     * Stores the given list reference and returns this so calls can be chained.
     */
    public MyApplication setAds(List<PromoAd> ads) {
        this.ads = ads;

        return this;
    }

    public List<PromoAd> getAds() {
        return this.ads;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
    }

}
