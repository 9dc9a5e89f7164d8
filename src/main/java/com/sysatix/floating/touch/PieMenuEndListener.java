/*
 * At the end of an animation, sets each visible item's offset back to 0 and then clears the menu's
 * animating flag. visibleItems must not be null at that point.
 */
package com.sysatix.floating.touch;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.Iterator;

class PieMenuEndListener extends AnimatorListenerAdapter {

	final PieMenu menu;

	PieMenuEndListener(PieMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		Iterator iterator = menu.visibleItems.iterator();
		while (iterator.hasNext()) {
			PieItem item = (PieItem) iterator.next();
			item.setOffsetValue(0);
		}
		menu.animating = false;
	}
}
