/*
 * Click handler that saves the picker's colour into a custom slot, selects that slot, and then
 * refreshes the page.
 */
package com.sysatix.floating.touch;

import android.view.View;
import android.widget.Toast;

/**
 * OK button of the colour picker: stores the picked colour in the next free custom slot (colour
 * id 5 to 8) and selects it.
 */
class ColorPickOkListener implements View.OnClickListener {

	final FloatingCusPage page;
	final int slot;
	final View anchor;

	ColorPickOkListener(FloatingCusPage page, int slot, View anchor) {
		this.page = page;
		this.slot = slot;
		this.anchor = anchor;
	}

	@Override
	public void onClick(View v) {
		AppSettings settings = AppSettings.getInstance();
		// The value is stored before the id is selected, so the selected slot already holds the
		// new colour when it is read.
		settings.setPanelCusColorValue(slot, page.colorPicker.getColor());
		settings.setPanelColorId(slot);
		// quickItems is reloaded from settings before refreshQuickIcons, so the icons are drawn
		// from the updated slots.
		page.quickItems = settings.getCusColors();
		page.refreshQuickIcons();
		page.refreshPieColor(anchor);

		// The hint on removing a colour is shown only once.
		if (settings.isShowDelPanelColorToast()) {
			// The flag is cleared before the toast is shown, so later picks skip the hint.
			settings.setShowDelPanelColorToast(false);
			Toast.makeText(page.getApplicationContext(), R.string.toast_remove_color_hint,
					Toast.LENGTH_LONG).show();
		}
	}

}
