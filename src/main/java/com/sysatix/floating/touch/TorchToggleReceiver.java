/*
 * Broadcast receiver bound to a TorchActivity that finishes it when a toggle_torch action arrives;
 * any other action is ignored.
 */
package com.sysatix.floating.touch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TorchToggleReceiver extends BroadcastReceiver {
	final TorchActivity activity;
	
	TorchToggleReceiver(TorchActivity activity) { 
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("toggle_torch")) {
			activity.finish();
		}
	}
}
