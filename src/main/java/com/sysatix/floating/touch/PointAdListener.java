/*
 * Of the ad callbacks, only leaving the app through an ad acts: it tracks a panel_banner_click
 * action and calls hide(1) on the service. Every other callback does nothing or defers to the base
 * class.
 */
package com.sysatix.floating.touch;

import com.google.android.gms.ads.AdListener;

class PointAdListener extends AdListener {

	final PointService service;

	PointAdListener(PointService service) {
		this.service = service;
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
	}

	@Override
	public void onAdLeftApplication() {
		AnalyticsHelper.trackAction(service, "panel_banner_click");
		service.hide(1);
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
	}
}
