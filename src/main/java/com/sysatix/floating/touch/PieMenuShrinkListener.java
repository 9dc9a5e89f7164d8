package com.sysatix.floating.touch;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.Iterator;

class PieMenuShrinkListener implements ValueAnimator.AnimatorUpdateListener {

	final PieMenu menu;

	PieMenuShrinkListener(PieMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (menu.visibleItems != null) {
			Iterator iterator = menu.visibleItems.iterator();
			while (iterator.hasNext()) {
				PieItem item = (PieItem) iterator.next();
				// The sweep shrinks as the fraction grows. A target of 60 with a fraction of 0.25 gives 45. A null
				// list only redraws.
				float newSweep = item.getTargetValue() * (1 - animation.getAnimatedFraction());
				item.setCurrentValue(newSweep);
			}
		}
		menu.invalidate();
	}
}
