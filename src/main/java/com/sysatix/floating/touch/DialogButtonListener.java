/*
 * Shared click handler for the two buttons of the new point-icon dialog. It picks the camera or
 * the gallery route by comparing view identity.
 */
package com.sysatix.floating.touch;

import android.view.View;

/**
 * The two choices of the new point icon dialog: take a photo with the camera or pick an image.
 */
class DialogButtonListener implements View.OnClickListener {

	final FloatingCusPage page;
	private final View cameraView;
	private final View photoView;

	DialogButtonListener(FloatingCusPage page, View cameraView, View photoView) {
		this.page = page;
		this.cameraView = cameraView;
		this.photoView = photoView;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, so it is gone whichever route starts next.
		page.diyDialog.dismiss();
		// Views are compared by reference, so a click from any other view only closes the dialog.
		if (v == cameraView) {
			page.launchCamera();
		} else if (v == photoView) {
			page.pickImage();
		}
	}

}
