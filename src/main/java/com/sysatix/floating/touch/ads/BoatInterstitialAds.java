/*
 * Manages a Boat interstitial whose config comes from BoatConfigFetcher and whose two images are
 * cached by BoatCreativeDownloadTask. load posts message 1010, and BoatRequestHandler turns it
 * into startLoad, which starts a download task unless one is already running. isLoaded checks that
 * both cached images exist, and isReady then opens BoatAdsActivity with the ad URL and image
 * paths. release cancels pending and running work. The folder name and the hash-code file naming
 * must match those in the download task.
 */
package com.sysatix.floating.touch.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.sysatix.floating.touch.AnalyticsHelper;
import com.sysatix.floating.touch.AppUtils;
import com.sysatix.floating.touch.Logger;

import java.io.File;

public class BoatInterstitialAds implements AdPlatform {
	Activity activity;
	InterstitialManager listener;
	Handler handler;
	/**
	 * At most one download task runs at a time; startLoad skips while this one is still running.
	 */
	private BoatCreativeDownloadTask loadTask;
	/**
	 * Counts failed download runs since the last release. BoatCreativeDownloadTask reads and
	 * raises it and stops retrying at 3.
	 */
	int requestCount;
	
	public BoatInterstitialAds(Activity activity) {
		requestCount = 0;
		handler = new BoatRequestHandler(this);

		this.activity = activity;
	}

	@Override
	public void load() {
		// 1010: request boat interstitial
		if (handler.hasMessages(1010)) {
			// Removing a pending 1010, such as the task's 10-second retry, before posting a new
			// one keeps a single request queued.
			handler.removeMessages(1010);
		}
		handler.sendEmptyMessage(1010);
		AnalyticsHelper.trackAction(activity, "adv3_boat_request");
		Logger.logError("LR", "request boat ads");
	}

	final void startLoad() {
		Logger.logError("Ads", "requst boat interstitial ads");
		if (activity.isFinishing()) {
			Logger.logError("Ads", "activity is finishing, skip request boat interstitial ads");
			return;
		}
		BoatInterstitialAd ad = BoatConfigFetcher.getInstance().getInterstitialAd();
		if (ad == null) {
			Logger.logError("Ads", "boat interstitial ad is empty, skip");
			return;
		}
		if (AppUtils.isTaskRunning(loadTask)) {
			Logger.logInfo("Ads", "load boat createtive task, skip");
			return;
		}
		loadTask = new BoatCreativeDownloadTask(this);
		// When AppUtils.isHoneycombOrLater holds, the thread-pool executor lets the download run
		// alongside other AsyncTasks instead of waiting in line behind them.
		if (AppUtils.isHoneycombOrLater()) {
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { ad.creative, ad.creativeLand });
		} else {
			loadTask.execute(new String[] { ad.creative, ad.creativeLand });
		}
	}

	@Override
	public boolean isLoaded() {
		// True only when the ad exists, its portrait URL is non-empty and both image files are
		// present; a pair with one image missing reads as not loaded.
		boolean isLoaded = false;
		BoatInterstitialAd ad = BoatConfigFetcher.getInstance().getInterstitialAd();
		if (ad == null) {
			Logger.logError("Ads", "no boat interstitial ads");
		} else if (TextUtils.isEmpty(ad.creative)) {
			Logger.logError("Ads", "no creative for portrait");
		} else {
			File bitmapFolder = new File(activity.getCacheDir(), "boat_creative_cache");
			File file = new File(bitmapFolder, String.valueOf(ad.creative.hashCode()));
			if (file.exists() && file.isFile()) {
				file = new File(bitmapFolder, String.valueOf(ad.creativeLand.hashCode()));
				if (file.exists() && file.isFile()) {
					isLoaded = true;
				}
			}
		}

		return isLoaded;
	}

	@Override
	public void release() {
		Logger.logError("Ads", "clear boat interstitial ads");
		handler.removeMessages(1010);
		requestCount = 0;
		// Images are deleted only when a running task is cancelled, which removes anything it may
		// have half-written. Images from completed downloads stay cached for the next cycle.
		if (AppUtils.isTaskRunning(loadTask)) {
			Logger.logError("Ads", "cancel boat interstitial ads creatives loading task");
			loadTask.cancel(true);
			loadTask = null;
			clearCreatives();
		}
	}

	private void clearCreatives() {
		Logger.logError("Ads", "clear interstitial creatives");
		BoatInterstitialAd ad = BoatConfigFetcher.getInstance().getInterstitialAd();
		if (ad != null) {
			File bitmapFolder = new File(activity.getCacheDir(), "boat_creative_cache");
			if (!TextUtils.isEmpty(ad.creative)) {
				File file = new File(bitmapFolder, String.valueOf(ad.creative.hashCode()));
				if (file.exists() && file.isFile()) {
					Logger.logError("Ads", "delete: url=" + ad.creative);
					Logger.logError("Ads", "delete: file=" + file.getAbsolutePath());
					file.delete();
				}
			}
			if (!TextUtils.isEmpty(ad.creativeLand)) {
				File file = new File(bitmapFolder, String.valueOf(ad.creativeLand.hashCode()));
				if (file.exists() && file.isFile()) {
					Logger.logError("Ads", "delete: url=" + ad.creativeLand);
					Logger.logError("Ads", "delete: " + file.getAbsolutePath());
					file.delete();
				}
			}
		}
	}

	/**
	 * When isLoaded holds, shows the ad by starting BoatAdsActivity with the URL from buildUrl and
	 * the absolute paths of both cached images, and returns whether it did.
	 */
	@Override
	public boolean isReady() {
		Logger.logError("Ads", "show boat interstitial ads");
		boolean shown = false;
		if (activity.isFinishing()) {
			Logger.logInfo("Ads", "show boat interstitial ads, activity is finishing, skip");
			return shown;
		}
		if (isLoaded()) {
			Logger.logError("Ads", "boat interstitial ads is ready, show it");
			BoatInterstitialAd ad = BoatConfigFetcher.getInstance().getInterstitialAd();
			Intent intent = new Intent(activity, BoatAdsActivity.class);
			intent.putExtra("key_ad_url", ad.buildUrl(activity));
			File bitmapFolder = new File(activity.getCacheDir(), "boat_creative_cache");
			File file = new File(bitmapFolder, String.valueOf(ad.creative.hashCode()));
			intent.putExtra("key_bitmap", file.getAbsolutePath());
			file = new File(bitmapFolder, String.valueOf(ad.creativeLand.hashCode()));
			intent.putExtra("key_bitmap_land", file.getAbsolutePath());
			activity.startActivity(intent);
			AnalyticsHelper.trackAction(activity, "adv3_boat_show");
			shown = true;
		} else {
			Logger.logError("Ads", "boat interstitial ads NOT ready, skip to show it");
		}
		return shown;
	}

	/**
	 * Receives retryAd() once the download task gives up after three failed attempts.
	 */
	public void setListener(InterstitialManager listener) {
		this.listener = listener;
	}

}
