/*
 * Turns message 1020, posted by AdmobListener after a failed load, into a new
 * AdmobInterstitialAds.load call on this handler's thread; other messages get the default
 * handling.
 */
package com.sysatix.floating.touch.ads;

import android.os.Handler;
import android.os.Message;

class AdmobRequestHandler extends Handler {
	final AdmobInterstitialAds manager;

	AdmobRequestHandler(AdmobInterstitialAds manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1020: // request admob interstitial
			manager.load();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
