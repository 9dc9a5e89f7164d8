// Stand-in for Millennial Media's com.millennialmedia.android.MMInterstitial: fetches nothing and reports no fill.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {
    private RequestListener listener;

    public MMInterstitial(Context context) {
    }

    public void setApid(String apid) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /** No ad is served here: the listener hears a failed request, later on the main thread. */
    public void fetch() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.requestFailed(this, new MMException("no ad available")));
        }
    }

    public boolean isAdAvailable() {
        return false;
    }

    /** Nothing is ever fetched, so nothing is displayed. */
    public boolean display() {
        return false;
    }
}
