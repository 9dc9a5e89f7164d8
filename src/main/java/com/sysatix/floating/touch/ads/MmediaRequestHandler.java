/*
 * Turns message 1030, posted by MmediaListener after a failed request, into a new
 * MmediaInterstitialAds.load call on this handler's thread; other messages get the default
 * handling.
 */
package com.sysatix.floating.touch.ads;

import android.os.Handler;
import android.os.Message;

class MmediaRequestHandler extends Handler {
	final MmediaInterstitialAds manager;

	MmediaRequestHandler(MmediaInterstitialAds manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1030: // request mmedia interstitial
			manager.load();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
