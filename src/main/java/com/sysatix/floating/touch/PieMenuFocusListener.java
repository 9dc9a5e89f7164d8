package com.sysatix.floating.touch;

import com.nineoldandroids.animation.Animator;

class PieMenuFocusListener implements Animator.AnimatorListener {

	final PieMenu menu;

	private final PointService service;
	private final boolean showing;

	PieMenuFocusListener(PieMenu menu, PointService service, boolean showing) {
		this.menu = menu;
		this.service = service;
		this.showing = showing;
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

	/**
	 * Only this callback acts. It passes the service and the showing flag to the menu's
	 * finishClose.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		Logger.logTrace("fs", "onFocusChange onAnimationEnd");
		menu.finishClose(service, showing);
	}
}
