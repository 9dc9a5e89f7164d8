/*
 * Performs one configuration request off the main thread and writes the parsed pieces into the
 * owning fetcher. doInBackground builds the query, fetches it with the fetcher's shared client and
 * hands the body to three independent parsers. onPostExecute then runs on the main thread,
 * notifying listeners on success or counting the failure and scheduling a retry.
 */
package com.sysatix.floating.touch.ads;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sysatix.floating.touch.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class ConfigLoadTask extends AsyncTask<ConfigParams, Void, Boolean> {
	final BoatConfigFetcher fetcher;
	
	ConfigLoadTask(BoatConfigFetcher fetcher) {
		this.fetcher = fetcher;
	}
	
	@Override
	protected Boolean doInBackground(ConfigParams... params) {
		return fetchConfig(params);
	}
	
	protected Boolean fetchConfig(ConfigParams... params) {
		boolean result = false;
		
		ConfigParams info = params[0];
		
		TimeZone timeZone = TimeZone.getDefault();
        StringBuilder sb = new StringBuilder();
        // The system property "ads.config.url" (ending in "?") points the endpoint elsewhere; the
        // build sets it to the local stand-in server (README).
        sb.append(System.getProperty("ads.config.url", "https://api.ads.example/textbanner?"));
        sb.append("package=com.sysatix.floating.touch.ex");
        // Raw offset in whole hours, ignoring daylight saving. The integer division truncates
        // toward zero, so UTC+5:30 (19,800,000 ms) sends 5 and UTC-3:30 sends -3.
        sb.append("&timezone=").append(timeZone.getRawOffset() / (60 * 60 * 1000));
        sb.append("&version=").append(info.version);
        sb.append("&pro=").append(info.pro);
        sb.append("&locale=").append(info.locale);
        sb.append("&apilevel=").append(info.apiLevel);
		
        Logger.logTrace("boatconfigfetcher", "LoadBoatAdTask url = " + sb);

        // The cancellation checks before and after the request keep a cancelled task from parsing
        // or writing into the fetcher.
        if (isCancelled()) {
            result = false;
        } else {
			String response = httpGet(sb.toString());
			if (isCancelled()) {
				result = false;
			} else {
				Logger.logTrace("boatconfigfetcher", "LoadBoatAdTask response = " + response);
				// Success means only that a 200 response body arrived; each parser below may still
				// leave its field null.
				if (response != null) {
					result = true;
					parseTextAd(response);
					parseInterstitialAd(response);
					parseOnlineConfig(response);
				}
			}
        }
		
		return Boolean.valueOf(result);
	}
	
	/**
	 * Returns the body only for HTTP 200; any other status or any exception, including a failed
	 * connection, yields null.
	 */
	private String httpGet(String url) {
		HttpGet httpGet = null;
		HttpResponse response = null;
		String content = null;
		try {
			httpGet = new HttpGet(url);
			response = fetcher.httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				content = EntityUtils.toString(entity);
			} else {
				Logger.logTrace("boatconfigfetcher", "get boat ads request failed");
				// Reading out the rejected body releases the connection back to the client's
				// manager.
				EntityUtils.consume(response.getEntity());
			}
		} catch (Exception e) {
			Logger.logVerboseWithException("boatconfigfetcher", "Error", e);
		}
		return content;
	}
	
	/**
	 * Reparses the full response and replaces fetcher.textAd. It needs color, content and url;
	 * isNull is true for both an absent key and a JSON null.
	 */
	private void parseTextAd(String response) {
		try {
			JSONObject o = new JSONObject(response);
			if (o.isNull("color") || o.isNull("content") || o.isNull("url")) {
				fetcher.textAd = null;
			} else {
				fetcher.textAd = new TextAd();
				String color = o.getString("color");
                fetcher.textAd.color = TextUtils.isEmpty(color) ? null : color;
				fetcher.textAd.content = o.getString("content");
				fetcher.textAd.url = o.getString("url");
                Logger.logError("boatconfigfetcher", "parse for boat text ad, color=" + fetcher.textAd.color);
				Logger.logError("boatconfigfetcher", "parse for boat text ad, content=" + fetcher.textAd.content);
				Logger.logError("boatconfigfetcher", "parse for boat text ad, url=" + fetcher.textAd.url);
				// extra
				if (!o.isNull("extra")) {
					JSONArray array = o.getJSONArray("extra");
					ArrayList list = new ArrayList();
					for (int i = 0; i < array.length(); i++) {
						ExtraParam extralparam = new ExtraParam();
						// Each extra must be an object with string name and type. Any bad entry
						// throws, and the catch below discards the whole text ad, not just that
						// entry.
						JSONObject json = (JSONObject)array.get(i);
						extralparam.name = json.getString("name");
						extralparam.type = json.getString("type");
	                    list.add(extralparam);
	                    Logger.logError("boatconfigfetcher", "add extral name=" + extralparam.name + ", type=" + extralparam.type);
					}
					fetcher.textAd.extras = list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			fetcher.textAd = null;
		}
	}
	
	private void parseInterstitialAd(String response) {
		try {
			JSONObject o = new JSONObject(response);
			// Same scheme as the text ad, keyed on creative, creative_land and url; a failure here
			// clears only the interstitial ad.
			if (o.isNull("creative") || o.isNull("creative_land") || o.isNull("url")) {
				fetcher.interstitialAd = null;
			} else {
				fetcher.interstitialAd = new BoatInterstitialAd();
				fetcher.interstitialAd.creative = o.getString("creative");
				fetcher.interstitialAd.creativeLand = o.getString("creative_land");
				fetcher.interstitialAd.url = o.getString("url");
				Logger.logError("boatconfigfetcher", "parse for boat interstitial ads, creative=" + fetcher.interstitialAd.creative);
				Logger.logError("boatconfigfetcher", "parse for boat interstitial ads, creative_land=" + fetcher.interstitialAd.creativeLand);
				// extra
                if (!o.isNull("extra")) {
                	JSONArray array = o.getJSONArray("extra");
					ArrayList list = new ArrayList();
					for (int i = 0; i < array.length(); i++) {
						ExtraParam extralparam = new ExtraParam();
						JSONObject json = (JSONObject)array.get(i);
						extralparam.name = json.getString("name");
						extralparam.type = json.getString("type");
	                    list.add(extralparam);
	                    Logger.logError("boatconfigfetcher", "add extral name=" + extralparam.name + ", type=" + extralparam.type);
					}
					fetcher.interstitialAd.extras = list;
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
			fetcher.interstitialAd = null;
		}
	}
	
	/**
	 * Expects an array of single-entry objects such as [{"ad_type":"2"},{"ad_platform":"1"}],
	 * which become the entries ad_type=2 and ad_platform=1.
	 */
	private void parseOnlineConfig(String response) {
		try {
			JSONObject o = new JSONObject(response);
			if (o.isNull("onlineconfigure")) {
				fetcher.onlineConfig = null;
			} else {
				JSONArray array = o.getJSONArray("onlineconfigure");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Iterator iter = obj.keys();
					// Only the first key of each object is read; an empty object makes next()
					// throw, and the catch clears the whole configuration.
					String key = (String)iter.next();
					// getString converts numeric values to text, so {"ad_type":2} is stored as
					// "2".
					String value = obj.getString(key);
					if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
						// Entries are added to the OnlineConfig the fetcher already holds, so keys
						// from an earlier response stay unless repeated.
						if (fetcher.onlineConfig == null) {
							fetcher.onlineConfig = new OnlineConfig();
						}
						fetcher.onlineConfig.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			fetcher.onlineConfig = null;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		Logger.logError("boatconfigfetcher", "onPostExecute, result=" + result);

		if (result.booleanValue()) {
			Logger.logError("boatconfigfetcher", "onPostExecute, mBoatTextAd=" + fetcher.textAd);
			Logger.logError("boatconfigfetcher", "onPostExecute, mBoatInterstitialAd=" + fetcher.interstitialAd);
			Logger.logError("boatconfigfetcher", "onPostExecute, mBoatOnlineConfigure=" + fetcher.onlineConfig);
			
			// Listeners are called in the order added and may receive null for any part the
			// response lacked.
			for (int i = 0; i < fetcher.listeners.size(); i++) {
				((ConfigListener)fetcher.listeners.get(i)).onReceived(fetcher.textAd, fetcher.interstitialAd, fetcher.onlineConfig);
			}
		} else {
			// retry to get ads
			Logger.logError("boatconfigfetcher", "onPostExecute, mGetConfigCount=" + fetcher.retryCount);
			fetcher.retryCount++;
            // Starting from zero, the first and second failures each schedule another attempt
            // after 10 seconds and the third reports onFailed, giving three attempts in all.
            if (fetcher.retryCount < 3) {
            	// retry
                Logger.logError("boatconfigfetcher", "onPostExecute, retry to get boat configure");
                // Posted straight to the handler, so a scheduleLoad during the wait removes this
                // delayed message and loads at once.
                fetcher.handler.sendEmptyMessageDelayed(FetcherHandler.MSG_LOAD_CONFIG,
                		10 * 1000);
            } else {
                // abort
                Logger.logError("boatconfigfetcher", "onPostExecute, reach max count, skip retry");
                for (int i = 0; i < fetcher.listeners.size(); i++) {
    				((ConfigListener)fetcher.listeners.get(i)).onFailed();
    			}
            }
		}
	}
}
