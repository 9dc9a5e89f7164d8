/*
 * Listens to a banner ad on the settings screen, and of all its callbacks only leaving the app for
 * an ad is reported to analytics.
 */
package com.sysatix.floating.touch;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {

	final SettingsActivity activity;
	
	BannerAdListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAdLoaded() {
	}
	
	@Override
	public void onAdFailedToLoad(int err) {
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLeftApplication() {
		// Only this callback does anything; load, failure, open and close are ignored.
		AnalyticsHelper.trackAction(activity, "settings_banner_click");
	}
	
}
