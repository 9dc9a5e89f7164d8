/*
 * Long-press handler for AllAppsActivity's list. It opens app details for the pressed row's
 * package through FloatingActions.openAppDetails, then closes the list.
 */
package com.sysatix.floating.touch;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

class AppLongClickListener implements AdapterView.OnItemLongClickListener {
	final AllAppsActivity activity;
	
	AppLongClickListener(AllAppsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(
			AdapterView<?> parent, View view, int position, long id) {
		ResolveInfo info = this.activity.adapter.getResolveInfo(position);
		FloatingActions.openAppDetails(
				this.activity, info.activityInfo.packageName);
		this.activity.finish();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
