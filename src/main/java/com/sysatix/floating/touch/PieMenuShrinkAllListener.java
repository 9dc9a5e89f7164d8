package com.sysatix.floating.touch;

import com.nineoldandroids.animation.ValueAnimator;

class PieMenuShrinkAllListener implements ValueAnimator.AnimatorUpdateListener {

	final PieMenu menu;

	PieMenuShrinkAllListener(PieMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// Updates are skipped when the fraction is exactly 1, so items keep their last sweep. Null entries
		// are skipped too.
		if (animation.getAnimatedFraction() != 1.0F && menu.visibleItems != null) {
			for (int k = 0; k < menu.visibleItems.size(); k++) {
				PieItem item = (PieItem) menu.visibleItems.get(k);
				if (item != null) {
					float newSweep = (1F - animation.getAnimatedFraction()) * item.getTargetValue();
					item.setCurrentValue(newSweep);
				}
			}
		}
		menu.invalidate();
	}
}
