/*
 * Saves the tapped choice of a ChoiceDialog: as the point's double-click action in mode 0, or as
 * its long-press action in mode 1. It then ticks the row and closes the dialog.
 */
package com.sysatix.floating.touch;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

class OptionItemClickListener implements AdapterView.OnItemClickListener {
	final ChoiceDialog dialog;
	
	OptionItemClickListener(ChoiceDialog dialog) { 
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(
			AdapterView<?> parent, View view, int position, long id) {
		// position indexes FloatingActions.statusCodes, the same array OptionsAdapter lists, so
		// each row saves its own code. Other modes save nothing.
		if (dialog.mode == 0) {
			AppSettings.getInstance().setPointDoubleClickAction(
					dialog.context, FloatingActions.statusCodes[position]);
		} else if (dialog.mode == 1) {
			AppSettings.getInstance().setPointLongPressAction(
					dialog.context, FloatingActions.statusCodes[position]);
		}
		((CheckedTextView) view).setChecked(true);
		dialog.dismiss();
	}
}
