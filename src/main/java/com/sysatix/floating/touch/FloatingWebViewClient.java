/*
 * WebViewClient for WebViewActivity that maps two custom links to actions: floating:update opens
 * the store page and floating:feedback starts the feedback mail.
 */
package com.sysatix.floating.touch;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class FloatingWebViewClient extends WebViewClient {
	final WebViewActivity activity;
	
	FloatingWebViewClient(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.equals("floating:update")) {
			AnalyticsHelper.openMarket(activity);
		} else if (url.equals("floating:feedback")) {
			AppUtils.sendFeedback(activity);
		}
		// Returning true for every URL, including ones with no action, keeps the WebView from
		// loading any link itself.
		return true;
	}
}
