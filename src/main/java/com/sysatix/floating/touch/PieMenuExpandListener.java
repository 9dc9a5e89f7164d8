package com.sysatix.floating.touch;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.Iterator;

class PieMenuExpandListener implements ValueAnimator.AnimatorUpdateListener {

	final PieMenu menu;

	PieMenuExpandListener(PieMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		Iterator iterator = menu.visibleItems.iterator();
		while (iterator.hasNext()) {
			PieItem item = (PieItem) iterator.next();
			// The sweep scales with the animated fraction. A target of 60 with a fraction of 0.25 gives 15. visibleItems
			// must be non-null here.
			float newSweep = item.getTargetValue() * animation.getAnimatedFraction();
			item.setCurrentValue(newSweep);
		}
		menu.invalidate();
	}
}
