package com.sysatix.floating.touch;

import android.widget.ImageView;

/**
 * Places the "add" bubble again once its slot has been laid out: the colour page's (showQuickTip)
 * or, for pointTip, the point-icon page's (showPointTip).
 */
class ApplyIconRunnable implements Runnable {

	final FloatingCusPage page;
	final int slot;
	final ImageView[] icons;
	final boolean pointTip;

	ApplyIconRunnable(FloatingCusPage page, int slot, ImageView[] icons, boolean pointTip) {
		this.page = page;
		this.slot = slot;
		this.icons = icons;
		this.pointTip = pointTip;
	}

	@Override
	public void run() {
		if (pointTip) {
			page.showPointTip(slot, icons);
		} else {
			page.showQuickTip(slot, icons);
		}
	}

}
