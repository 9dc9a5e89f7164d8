package com.sysatix.floating.touch;

import java.util.Iterator;

class PieMenuShrinkListener implements com.b.a.am {

	final PieMenu menu;

	PieMenuShrinkListener(PieMenu menu) {
		this.menu = menu;
	}

	@Override
	public void a(com.b.a.af animation) {
		if (menu.visibleItems != null) {
			Iterator iterator = menu.visibleItems.iterator();
			while (iterator.hasNext()) {
				PieItem item = (PieItem) iterator.next();
				// The sweep shrinks as j() grows. A target of 60 with j() at 0.25 gives 45. A null
				// list only redraws.
				float newSweep = item.getTargetValue() * (1 - animation.j());
				item.setCurrentValue(newSweep);
			}
		}
		menu.invalidate();
	}
}
