/*
 * Builds a click URL by appending device identifier query parameters to a base url and caches the
 * result on first use. Each ExtraParam's type picks the identifier. TextAd inherits this to carry
 * the url and extras parsed by ConfigLoadTask.
 */
package com.sysatix.floating.touch.ads;

import android.content.Context;

import com.sysatix.floating.touch.AppUtils;
import com.sysatix.floating.touch.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class AdUrl {
	String url;
	public ArrayList extras;
	
	/**
	 * Set on the first buildUrl call and returned unchanged afterwards, so later edits to url or
	 * extras, or a different Context, have no effect.
	 */
	private String cachedUrl;
	
	public String buildUrl(Context context) {
		if (cachedUrl != null) {
			return cachedUrl;
		}
		
		if (extras == null || extras.size() == 0) {
			cachedUrl = url;
		} else {
			// build url
			StringBuffer sb = new StringBuffer();
			sb.append(url);
			try {
				URI uri = new URI(url);
				List params = URLEncodedUtils.parse(uri, (String) null);
				if (params.size() == 0) {
					sb.append("?");
				} else {
					sb.append("&");
				}
				List extraParams = new LinkedList();
				ExtraParam extraParam;
				for (int i = 0; i < extras.size(); i++) {
					extraParam = (ExtraParam)extras.get(i);
					// Extras whose type matches none of the three constants are skipped.
					if (extraParam.type.equals(ExtraParam.androidIdType)) {
						extraParams.add(new BasicNameValuePair(extraParam.name, AppUtils.getAndroidId(context)));
					} else if (extraParam.type.equals(ExtraParam.wifiMacType)) {
						extraParams.add(new BasicNameValuePair(extraParam.name, AppUtils.getMacAddress(context)));
					} else if (extraParam.type.equals(ExtraParam.imeiType)) {
						extraParams.add(new BasicNameValuePair(extraParam.name, AppUtils.getDeviceId(context)));
					}
				}
				sb.append(URLEncodedUtils.format(extraParams, "utf-8"));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			cachedUrl = sb.toString();
		}

		Logger.logTrace("boatconfigfetcher", "url with extra = " + cachedUrl);

		return cachedUrl;
	}
}
