/*
 * On its own thread, reads the Wi-Fi AP state and treats enabled or enabling as on. It then asks
 * the service for the opposite state and schedules a Wi-Fi check.
 */
package com.sysatix.floating.touch;

class WifiToggleThread extends Thread {

	final PointService service;

	WifiToggleThread(PointService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Get Wifi AP state
		boolean wifiApIsOn;
		if ((service.getWifiApState() != PointService.apStateEnabled
				&& service.getWifiApState() != PointService.apStateEnabling)) {
			wifiApIsOn = false;
		} else {
			wifiApIsOn = true;
		}

		Logger.logTrace("fs", "toggleWifi wifiApIsOn = " + wifiApIsOn);
		// Toggle Wifi AP state
		service.setWifiApEnabled(!wifiApIsOn);

		service.scheduleWifiCheck();
	}
}
