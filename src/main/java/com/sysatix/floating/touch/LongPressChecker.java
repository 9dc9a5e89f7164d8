/*
 * Runs after a delay and acts only if the service still reports a press: it performs action 1,
 * sets longPressed, clears pressed, logs the long press and calls onTouchUp(0).
 */
package com.sysatix.floating.touch;

class LongPressChecker implements Runnable {
	
	final PointService service;
	
	LongPressChecker(PointService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		Logger.logTrace("fs", "CheckForLongPress -----" + this.service.pressed);
	    if (this.service.pressed) {
	        this.service.performAction(1);
	        
	        this.service.longPressed = true;
	        // Clearing pressed makes the check fire once per press.
	        this.service.pressed = false;
	        AnalyticsHelper.trackAction(this.service, "long_press_point");
	        
	        this.service.onTouchUp(0);
	    }
	}
}
