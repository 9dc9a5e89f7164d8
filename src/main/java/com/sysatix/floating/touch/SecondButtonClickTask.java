/*
 * A Runnable that, when run, taps the settings screen's autoHideRow through performClick.
 */
package com.sysatix.floating.touch;

class SecondButtonClickTask implements Runnable {
	
	final SettingsActivity activity;
	
	SecondButtonClickTask(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.autoHideRow.performClick();
	}

}
