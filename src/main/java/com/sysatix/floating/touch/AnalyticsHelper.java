/*
 * Static wrappers around AnalyticsAgent session, config and event calls. Most calls are gated by
 * the shared enabled switch and log failures instead of throwing them. Config values come back as
 * ints, and trackAction also sends each action to the Google Analytics default tracker.
 */
package com.sysatix.floating.touch;

import android.content.Context;
import android.text.TextUtils;

import com.analytics.agent.AnalyticsAgent;
import com.google.analytics.tracking.android.GoogleAnalytics;

public class AnalyticsHelper {
	/**
	 * Checked before each AnalyticsAgent call except the config lookup in loadIntValue. Setting it
	 * false turns those calls into no-ops.
	 */
	public static boolean enabled = true;
	
	public static void startSession(Context context) {
		// Both Exception and OutOfMemoryError are caught here. The latter is an Error, not an
		// Exception, so it needs its own clause. The same pattern repeats in the other session
		// methods and setTrackingEnabled.
		try {
			if (AnalyticsHelper.enabled) {
				AnalyticsAgent.startSession(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
	}
	
	public static void endSession(Context context) {
		try {
			if (AnalyticsHelper.enabled) {
				AnalyticsAgent.endSession(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
	}
	
	public static void dispatchSession(Context context) {
		try {
			if (AnalyticsHelper.enabled) {
				AnalyticsAgent.dispatchSession(context, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
	}
	
	public static void clearSession(Context context) {
		try {
			if (AnalyticsHelper.enabled) {
				AnalyticsAgent.clearSession(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
	}
	
	public static int loadIntValue(Context context, String key) {
		// 0 is the result for a null, empty or unparsable value. For example, "15" gives 15, and
		// "abc" gives 0 because the NumberFormatException is caught below. This lookup is not
		// gated by enabled.
		int value = 0;
		try {
			String data = AnalyticsAgent.getConfigValue(context, key);
			if (!TextUtils.isEmpty(data)) {
				value = Integer.valueOf(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static void setTrackingEnabled(boolean enabled) {
		try {
			// The guard names the class because the parameter of the same name shadows the static
			// field. The parameter is only forwarded to the agent.
			if (AnalyticsHelper.enabled) {
				AnalyticsAgent.setEnabled(enabled);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}
	}
	
	public static void trackAction(Context context, String action) {
		try {
			if (AnalyticsHelper.enabled) {
				AnalyticsAgent.trackEvent(context, action);
			}
			
			// Sent to the default tracker whether or not enabled is set, with a fixed category and
			// event name, the action as label and value 0.
			GoogleAnalytics.getInstance(context).getDefaultTracker().sendEvent(
					"floating_touch",
					"floating_touch_action",
					action,
					0L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens this app's store page. When the store app is absent, it falls back to any handler of
	 * the market URL; a failure shows one toast.
	 */
	public static void openMarket(Context context) {
		if (AppUtils.isMarketInstalled(context)) {
			AppUtils.openUrl(context, "market://details?id=" + context.getPackageName());
		} else {
			// openUrl shows the download_market toast itself when nothing handles the URL.
			AppUtils.openUrl(context, "market://details?id=" + context.getPackageName(), false);
		}
	}
}
