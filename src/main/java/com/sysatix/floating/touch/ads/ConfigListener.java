/*
 * Callbacks from ConfigLoadTask on the main thread; any part may be null.
 */
package com.sysatix.floating.touch.ads;

public interface ConfigListener {
	void onReceived(TextAd textAd, BoatInterstitialAd interstitialAd, OnlineConfig onlineConfig);
	void onFailed();
}
