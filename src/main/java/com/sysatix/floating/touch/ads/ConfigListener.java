package com.sysatix.floating.touch.ads;

public interface ConfigListener {
	void onReceived(TextAd textAd, InterstitialAd2 interstitialAd, OnlineConfig onlineConfig);
	void onFailed();
}
