/*
 * Runnable that calls FloatingCusPage.showPointTip for a slot and its icon views. It is meant to
 * be posted so the call happens after the slot has been laid out.
 */
package com.sysatix.floating.touch;

import android.widget.ImageView;

/**
 * Places the point-icon page's "add" bubble again once its slot has been laid out (showPointTip).
 */
class ApplyStyleRunnable implements Runnable {

	final FloatingCusPage page;
	final int slot;
	final ImageView[] icons;

	ApplyStyleRunnable(FloatingCusPage page, int slot, ImageView[] icons) {
		this.page = page;
		this.slot = slot;
		this.icons = icons;
	}

	@Override
	public void run() {
		page.showPointTip(slot, icons);
	}

}
