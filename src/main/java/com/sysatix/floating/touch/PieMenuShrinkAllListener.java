package com.sysatix.floating.touch;

class PieMenuShrinkAllListener implements com.b.a.am {

	final PieMenu menu;

	PieMenuShrinkAllListener(PieMenu menu) {
		this.menu = menu;
	}

	@Override
	public void a(com.b.a.af animation) {
		// Updates are skipped when j() is exactly 1, so items keep their last sweep. Null entries
		// are skipped too.
		if (animation.j() != 1.0F && menu.visibleItems != null) {
			for (int k = 0; k < menu.visibleItems.size(); k++) {
				PieItem item = (PieItem) menu.visibleItems.get(k);
				if (item != null) {
					float newSweep = (1F - animation.j()) * item.getTargetValue();
					item.setCurrentValue(newSweep);
				}
			}
		}
		menu.invalidate();
	}
}
