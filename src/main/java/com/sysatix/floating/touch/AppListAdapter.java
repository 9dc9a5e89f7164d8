package com.sysatix.floating.touch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The built-in tab of the item page: "new folder" first, then the actions of
 * FloatingActions.actionIndexMap with their labels, icons and hints.
 */
class AppListAdapter extends BaseAdapter {

	final FloatingCusPage page;

	AppListAdapter(FloatingCusPage page) {
		this.page = page;
	}

	@Override
	public int getCount() {
		return FloatingActions.actionIndexMap.length + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(page).inflate(R.layout.item_editor_entry, parent, false);
		}
		ImageView icon = (ImageView) row.findViewById(R.id.entry_icon);
		TextView label = (TextView) row.findViewById(R.id.entry_label);
		TextView hint = (TextView) row.findViewById(R.id.entry_hint);
		int hintId = -1;
		if (position == 0) {
			icon.setImageResource(R.drawable.ic_folder_nor);
			label.setText(R.string.text_new_folder);
		} else {
			icon.setImageResource(FloatingActions.iconResIds[position - 1]);
			label.setText(FloatingActions.itemLabelIds[position - 1]);
			hintId = FloatingActions.alternateIconIds[position - 1];
		}
		if (hintId != -1) {
			hint.setText(hintId);
			hint.setVisibility(View.VISIBLE);
		} else {
			hint.setVisibility(View.GONE);
		}
		return row;
	}
}
