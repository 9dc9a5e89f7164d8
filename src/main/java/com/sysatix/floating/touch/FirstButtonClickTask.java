/*
 * A Runnable that, when run, taps the settings screen's customClickRow through performClick, as if
 * the user had.
 */
package com.sysatix.floating.touch;

class FirstButtonClickTask implements Runnable {
	
	final SettingsActivity activity;
	
	FirstButtonClickTask(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.customClickRow.performClick();
	}

}
