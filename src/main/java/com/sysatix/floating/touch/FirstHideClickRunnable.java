/*
 * Runnable that simulates a tap on the page's customView.
 */
package com.sysatix.floating.touch;

/**
 * After the custom-click purchase, taps the custom-click row again so its page opens.
 */
class FirstHideClickRunnable implements Runnable {

	final FloatingCusPage page;

	FirstHideClickRunnable(FloatingCusPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		// performClick runs the view's normal click listener, as if the user had tapped it.
		page.customView.performClick();
	}

}
