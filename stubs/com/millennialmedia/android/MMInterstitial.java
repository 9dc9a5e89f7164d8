// Stand-in for Millennial Media's com.millennialmedia.android.MMInterstitial: fetches nothing and reports no fill.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {
    private final Context context;
    private String apid;
    private RequestListener listener;

    public MMInterstitial(Context context) {
        this.context = context;
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /** No ad is served here: the listener hears a failed request, later on the main thread. */
    public void fetch() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.requestFailed(MMInterstitial.this, new MMException("no ad available"));
                }
            }
        });
    }

    public boolean isAdAvailable() {
        return false;
    }

    /** Nothing is ever fetched, so nothing is displayed. */
    public boolean display() {
        return false;
    }
}
