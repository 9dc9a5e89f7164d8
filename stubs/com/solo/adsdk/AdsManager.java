// Stand-in for the solo cross-promotion SDK's com.solo.adsdk.AdsManager: no promoted apps exist, so nothing is shown.
package com.solo.adsdk;

import android.content.Context;

public final class AdsManager {
    private static AdsManager instance;

    private AdsManager() {
    }

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void init(Context context, String[] adIds, String appId) {
    }

    /** Shows nothing: there are no promoted apps to pick from. */
    public void shuffleAds(String adId) {
    }
}
