package com.sysatix.floating.touch;

import java.util.Iterator;

class PieMenuGrowListener implements com.b.a.am {

	final PieMenu menu;

	PieMenuGrowListener(PieMenu menu) {
		this.menu = menu;
	}

	@Override
	public void a(com.b.a.af animation) {
		if (menu.visibleItems != null) {
			Iterator iterator = menu.visibleItems.iterator();
			while (iterator.hasNext()) {
				PieItem item = (PieItem) iterator.next();
				// Same scaling as the expand listener, target times j(). A null visibleItems list
				// only triggers a redraw.
				float newSweep = item.getTargetValue() * animation.j();
				item.setCurrentValue(newSweep);
			}
		}
		menu.invalidate();
	}
}
