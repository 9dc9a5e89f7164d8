/*
 * Runs the point service's deferred work on the handler's looper thread, chosen by the message
 * code. Receivers and other callers post a code instead of calling the service directly.
 */
package com.sysatix.floating.touch;

import android.os.Handler;
import android.os.Message;

import wei.mark.standout.StandOutWindow;

class PointServiceHandler extends Handler {
	
	final PointService service;
	
	PointServiceHandler(PointService service) {
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			StandOutWindow.show(
					this.service.getApplicationContext(),
					PointService.class,
					1);
			break;
		case 2:
			this.service.animatePointAlpha();
			break;
		case 3:
			// arg1 carries the notification id to cancel before the battery state is updated.
			this.service.notificationManager.cancel(msg.arg1);
			this.service.onBatteryChanged(0, false);
			break;
		case 4:
			this.service.refreshWindow(msg.arg1);
			break;
		case 5:
			this.service.removeFullscreenCheckView();
			break;
		case 6:
			this.service.expandNotifications();
			break;
		case 7:
			FloatingActions.refreshToggleIcons(this.service);
			// The pie menus exist only once their pages have been instantiated, so each one is
			// checked for null.
			if (this.service.pieMenuCenter != null) {
				this.service.pieMenuCenter.invalidate();
			}
			if (this.service.pieMenuLeft != null) {
				this.service.pieMenuLeft.invalidate();
			}
			if (this.service.pieMenuRight != null) {
				this.service.pieMenuRight.invalidate();
			}
			break;
		case 8:
			// Skipped while the screen is off; ScreenReceiver keeps screenOn up to date.
			if (this.service.screenOn) {
				this.service.updateTopAppState();
			}
			break;
		case 9:
			this.service.layoutPanelMenus();
			break;
		}
	}
}
