package com.sysatix.floating.touch;

import com.nineoldandroids.animation.ValueAnimator;

class PointAlphaListener implements ValueAnimator.AnimatorUpdateListener {

	final PointService service;

	PointAlphaListener(PointService service) {
		this.service = service;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// getAnimatedValue() must return an Integer. The value is stored on the service before it is applied to
		// the icon.
		service.pointAlpha = (Integer) animation.getAnimatedValue();
		service.pointIcon.setAlpha(service.pointAlpha);
	}
}
