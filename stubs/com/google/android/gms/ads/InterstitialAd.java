// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd: loads nothing and reports no fill.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** No ad is served here: the listener hears a failed load (no fill), later on the main thread. */
    public void loadAd(AdRequest request) {
        // No unit id check here; Google Mobile Ads throws when it is unset.
        if (adListener != null) {
            adListener.postNoFill();
        }
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
