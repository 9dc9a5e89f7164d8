/*
 * Refreshes the settings screen's value texts when a dialog closes, so the rows show whatever the
 * dialog changed.
 */
package com.sysatix.floating.touch;

import android.content.DialogInterface;

class SettingsDismissListener implements DialogInterface.OnDismissListener {
	
	final SettingsActivity activity;
	
	SettingsDismissListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.updateValueTexts();
	}
	
}
