/*
 * Turns load messages into startLoad calls on the handler's thread. scheduleLoad and retries post
 * the same message code, so removing it cancels either.
 */
package com.sysatix.floating.touch.ads;

import android.os.Handler;
import android.os.Message;

import com.sysatix.floating.touch.Logger;

class FetcherHandler extends Handler {
	static final int MSG_LOAD_CONFIG = 1000;
	
	final BoatConfigFetcher fetcher;
	
	FetcherHandler(BoatConfigFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOAD_CONFIG:
			Logger.logError("boatconfigfetcher", "resp MSG_LOAD_CONFIG");
			fetcher.startLoad();
			break;
		}
	}
}
