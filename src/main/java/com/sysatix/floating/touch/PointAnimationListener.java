package com.sysatix.floating.touch;

import com.b.a.a;

class PointAnimationListener implements com.b.a.b {

	final PointService service;

	private final boolean refreshOnEnd;

	PointAnimationListener(PointService service, boolean refreshOnEnd) {
		this.service = service;
		this.refreshOnEnd = refreshOnEnd;
	}

	@Override
	public void b(a animation) {
	}

	@Override
	public void c(a animation) {
	}

	@Override
	public void a(a animation) {
		// The position is saved only when requested, but the stored fling velocity is always reset
		// to zero.
		if (refreshOnEnd) {
			service.savePointPosition();
		}
		service.flingVelocityX = 0;
		service.flingVelocityY = 0;
	}
}
