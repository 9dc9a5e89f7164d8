package com.sysatix.floating.touch;

import com.google.android.gms.ads.AdListener;

class BannerAdListener2 extends AdListener {
	final AllAppsActivity activity;
	
	BannerAdListener2(AllAppsActivity activity) {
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
