package com.sysatix.floating.touch;

import com.b.a.a;

class PieMenuFocusListener implements com.b.a.b {

	final PieMenu menu;

	private final PointService service;
	private final boolean showing;

	PieMenuFocusListener(PieMenu menu, PointService service, boolean showing) {
		this.menu = menu;
		this.service = service;
		this.showing = showing;
	}

	@Override
	public void b(a animation) {
	}

	@Override
	public void c(a animation) {
	}

	/**
	 * Only this callback acts. It passes the menu, the service and the showing flag to
	 * PieMenu.finishClose.
	 */
	@Override
	public void a(a animation) {
		Logger.logTrace("fs", "onFocusChange onAnimationEnd");
		PieMenu.finishClose(menu, service, showing);
	}
}
