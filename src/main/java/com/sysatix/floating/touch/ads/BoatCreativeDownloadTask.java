/*
 * Downloads the portrait and landscape images of a Boat interstitial into the app cache on a
 * background thread, then reports the outcome to its BoatInterstitialAds owner. Each image is
 * saved in the boat_creative_cache folder under the decimal hash code of its URL.
 * BoatInterstitialAds uses the same path to check, show and delete the images. A failed or
 * incomplete run raises the owner's requestCount, then either posts message 1010 for another try
 * or, at the limit, hands over to the listener.
 */
package com.sysatix.floating.touch.ads;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sysatix.floating.touch.AnalyticsHelper;
import com.sysatix.floating.touch.AppUtils;
import com.sysatix.floating.touch.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class BoatCreativeDownloadTask extends AsyncTask<String, Void, Boolean> {
	final BoatInterstitialAds owner;

	BoatCreativeDownloadTask(BoatInterstitialAds owner) {
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// params must hold two URLs, portrait first and landscape second; with fewer, params[1]
		// throws ArrayIndexOutOfBoundsException.
		String url = params[0];
		String urlLand = params[1];

		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(urlLand)) {
			// Returns null here rather than false, and onPostExecute treats null as a failure that
			// uses up a retry.
			return null;
		}

		File bitmapFolder = new File(owner.activity.getCacheDir(), "boat_creative_cache");
		purgeCache(bitmapFolder);
		if (!bitmapFolder.exists() || !bitmapFolder.isDirectory()) {
			bitmapFolder.mkdirs();
		}
		// Both downloads always run, so a failed portrait image does not stop the landscape one
		// from being cached for the next attempt.
		boolean isOK = downloadCreative(url, bitmapFolder);
		boolean isOKLand = downloadCreative(urlLand, bitmapFolder);

		return isOK && isOKLand;
	}

	private void purgeCache(File rootFolder) {
		long size = AppUtils.getDirectorySize(rootFolder);
		Logger.logError("Ads", "check folder size for purge=" + size);
		// The limit is 1024*1024*50 = 52,428,800 bytes. Above it the whole folder is removed,
		// valid images included, and the mkdirs step then recreates it.
		if (size > (1024 * 1024 * 50)) {
			Logger.logError("Ads", "remove folder, path=" + rootFolder.getAbsolutePath());
			AppUtils.deleteRecursively(rootFolder);
		}
	}

	private boolean downloadCreative(String url, File bitmapFolder) {
		Logger.logError("Ads", "exec download creative, url=" + url);
		if (TextUtils.isEmpty(url) || bitmapFolder == null) {
			return false;
		}
		String fileName = String.valueOf(url.hashCode());
		File targetFile = new File(bitmapFolder, fileName);
		// An existing file counts as a finished download. This holds because every failed download
		// deletes its partial file in the catch block.
		if (targetFile.exists() && targetFile.isFile()) {
			Logger.logError("Ads", "already downloaded, skip");
			return true;
		}
		boolean isOK = true;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			// Cancellation from release is checked between steps and before each 1 KB read. A
			// cancelled task therefore stops between chunks, and the catch block deletes what it
			// wrote.
			if (isCancelled()) {
				throw new IllegalStateException("user cancel before start connecting");
			}
			URL imageUrl = new URL(url);
			conn = (HttpURLConnection) imageUrl.openConnection();
			if (isCancelled()) {
				throw new IllegalStateException("user cancel before after connecting");
			}
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			is = conn.getInputStream();
			if (isCancelled()) {
				throw new IllegalStateException("user cancel before after get input stream");
			}
			os = new FileOutputStream(targetFile);
			final int BUFFER_SIZE = 1024;
			byte[] bytes = new byte[BUFFER_SIZE];
			for (;;) {
				if (isCancelled()) {
					os.close();
					throw new IllegalStateException("user cancel before during read input stream");
				}
				int count = is.read(bytes, 0, BUFFER_SIZE);
				if (-1 == count) {
					break;
				}
				os.write(bytes, 0, count);
			}
			os.close();
		} catch (Exception e) {
			isOK = false;
			Logger.logWarningWithException("Ads", "error happens, delete creative, path=" + targetFile.getAbsolutePath(), e);
			if (targetFile.exists() && targetFile.isFile()) {
				targetFile.delete();
			}
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return isOK;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Not called for a cancelled task. There are up to 3 failed attempts per cycle, 10 s
		// apart; after the third, the listener's retryAd() is called.
		if (result != null && result) {
			AnalyticsHelper.trackAction(owner.activity, "adv3_boat_request_success");
			Logger.logError("LR", "request boat ads, success");
			Logger.logError("Ads", "request boat ads, success");
		} else {
			Logger.logError("Ads", "onPostExecute, mGetAdsCount=" + owner.requestCount);
			// requestCount is shared with the owner: only failures raise it, and only release
			// resets it. Counts 1 and 2 post message 1010; count 3 calls retryAd.
			owner.requestCount++;
			if (owner.requestCount < 3) {
				Logger.logError("Ads", "retry to get boat interstitial");
				Logger.logError("LR", "request boat ads, failed, retry: " + owner.requestCount);
				owner.handler.sendEmptyMessageDelayed(1010, 1000 * 10);
			} else {
				Logger.logError("Ads", "get boat interstitial, reach max count");
				Logger.logError("LR", "request boat ads, failed, retry failed");
				if (owner.listener != null) {
					owner.listener.retryAd();
				}
			}
		}
	}
}
