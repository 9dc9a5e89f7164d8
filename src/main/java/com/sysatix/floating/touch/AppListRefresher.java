/*
 * Runnable that reloads AllAppsActivity's adapter from FloatingApp.installedApps and notifies it,
 * so the list redraws.
 */
package com.sysatix.floating.touch;

class AppListRefresher implements Runnable {
	final AllAppsActivity activity;
	
	AppListRefresher(AllAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.adapter.setItems(FloatingApp.installedApps);
		this.activity.adapter.notifyDataSetChanged();
	}
}
