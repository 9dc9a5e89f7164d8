/*
 * Waits for an animation to end, then asks the menu to expand or hide the given item's children,
 * using the visible flag fixed at construction.
 */
package com.sysatix.floating.touch;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class PieItemVisibilityListener extends AnimatorListenerAdapter {

	final PieMenu menu;

	private final PieItem item;
	private final boolean visible;

	PieItemVisibilityListener(PieMenu menu, PieItem item, boolean visible) {
		this.menu = menu;
		this.item = item;
		this.visible = visible;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		menu.expandChildren(item, visible);
	}
}
