package com.sysatix.floating.touch;

import wei.mark.standout.StandOutWindow;

class PointPositionListener implements com.b.a.am {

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
	public void a(com.b.a.af animation) {
		// Only one axis moves. Horizontal takes x from h() and keeps params.y; otherwise params.x
		// is kept and y comes from h(). h() must return an Integer.
		if (horizontal) {
			updater.a().b((Integer) animation.h(), params.y).a();
		} else {
			updater.a().b(params.x, (Integer) animation.h()).a();
		}
	}
}
