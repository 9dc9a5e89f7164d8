/*
 * Runnable that reloads SettingsActivity's app adapter with getSortedApps and invalidates it, so
 * the list rebuilds its rows.
 */
package com.sysatix.floating.touch;

class SettingsRefresher implements Runnable {
	final SettingsActivity activity;
	
	SettingsRefresher(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.appAdapter.setItems(activity.getSortedApps());
		activity.appAdapter.notifyDataSetInvalidated();
	}
}
