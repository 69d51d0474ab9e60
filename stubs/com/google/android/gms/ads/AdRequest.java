// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): an empty request,
// built by its Builder. Part of a plain ad stand-in that never loads or shows an ad.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
