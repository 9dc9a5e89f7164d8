// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: an empty banner view that loads nothing and reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** No ad is served here: its listener, if one is set, hears a failed load (no fill), later on the main thread. */
    public void loadAd(AdRequest request) {
        // An unset size or unit id doesn't throw here, unlike in Google Mobile Ads.
        if (adListener != null) {
            adListener.postNoFill();
        }
    }
}
