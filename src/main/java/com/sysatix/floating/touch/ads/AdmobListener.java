/*
 * Handles AdMob interstitial events for an AdmobInterstitialAds. A load, an open and a
 * leave-application event each record an analytics action. A failed load schedules another request
 * through the manager's handler unless the activity is finishing.
 */
package com.sysatix.floating.touch.ads;

import com.sysatix.floating.touch.AnalyticsHelper;
import com.sysatix.floating.touch.Logger;
import com.google.android.gms.ads.AdListener;

class AdmobListener extends AdListener {
	final AdmobInterstitialAds manager;

	AdmobListener(AdmobInterstitialAds manager) {
		this.manager = manager;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		Logger.logError("Ads", "onReceiveAd");
		AnalyticsHelper.trackAction(manager.activity, "adv3_admob_request_success");
	}

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		Logger.logError("Ads", "onPresentScreen");
		AnalyticsHelper.trackAction(manager.activity, "adv3_admob_show_success");
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		Logger.logError("Ads", "onDismissScreen");
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		Logger.logError("Ads", "onFailedToReceiveAd, error code=" + errorCode);
		// Returning here while the activity is finishing ends the retry chain. Otherwise message
		// 1020 reaches AdmobRequestHandler, which calls load again, and load's count stops the
		// loop after ten requests.
		if (manager.activity.isFinishing()) {
			Logger.logInfo("Ads", "activity is finishing, skip load admob ads");
			return;
		}
		// retry the admob request after 45 seconds
		manager.handler.sendEmptyMessageDelayed(1020, 1000 * 45);
	}

	@Override
	public void onAdLeftApplication() {
		super.onAdLeftApplication();
		Logger.logError("Ads", "onLeaveApplication");
		AnalyticsHelper.trackAction(manager.activity, "adv3_admob_click");
	}

}
