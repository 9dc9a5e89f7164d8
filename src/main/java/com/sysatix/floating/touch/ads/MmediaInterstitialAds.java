/*
 * Requests and shows a Millennial Media interstitial, and retries failed fetches through a delayed
 * handler message. On first use, load builds one MMInterstitial with an MmediaListener attached,
 * then fetches. A failed fetch makes the listener post message 1030, which MmediaRequestHandler
 * turns back into load 45 s later. Both load and isReady do nothing below API level 10.
 */
package com.sysatix.floating.touch.ads;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

import com.sysatix.floating.touch.AnalyticsHelper;
import com.sysatix.floating.touch.Logger;
import com.millennialmedia.android.MMInterstitial;

public class MmediaInterstitialAds implements AdPlatform {

	private MMInterstitial interstitial;
	
	Activity activity;
	/**
	 * This handler comes from the no-argument Handler constructor, so this object must be created
	 * on a thread that has a Looper.
	 */
	Handler handler;
	private int requestCount;
	
	public MmediaInterstitialAds(Activity activity) {
		interstitial = null;
		
		requestCount = 0;
		handler = new MmediaRequestHandler(this);
		
		this.activity = activity;
	}		

	@Override
	public void load() {
		Logger.logError("mmedia", "request mmedia interstitial ads");
		if (Build.VERSION.SDK_INT < 10) {
			Logger.logError("mmedia", "api level lower than 10, not compatible with mmedia, skip request");
			return;
		}
		if (activity.isFinishing()) {
			Logger.logInfo("mmedia", "activity is finishing, skip request mmedia interstitial ads");
			return;
		}
		if (interstitial == null) {
			interstitial = new MMInterstitial(activity);
			interstitial.setApid("YOUR_MMEDIA_APID");
			interstitial.setListener(new MmediaListener(this));
		}		
		if (requestCount == 0) {
			AnalyticsHelper.trackAction(activity, "adv3_mmedia_request");
		}
		// At most 10 fetches are made per cycle, one for each count from 0 to 9. Successes don't
		// reset the count; only release does.
		if (requestCount < 10) {
			Logger.logError("mmedia", "request mmedia interstitial ads, count=" + requestCount);
			requestCount++;
			interstitial.fetch();
		} else {
			Logger.logError("mmedia", "retry 10 times for mmedia interstitial, skip load");
		}
	}

	/**
	 * Displays the ad when isAdAvailable reports one and returns whether it did. Returns false
	 * below API 10, while the activity is finishing, or when nothing is loaded.
	 */
	@Override
	public boolean isReady() {
		Logger.logError("mmedia", "show mmedia interstitial ads");
		boolean shown = false;
		if (Build.VERSION.SDK_INT < 10) {
			Logger.logError("mmedia", "api level lower than 10, not compatible with mmedia, skip show");
			return shown;
		}
		if (activity.isFinishing()) {
			Logger.logInfo("mmedia", "show mmedia interstitial ads, activity is finishing, skip");
			return shown;
		}
		if (isLoaded()) {
			Logger.logError("mmedia", "mmedia interstitial ads is ready, show it");
			interstitial.display();
			AnalyticsHelper.trackAction(activity, "adv3_mmedia_show");
			shown = true;
		} else {
			Logger.logError("mmedia", "mmedia interstitial ads NOT ready, skip to show it");
		}
		
		return shown;
	}

	/**
	 * Removing message 1030 keeps a pending retry from fetching after release, and the next load
	 * builds a new MMInterstitial.
	 */
	@Override
	public void release() {
		Logger.logError("mmedia", "clear mmedia interstitial ads");
		// 1030: pending mmedia interstitial request
		handler.removeMessages(1030);
		requestCount = 0;
		interstitial = null;
	}

	@Override
	public boolean isLoaded() {
		return (interstitial != null && interstitial.isAdAvailable());
	}

}
