// Stand-in for Google Analytics v2's com.google.analytics.tracking.android.EasyTracker: one local tracker that sends nothing.
package com.google.analytics.tracking.android;

public class EasyTracker extends Tracker {
    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getTracker() {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }
}
