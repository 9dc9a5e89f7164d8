package com.sysatix.floating.touch;

import java.util.Iterator;

class PieMenuExpandListener implements com.b.a.am {

	final PieMenu menu;

	PieMenuExpandListener(PieMenu menu) {
		this.menu = menu;
	}

	@Override
	public void a(com.b.a.af animation) {
		Iterator iterator = menu.visibleItems.iterator();
		while (iterator.hasNext()) {
			PieItem item = (PieItem) iterator.next();
			// The sweep scales with j(). A target of 60 with j() at 0.25 gives 15. visibleItems
			// must be non-null here.
			float newSweep = item.getTargetValue() * animation.j();
			item.setCurrentValue(newSweep);
		}
		menu.invalidate();
	}
}
