/*
 * Finishes a point animation: on its end it saves the point position if asked to at construction,
 * then zeroes the service's fling velocity. Start, cancel and repeat are ignored.
 */
package com.sysatix.floating.touch;

import com.nineoldandroids.animation.Animator;

class PointAnimationListener implements Animator.AnimatorListener {

	final PointService service;

	private final boolean refreshOnEnd;

	PointAnimationListener(PointService service, boolean refreshOnEnd) {
		this.service = service;
		this.refreshOnEnd = refreshOnEnd;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (refreshOnEnd) {
			service.savePointPosition();
		}
		// Cleared on every end, whether or not the position was saved.
		service.flingVelocityX = 0;
		service.flingVelocityY = 0;
	}
}
