/*
 * Runnable that calls FloatingCusPage.showQuickTip for a slot and its icon views. It is meant to
 * be posted so the call happens after layout has given the slot its size.
 */
package com.sysatix.floating.touch;

import android.widget.ImageView;

/**
 * Places the colour page's "add" bubble again once its slot has been laid out (showQuickTip).
 */
class ApplyIconRunnable implements Runnable {

	final FloatingCusPage page;
	final int slot;
	final ImageView[] icons;

	ApplyIconRunnable(FloatingCusPage page, int slot, ImageView[] icons) {
		this.page = page;
		this.slot = slot;
		this.icons = icons;
	}

	@Override
	public void run() {
		page.showQuickTip(slot, icons);
	}

}
