/*
 * Runs when the close animation started by PieMenuCollapseListener ends. It reaches the menu
 * through that parent listener. It zeroes the offsets of the visible items, clears the animating
 * flag and drops both the open and the selected item.
 */
package com.sysatix.floating.touch;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import java.util.Iterator;

class PieMenuResetListener extends AnimatorListenerAdapter {

	final PieMenuCollapseListener parent;

	PieMenuResetListener(PieMenuCollapseListener collapse) {
		parent = collapse;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		Iterator iterator = parent.menu.visibleItems.iterator();
		while (iterator.hasNext()) {
			PieItem item = (PieItem) iterator.next();
			item.setOffsetValue(0);
		}
		parent.menu.animating = false;
		parent.menu.openItem = null;
		parent.menu.selectedItem = null;
	}
}
