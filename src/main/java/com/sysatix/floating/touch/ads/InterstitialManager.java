/*
 * Chooses and preloads interstitial ads once the configuration fetch ends, then reports at exit
 * which loaded ad can be shown. ad_type picks the strategy: 0 for the platform ad only, 1 for the
 * boat ad only, 2 for both with the platform ad preferred, and 3 for the boat ad first.
 * ad_platform picks the provider. Nothing is requested or shown once floating_remove_ads_v2 is
 * unlocked.
 */
package com.sysatix.floating.touch.ads;

import android.app.Activity;

import com.sysatix.floating.touch.AnalyticsHelper;
import com.sysatix.floating.touch.FloatingApp;
import com.sysatix.floating.touch.Logger;

public class InterstitialManager implements ConfigListener {
    private static final String tag = "intermgr";
    
	/**
	 * Provider ad from createAd; null when the configuration chose none or named an unknown
	 * platform.
	 */
	private AdPlatform currentAd;
    private BoatInterstitialAds fallbackAd;
    private Activity activity;
    
    private int showResult;
    
    public InterstitialManager(Activity activity) {
    	this.activity = activity;
    }
    
	@Override
	public void onReceived(TextAd textAd, BoatInterstitialAd interstitialAd, OnlineConfig onlineConfig) {
		Logger.logError(tag, "on boat ad received, iad=" + interstitialAd);
		Logger.logError(tag, "on boat ad received, oc=" + onlineConfig);

		AnalyticsHelper.trackAction(activity, "adv3_boatconfig_request_success");

        requestInterstitial(onlineConfig, interstitialAd);
	}

	@Override
	public void onFailed() {
		AnalyticsHelper.trackAction(activity, "adv3_boatconfig_request_fail");
		// A failed fetch falls back to type 0 and platform 0, so AdmobInterstitialAds is still
		// loaded.
		requestInterstitial(null, null);
	}
	
    private void requestInterstitial(OnlineConfig onlineConfig, BoatInterstitialAd interstitialAd) {
    	// try to load ad
    	Logger.logError(tag, "request exit interstitial ads");
    	
    	if (FloatingApp.isFeatureUnlocked(activity, "floating_remove_ads_v2")) {
    		Logger.logInfo(tag, "skip to request interstitial ads, user have paid");
    		return;
    	}
    	
    	int adType = 0;
    	int adPlatform = 0;
    	if (onlineConfig != null) {
    		adType = onlineConfig.getInt("ad_type", 0);
    		adPlatform = onlineConfig.getInt("ad_platform", 0);
    	}
    	// An ad_type outside 0 to 3 matches no case and leaves the existing ads untouched.
    	switch (adType) {
    	case 0:
    		// use default ads
    		currentAd = createAd(adPlatform);
    		if (currentAd != null) {
    			currentAd.load();
    		}
    		fallbackAd = null;
    		break;
    	case 1:
    		// use boat ads
    		currentAd = null;
    		// The boat ad is built from the activity alone; the parsed interstitialAd only decides
    		// whether to build it.
    		if (interstitialAd != null) {
    			fallbackAd = new BoatInterstitialAds(activity);
    			fallbackAd.load();
    		}
    		break;
    	case 2:
    		// load both, default ads are shown first
    		currentAd = createAd(adPlatform);
    		if (currentAd != null) {
    			currentAd.load();
    		}
    		if (interstitialAd != null) {
    			fallbackAd = new BoatInterstitialAds(activity);
    			fallbackAd.load();
    		}
    		break;
    	case 3:
    		// boat ads first, default ads are loaded if they fail
			if (interstitialAd != null) {
				fallbackAd = new BoatInterstitialAds(activity);
				fallbackAd.load();
				fallbackAd.setListener(this);
			} else {
				// For example, ad_type "3" and ad_platform "1" with no boat ad in the response
				// loads MmediaInterstitialAds here instead.
				currentAd = createAd(adPlatform);
	    		if (currentAd != null) {
	    			currentAd.load();
	    		}
			}
    		break;
    	}
    }

    private AdPlatform createAd(int adPlatform) {
    	AdPlatform platform = null;
    	// Platform 0 gives AdmobInterstitialAds and 1 gives MmediaInterstitialAds; any other value
    	// returns null, so callers skip loading.
    	switch (adPlatform) {
    	case 0:
    		platform = new AdmobInterstitialAds(activity);
    		break;
    	case 1:
    		platform = new MmediaInterstitialAds(activity);
    		break;
    	}
    	return platform;
    }
    
    /**
     * Builds and loads a provider ad from the fetcher's current ad_platform, replacing currentAd
     * and leaving the boat ad as is.
     */
    public void retryAd() {
		// retry ad
		int adPlatform = 0;
		OnlineConfig oc = BoatConfigFetcher.getInstance().getOnlineConfig();
		if (oc != null) {
			adPlatform = oc.getInt("ad_platform", 0);
		}
		Logger.logError(tag, "get boat interstitial failed, try ad platform=" + adPlatform);
		currentAd = createAd(adPlatform);
		if (currentAd != null) {
			currentAd.load();
		}
    }
    
	/**
	 * An ad counts only when isLoaded is true, and its isReady answer then decides between its
	 * code and 0; a loaded but unready ad does not fall through to the other one.
	 */
	public int showInterstitial() {
		Logger.logError(tag, "show exit interstitial ads");
		
		showResult = 0;
		
		if (FloatingApp.isFeatureUnlocked(activity, "floating_remove_ads_v2")) {
			Logger.logInfo(tag, "skip to show interstitial ads, user have paid");
			return showResult;
		}
		
		int newAdType = 0;
		// The type is read again here, so it can differ from the configuration passed to
		// requestInterstitial, for example after a later fetch.
		OnlineConfig oc = BoatConfigFetcher.getInstance().getOnlineConfig();
		if (oc != null) {
			newAdType = oc.getInt("ad_type", 0);
		}
		// result: 1 for the boat ad, 2 for the platform ad, 0 for none
		switch (newAdType) {
    	case 1:
    		if (fallbackAd != null && fallbackAd.isLoaded()) {
            	showResult = fallbackAd.isReady() ? 1 : 0;
    		}
    		break;
    	case 2:
    		if (currentAd != null && currentAd.isLoaded()) {
        		showResult = currentAd.isReady() ? 2 : 0;
    		} else if (fallbackAd != null && fallbackAd.isLoaded()) {
            	showResult = fallbackAd.isReady() ? 1 : 0;
    		}
    		break;
    	case 3:
    		if (fallbackAd != null && fallbackAd.isLoaded()) {
            	showResult = fallbackAd.isReady() ? 1 : 0;
    		} else if (currentAd != null && currentAd.isLoaded()) {
        		showResult = currentAd.isReady() ? 2 : 0;
    		}
    		break;
    	case 0:
    		if (currentAd != null && currentAd.isLoaded()) {
        		showResult = currentAd.isReady() ? 2 : 0;
    		}
    		break;
		}
		return showResult;
	}
	
	/**
	 * Releases both ads but keeps the references.
	 */
	public void cleanUp() {
		Logger.logError(tag, "ads manager clean up");
    	if (fallbackAd != null) {
    		fallbackAd.release();
    	}
    	if (currentAd != null) {
    		currentAd.release();
    	}
    }
}
