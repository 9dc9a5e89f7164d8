/*
 * ArrayAdapter over AppEntry rows. getView lets ArrayAdapter inflate or reuse the row from the
 * given layout, then fills its icon, title and subtitle from the entry at that position.
 */
package com.sysatix.floating.touch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class AppInfoAdapter extends ArrayAdapter<AppEntry> {
	final AllAppsActivity activity;
	
	AppInfoAdapter(
			AllAppsActivity activity, 
			Context context, 
			int resource, 
			int textViewResourceId, 
			AppEntry[] entries) {
		super(context, 
				resource, 
				textViewResourceId, 
				entries);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout must hold views with ids icon, title and subtitle for the lookups below
		// to find them. The entry's extra field is not shown.
		View v = super.getView(position, convertView, parent);
		
		AppEntry entry = getItem(position);

		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		icon.setImageDrawable(entry.icon);

		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(entry.title);

		TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
		subtitle.setText(entry.subtitle);
		return v;
	}
}
