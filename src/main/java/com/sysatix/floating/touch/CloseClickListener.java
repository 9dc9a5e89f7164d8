/*
 * Click listener that closes the WebViewActivity passed to its constructor.
 */
package com.sysatix.floating.touch;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final WebViewActivity activity;
	
	CloseClickListener(WebViewActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.finish();
	}
}
