package com.sysatix.floating.touch;

import com.nineoldandroids.animation.ValueAnimator;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

class PointPositionListener implements ValueAnimator.AnimatorUpdateListener {

	final PointService service;

	private final StandOutWindow.StandOutLayoutParams params;

	private final Window updater;
	private final boolean horizontal;

	PointPositionListener(PointService service, boolean horizontal, Window updater, StandOutWindow.StandOutLayoutParams params) {
		this.service = service;
		this.horizontal = horizontal;
		this.updater = updater;
		this.params = params;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Only one axis moves. Horizontal takes x from getAnimatedValue() and keeps params.y;
		// otherwise params.x is kept and y comes from it. It must return an Integer.
		if (horizontal) {
			updater.edit().setPosition((Integer) animation.getAnimatedValue(), params.y).commit();
		} else {
			updater.edit().setPosition(params.x, (Integer) animation.getAnimatedValue()).commit();
		}
	}
}
