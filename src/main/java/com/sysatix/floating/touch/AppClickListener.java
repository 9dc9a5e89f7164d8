/*
 * Launches the app behind a tapped row of AllAppsActivity's list and closes the list once the
 * launch starts. The launch intent is built from the row's ResolveInfo package and activity names.
 */
package com.sysatix.floating.touch;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class AppClickListener implements AdapterView.OnItemClickListener {
	final AllAppsActivity activity;
	
	AppClickListener(AllAppsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(
			AdapterView<?> parent, View view, int position, long id) {
		ResolveInfo info = this.activity.adapter.getResolveInfo(position);
		Intent intent = FloatingDatabase.createLaunchIntent(
				info.activityInfo.packageName, 
				info.activityInfo.name);
		// Needed so the app starts in its own task rather than inside the list's task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			this.activity.startActivity(intent);
			// finish runs only after startActivity returns. On failure the list stays open and a
			// short cannot_launch_app toast shows.
			this.activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.activity.getApplicationContext(), 
					R.string.cannot_launch_app, Toast.LENGTH_SHORT).show();
		}
	}
}
