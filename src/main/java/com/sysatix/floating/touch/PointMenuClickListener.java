/*
 * Hides the service with hide(1) and starts the FloatingCusPage activity. Without the
 * floating_multiple_panel feature, the intent also carries sku_key 100003 and the to_pro_page
 * action.
 */
package com.sysatix.floating.touch;

import android.content.Intent;
import android.view.View;

class PointMenuClickListener implements View.OnClickListener {

	final PointService service;

	PointMenuClickListener(PointService service) {
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		service.hide(1);
		Intent intent = new Intent(service.getApplicationContext(), FloatingCusPage.class);
		// NEW_TASK is needed because a service, not an activity, starts it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!FloatingApp.isFeatureUnlocked(service, "floating_multiple_panel")) {
			intent.putExtra("sku_key", 100003);
			intent.setAction("to_pro_page");
		}
		service.startActivity(intent);
	}
}
