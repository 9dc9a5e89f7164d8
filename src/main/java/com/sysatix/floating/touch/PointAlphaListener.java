package com.sysatix.floating.touch;

class PointAlphaListener implements com.b.a.am {

	final PointService service;

	PointAlphaListener(PointService service) {
		this.service = service;
	}

	@Override
	public void a(com.b.a.af animation) {
		// h() must return an Integer. The value is stored on the service before it is applied to
		// the icon.
		service.pointAlpha = (Integer) animation.h();
		service.pointIcon.setAlpha(service.pointAlpha);
	}
}
