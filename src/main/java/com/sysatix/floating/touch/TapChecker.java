/*
 * Runs once the tap check is due and hands the system tap timeout to the service's
 * scheduleLongClick.
 */
package com.sysatix.floating.touch;

import android.view.ViewConfiguration;

final class TapChecker implements Runnable {
	
	final PointService service;
	
	TapChecker(PointService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		Logger.logTrace("fs", "CheckForTap -----");
	    
	    this.service.scheduleLongClick(ViewConfiguration.getTapTimeout());
	}

}
