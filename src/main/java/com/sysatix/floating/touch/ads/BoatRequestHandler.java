/*
 * Turns message 1010, posted by BoatInterstitialAds.load or by a failed download's 10-second
 * retry, into startLoad on this handler's thread, so the download task is launched from that
 * thread; other messages get the default handling.
 */
package com.sysatix.floating.touch.ads;

import android.os.Handler;
import android.os.Message;

import com.sysatix.floating.touch.Logger;

class BoatRequestHandler extends Handler {
	final BoatInterstitialAds manager;

	BoatRequestHandler(BoatInterstitialAds manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1010: // request boat interstitial
			Logger.logError("Ads", "resp MSG_REQUEST_BOAT_INTERSTITIAL");
			manager.startLoad();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
