/*
 * Handles Millennial Media request and overlay events for an MmediaInterstitialAds. A completed
 * request, an opened overlay and a tap each record an analytics action. A failed request schedules
 * another fetch unless the activity is finishing.
 */
package com.sysatix.floating.touch.ads;

import com.sysatix.floating.touch.AnalyticsHelper;
import com.sysatix.floating.touch.Logger;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

class MmediaListener implements RequestListener {
	final MmediaInterstitialAds manager;

	MmediaListener(MmediaInterstitialAds manager) {
		this.manager = manager; 
	}

	@Override
	public void MMAdOverlayClosed(MMAd ad) {
		Logger.logError("mmedia", "MMAdOverlayClosed");
	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad) {
		Logger.logError("mmedia", "MMAdOverlayLaunched");
		AnalyticsHelper.trackAction(manager.activity, "adv3_mmedia_show_success");
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {
		Logger.logError("mmedia", "MMAdRequestIsCaching");
	}

	@Override
	public void onSingleTap(MMAd ad) {
		Logger.logError("mmedia", "onSingleTap");
		AnalyticsHelper.trackAction(manager.activity, "adv3_mmedia_click");
	}

	@Override
	public void requestCompleted(MMAd ad) {
		Logger.logError("mmedia", "requestCompleted");
		AnalyticsHelper.trackAction(manager.activity, "adv3_mmedia_request_success");
	}

	@Override
	public void requestFailed(MMAd ad, MMException exception) {
		Logger.logError("mmedia", "requestFailed");
		// When the activity is not finishing, message 1030 goes to MmediaRequestHandler, which
		// calls load again; load's limit of ten fetches ends the retry chain.
		if (manager.activity.isFinishing()) {
			Logger.logInfo("mmedia", "activity is finishing, skip load mmedia ads");
			return;
		}
		// retry the mmedia request after 45 seconds
		manager.handler.sendEmptyMessageDelayed(1030, 1000 * 45);
	}

}
