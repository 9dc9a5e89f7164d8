/*
 * Reacts to Wi-Fi state and screen on and off broadcasts for the point service. Wi-Fi changes post
 * message 7 to refresh the toggle icons, screen off stops top-task tracking and clears screenOn,
 * and screen on sets screenOn again.
 */
package com.sysatix.floating.touch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {
	
	final PointService service;
	
	public ScreenReceiver(PointService service) {
		this.service = service;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        Logger.logTrace("fs", "MyReceiver action = " + action);
        if (action != null) {
        	if ("android.net.wifi.STATE_CHANGE".equals(action)) {
        		// Goes through the handler so the icon refresh runs on the handler's looper
        		// thread.
        		this.service.handler.sendEmptyMessage(7);
        	} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        		this.service.cancelTopRunningTask();
        		
        		this.service.screenOn = false;
        	} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
        		// The top-app state is refreshed on screen on only when the device is not rooted,
        		// and it happens before screenOn is set to true.
        		if (!FloatingActions.isDeviceRooted()) {
        			this.service.updateTopAppState();
        		}
        		this.service.screenOn = true;
        	}
        }
    }

}
