/*
 * Runnable that calls FloatingCusPage.showArrowAt with an anchor and a side. It is posted so the
 * call comes after layout.
 */
package com.sysatix.floating.touch;

import android.view.View;

/**
 * Moves the selection arrow again once its anchor has been laid out.
 */
class DeferredRefreshRunnable implements Runnable {

	final FloatingCusPage page;
	final View anchor;
	final boolean isRight;

	DeferredRefreshRunnable(FloatingCusPage page, View anchor, boolean isRight) {
		this.page = page;
		this.anchor = anchor;
		this.isRight = isRight;
	}

	@Override
	public void run() {
		page.showArrowAt(anchor, isRight);
	}

}
