/*
 * When the collapse animation ends, zeroes the offsets of the currently visible items and makes
 * the full item list visible again. It then animates the open item closed, with a reset listener
 * that follows.
 */
package com.sysatix.floating.touch;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.Iterator;

class PieMenuCollapseListener extends AnimatorListenerAdapter {

	final PieMenu menu;

	PieMenuCollapseListener(PieMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		Iterator iterator = menu.visibleItems.iterator();
		while (iterator.hasNext()) {
			PieItem item = (PieItem) iterator.next();
			item.setOffsetValue(0);
		}
		// Plain assignment, so visibleItems now refers to the same list as items.
		menu.visibleItems = menu.items;
		menu.animateClose(menu.openItem, new PieMenuResetListener(this));
	}
}
