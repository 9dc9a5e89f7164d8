/*
 * BaseAdapter for ChoiceDialog with one checked row per FloatingActions.statusCodes entry. Each
 * row is labelled from menuLabelIds at the same index and ticked when its code equals the selected
 * action.
 */
package com.sysatix.floating.touch;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

class OptionsAdapter extends BaseAdapter {
	final ChoiceDialog dialog;
	/**
	 * Action code to tick; 0 until setSelected is called.
	 */
	private int selected;
	
	OptionsAdapter(ChoiceDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public int getCount() {
		return FloatingActions.statusCodes.length;
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids: rows are built from the arrays by position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view;
		if (convertView == null) {
			// Inflated without a parent. Both new and reused rows are cast to CheckedTextView, so
			// the layout's root must be one.
			view = (CheckedTextView) LayoutInflater.from(dialog.getContext()).inflate(
					R.layout.dialog_checked_text_view, null);
		} else {
			view = (CheckedTextView) convertView;
		}
		// Rows with code 4 get the click_to_buy label appended in parentheses, and the text goes
		// through Html.fromHtml so markup in the strings renders.
		if (FloatingActions.statusCodes[position] == 4) {
			view.setText(Html.fromHtml(
					dialog.context.getString(FloatingActions.menuLabelIds[position]) + 
					" (" + dialog.context.getString(R.string.click_to_buy) + ")"));
		} else {
			view.setText(FloatingActions.menuLabelIds[position]);
		}
		// Checked state is set both ways because a recycled row keeps its previous state.
		if (FloatingActions.statusCodes[position] == this.selected) {
			view.setChecked(true);
		} else {
			view.setChecked(false);
		}
		return view;
	}
	
	public void setSelected(int action) {
		this.selected = action;
	}
}
