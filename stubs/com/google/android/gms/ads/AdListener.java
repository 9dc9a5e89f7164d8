// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: the callbacks the app overrides, and the no-fill report AdView and InterstitialAd share.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {
    /** Stand-in only: no ad is served, so this listener hears a failed load (no fill), later on the main thread. */
    final void postNoFill() {
        new Handler(Looper.getMainLooper()).post(() -> onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }
}
