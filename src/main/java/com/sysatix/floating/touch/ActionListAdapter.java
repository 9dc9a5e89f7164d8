/*
 * Adapter for the built-in tab of the item page, which lists a "new folder" row followed by one
 * row per entry in FloatingActions' parallel icon, label and hint arrays. getView picks a row's
 * resources by position, and the shared static entryRow fills a recycled or newly inflated
 * item_editor_entry row with them.
 */
package com.sysatix.floating.touch;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
class ActionListAdapter extends BaseAdapter {

	final FloatingCusPage page;

	ActionListAdapter(FloatingCusPage page) {
		this.page = page;
	}

	@Override
	public int getCount() {
		// The extra row is position 0, "new folder". With N actions the list has N + 1 rows.
		return FloatingActions.actionIndexMap.length + 1;
	}

	@Override
	public Object getItem(int position) {
		// The item is the boxed position itself, because a row carries no object beyond its index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int iconId = R.drawable.ic_folder_nor;
		int labelId = R.string.text_new_folder;
		// -1 is the value entryRow reads as "no hint". Only the "new folder" row keeps it.
		int hintId = -1;
		// Positions from 1 onward are shifted down by one into the action arrays. For example,
		// position 3 reads iconResIds[2], itemLabelIds[2] and itemHintIds[2].
		if (position != 0) {
			iconId = FloatingActions.iconResIds[position - 1];
			labelId = FloatingActions.itemLabelIds[position - 1];
			hintId = FloatingActions.itemHintIds[position - 1];
		}
		return entryRow(page, convertView, parent, page.getResources().getDrawable(iconId),
				page.getText(labelId), hintId);
	}

	/**
	 * One row of the item page lists (this one and ResolveInfoAdapter's): icon, label and, unless
	 * hintId is -1, a hint.
	 */
	static View entryRow(Context context, View convertView, ViewGroup parent, Drawable icon,
			CharSequence label, int hintId) {
		// A recycled row is refilled. Otherwise a new row is inflated against parent without
		// attaching it, so its layout params come from parent.
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.item_editor_entry, parent, false);
		}
		((ImageView) row.findViewById(R.id.entry_icon)).setImageDrawable(icon);
		((TextView) row.findViewById(R.id.entry_label)).setText(label);
		TextView hint = (TextView) row.findViewById(R.id.entry_hint);
		// The hint's visibility is set on both branches, so a recycled row that last showed a hint
		// does not keep it.
		if (hintId != -1) {
			hint.setText(hintId);
			hint.setVisibility(View.VISIBLE);
		} else {
			hint.setVisibility(View.GONE);
		}
		return row;
	}
}
