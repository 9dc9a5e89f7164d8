package com.sysatix.floating.touch;

import android.widget.ImageView;

/**
 * Places the "add colour" bubble again once its quick slot has been laid out.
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
