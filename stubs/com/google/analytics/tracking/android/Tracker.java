// Stand-in for Google Analytics v2's com.google.analytics.tracking.android.Tracker: sends nothing anywhere.
package com.google.analytics.tracking.android;

public class Tracker {
    public void sendEvent(String category, String action, String label, Long value) {
    }

    public void sendView(String screenName) {
    }

    public void setStartSession(boolean startSession) {
    }

    public void sendTransaction(Transaction transaction) {
    }
}
