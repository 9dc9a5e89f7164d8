/*
 * Click handler that removes one custom panel colour through AppSettings and then redraws the
 * page.
 */
package com.sysatix.floating.touch;

import android.view.View;

/**
 * OK button of the remove-colour dialog: drops the custom colour from its slot; the colours after
 * it move up one slot.
 */
class ColorSaveClickListener implements View.OnClickListener {

	final FloatingCusPage page;
	final CustomPanelColor color;
	final View anchor;

	ColorSaveClickListener(FloatingCusPage page, CustomPanelColor color, View anchor) {
		this.page = page;
		this.color = color;
		this.anchor = anchor;
	}

	@Override
	public void onClick(View v) {
		AppSettings.getInstance().removeCusColor(color.slot);
		// The list is reread after the removal, because the slots have shifted and the old
		// quickItems would be stale.
		page.quickItems = AppSettings.getInstance().getCusColors();
		page.refreshQuickIcons();
		page.refreshPieColor(anchor);
	}

}
