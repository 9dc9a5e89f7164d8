/*
 * Process-wide holder for the ad configuration fetch. scheduleLoad posts a message, the handler
 * calls startLoad, and startLoad runs a ConfigLoadTask that fills textAd, interstitialAd and
 * onlineConfig before notifying listeners or retrying. setAppInfo must come before the first load,
 * since startLoad reads appInfo.
 */
package com.sysatix.floating.touch.ads;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;

import com.sysatix.floating.touch.AppUtils;
import com.sysatix.floating.touch.Logger;

import java.util.ArrayList;

public class BoatConfigFetcher {
	private static BoatConfigFetcher instance;
	
	private ConfigParams appInfo;
	private ConfigLoadTask loadTask;
	
	// boat ads load from boat.
	TextAd textAd;
	BoatInterstitialAd interstitialAd;
	OnlineConfig onlineConfig;
	
	public BoatInterstitialAd getInterstitialAd() {
		return interstitialAd;
	}
	
	public OnlineConfig getOnlineConfig() {
		return onlineConfig;
	}
	
	// failed load attempts
	int retryCount = 0;
	
	AndroidHttpClient httpClient;
	
	// message
	Handler handler = new FetcherHandler(this);
	
	// listeners
	ArrayList listeners = new ArrayList();
	
	private BoatConfigFetcher() {
	}
	
	public static BoatConfigFetcher getInstance() {
		if (instance == null) {
			instance = new BoatConfigFetcher();
		}
		return instance;
	}
	
	/**
	 * Only drops the reference; the next getInstance builds a new fetcher with empty listeners and
	 * a zero retry count.
	 */
	public static void reset() {
		instance = null;
	}
	
	public void setAppInfo(ConfigParams info) {
		appInfo = info;
	}

	public void scheduleLoad() {
		// Keeps at most one pending load message, so repeated calls, even during a retry delay,
		// collapse into one immediate load.
		if (handler.hasMessages(FetcherHandler.MSG_LOAD_CONFIG)) {
			handler.removeMessages(FetcherHandler.MSG_LOAD_CONFIG);
		}
		handler.sendEmptyMessage(FetcherHandler.MSG_LOAD_CONFIG);
	}
	
	final void startLoad() {
		Logger.logError("boatconfigfetcher", "startLoadAd");
		// A running task means this request is skipped, not queued.
		if (AppUtils.isTaskRunning(loadTask)) {
			Logger.logInfo("boatconfigfetcher", "load boat ad task is running, skip");
		} else {
			if (httpClient == null) {
				httpClient = AndroidHttpClient.newInstance(appInfo.channel == null ? "Android/1.0" : appInfo.channel);
				// set timeout as 1s
				httpClient.getParams().setLongParameter("http.conn-manager.timeout", 1000L);
			}
			loadTask = new ConfigLoadTask(this);
			if (AppUtils.isHoneycombOrLater()) {
				// Lets the task run beside other AsyncTasks rather than waiting in the default
				// serial queue.
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appInfo);
			} else {
				loadTask.execute(appInfo);
			}
		}
	}
	
	private void stopLoading() {
		Logger.logError("boatconfigfetcher", "boat configure fetcher, stop loading");
		if (AppUtils.isTaskRunning(loadTask)) {
			loadTask.cancel(true);
			loadTask = null;
		}
		handler.removeMessages(FetcherHandler.MSG_LOAD_CONFIG);
		if (httpClient != null) {
			try {
				httpClient.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpClient = null;
		}
	}
	
	public void addListener(ConfigListener listener) {
		listeners.add(listener);
	}
	
	private void clearListeners() {
		listeners.clear();
	}
	
	public void cleanUp() {
		Logger.logError("boatconfigfetcher", "boat configure fetcher, clean up");
		clearListeners();
		stopLoading();
	}
}
