// Stand-in for the analytics agent SDK com.analytics.agent.AnalyticsAgent: records nothing and has no online config values.
package com.analytics.agent;

import android.content.Context;

public final class AnalyticsAgent {
    private AnalyticsAgent() {
    }

    public static void startSession(Context context) {
    }

    public static void endSession(Context context) {
    }

    public static void dispatchSession(Context context, int mode) {
    }

    public static void clearSession(Context context) {
    }

    /** No online configuration is served here, so every key is unset. */
    public static String getConfigValue(Context context, String key) {
        return null;
    }

    public static void setEnabled(boolean enabled) {
    }

    public static void trackEvent(Context context, String event) {
    }
}
