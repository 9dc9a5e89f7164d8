/*
 * Broadcast receiver that starts the point service at boot, but only when AppSettings has both the
 * point and auto-start enabled.
 */
package com.sysatix.floating.touch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the floating point (window 0) when the phone has started, while the point is enabled and
 * "Start on boot" is on. Other actions are ignored.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The receiver may be sent other actions, and those return without reading settings.
		if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			return;
		}
		AppSettings settings = AppSettings.getInstance();
		if (settings.isEnabled() && settings.isAutoStart()) {
			// The application context is passed because the receiver's context is only valid
			// during onReceive.
			PointService.show(context.getApplicationContext(), PointService.class, 0);
		}
	}
}
