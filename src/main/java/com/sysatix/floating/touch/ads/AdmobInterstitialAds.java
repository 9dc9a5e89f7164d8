/*
 * Requests and shows an AdMob interstitial, and retries failed loads through a delayed handler
 * message. On first use, load builds one InterstitialAd with an AdmobListener attached. When a
 * load fails, the listener posts message 1020, and AdmobRequestHandler turns it back into load 45
 * s later. release cancels that pending retry, resets the request count and drops the ad.
 */
package com.sysatix.floating.touch.ads;

import android.app.Activity;
import android.os.Handler;

import com.sysatix.floating.touch.AnalyticsHelper;
import com.sysatix.floating.touch.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialAds implements AdPlatform {
	private InterstitialAd interstitial;
	
	Activity activity;
	/**
	 * This handler comes from the no-argument Handler constructor, so this object must be created
	 * on a thread that has a Looper.
	 */
	Handler handler;
	private int requestCount;
	
	public AdmobInterstitialAds(Activity activity) {
		interstitial = null;
		
		requestCount = 0;
		handler = new AdmobRequestHandler(this);
		
		this.activity = activity;
	}		

	@Override
	public void load() {
		Logger.logError("Ads", "request admob interstitial ads");
		if (activity.isFinishing()) {
			Logger.logInfo("Ads", "activity is finishing, skip request admob interstitial ads");
			return;
		}
		if (interstitial == null) {
			interstitial = new InterstitialAd(activity);
			interstitial.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
			interstitial.setAdListener(new AdmobListener(this));
		}		
		if (requestCount == 0) {
			AnalyticsHelper.trackAction(activity, "adv3_admob_request");
		}
		// At most 10 requests are sent per cycle, one for each count from 0 to 9, so the first try
		// plus nine 45-second retries spans about 405 s. Successes leave the count alone; only
		// release resets it.
		if (requestCount < 10) {
			Logger.logError("Ads", "request admob interstitial ads, count=" + requestCount);
			requestCount++;
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		} else {
			Logger.logError("Ads", "retry 10 times for admob interstitial, skip load");
		}
	}

	/**
	 * Shows the ad when it is loaded and returns whether it did; returns false while the activity
	 * is finishing.
	 */
	@Override
	public boolean isReady() {
		Logger.logError("Ads", "show admob interstitial ads");
		boolean shown = false;
		if (activity.isFinishing()) {
			Logger.logInfo("Ads", "show admob interstitial ads, activity is finishing, skip");
			return shown;
		}
		if (isLoaded()) {
			Logger.logError("Ads", "admob interstitial ads is ready, show it");
			interstitial.show();
			shown = true;
			AnalyticsHelper.trackAction(activity, "adv3_admob_show");
		} else {
			Logger.logError("Ads", "admob interstitial ads NOT ready, skip to show");
		}
		
		return shown;
	}

	@Override
	public void release() {
		Logger.logError("Ads", "clear admob interstitial ads");
		// 1020: pending admob interstitial request
		handler.removeMessages(1020);
		requestCount = 0;
		if (interstitial != null) {
			interstitial = null;
		}
	}

	@Override
	public boolean isLoaded() {
		return (interstitial != null && interstitial.isLoaded());
	}
}
