package com.sysatix.floating.touch;

import com.nineoldandroids.animation.ValueAnimator;

import wei.mark.standout.StandOutWindow;

class PointPositionListener implements ValueAnimator.AnimatorUpdateListener {

	final PointService service;

	private final StandOutWindow.StandOutLayoutParams params;

	private final wei.mark.standout.b.b updater;
	private final boolean horizontal;

	PointPositionListener(PointService service, boolean horizontal, wei.mark.standout.b.b updater, StandOutWindow.StandOutLayoutParams params) {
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
			updater.a().b((Integer) animation.getAnimatedValue(), params.y).a();
		} else {
			updater.a().b(params.x, (Integer) animation.getAnimatedValue()).a();
		}
	}
}
