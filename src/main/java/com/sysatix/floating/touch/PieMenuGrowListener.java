package com.sysatix.floating.touch;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.Iterator;

class PieMenuGrowListener implements ValueAnimator.AnimatorUpdateListener {

	final PieMenu menu;

	PieMenuGrowListener(PieMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (menu.visibleItems != null) {
			Iterator iterator = menu.visibleItems.iterator();
			while (iterator.hasNext()) {
				PieItem item = (PieItem) iterator.next();
				// Same scaling as the expand listener, target times the fraction. A null visibleItems list
				// only triggers a redraw.
				float newSweep = item.getTargetValue() * animation.getAnimatedFraction();
				item.setCurrentValue(newSweep);
			}
		}
		menu.invalidate();
	}
}
