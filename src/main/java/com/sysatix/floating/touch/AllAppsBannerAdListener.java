/*
 * Ad listener for the all-apps banner. It only records an analytics action when an ad click leaves
 * the app, and it holds the activity so the tracker has a context.
 */
package com.sysatix.floating.touch;

import com.google.android.gms.ads.AdListener;

class AllAppsBannerAdListener extends AdListener {
	final AllAppsActivity activity;
	
	AllAppsBannerAdListener(AllAppsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
	}

	/**
	 * Logs ad clicks that leave the app. All other ad events are ignored.
	 */
	@Override
	public void onAdLeftApplication() {
		AnalyticsHelper.trackAction(this.activity, "allapps_banner_click");
	}

	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdOpened() {
	}
}
