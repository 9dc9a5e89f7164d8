/*
 * On each global layout, unless message 5 is already queued on the service's handler, it checks
 * the full-screen check view. If that view is missing or its height differs from the screen
 * height, the view is removed and notifications are expanded. Otherwise the view is forced out of
 * full screen, and messages 5 and 6 are queued. Any exception is only printed.
 */
package com.sysatix.floating.touch;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

class PointLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final PointService service;

	PointLayoutListener(PointService service) {
		this.service = service;
	}

	@Override
	public void onGlobalLayout() {
		try {
			Logger.logTrace("fs", "onGlobalLayout has message? " + service.handler.hasMessages(5));
			// Message 5 is queued below with a 5000 ms delay, so layouts that come within that
			// time skip this block.
			if (!service.handler.hasMessages(5)) {
				if (service.fullscreenCheckView == null
						|| service.getScreenHeight() != service.fullscreenCheckView.getHeight()) {
					service.removeFullscreenCheckView();
					service.expandNotifications();
				} else {
					// The check view spans the whole screen height
					WindowManager wManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
					service.fullscreenCheckParams.flags |= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
					wManager.updateViewLayout(service.fullscreenCheckView, service.fullscreenCheckParams);
					// Messages 6 and 5 are queued to fire 400 ms and 5000 ms from now.
					service.handler.sendEmptyMessageDelayed(5, 5000);
					service.handler.sendEmptyMessageDelayed(6, 400);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
