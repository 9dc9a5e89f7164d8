package com.sysatix.floating.touch;

import com.b.a.a;

/**
 * Shows or hides the item's children using the flag captured when it was constructed.
 */
class PieItemVisibilityListener extends com.b.a.c {

	final PieMenu menu;

	private final PieItem item;
	private final boolean visible;

	PieItemVisibilityListener(PieMenu menu, PieItem item, boolean visible) {
		this.menu = menu;
		this.item = item;
		this.visible = visible;
	}

	@Override
	public void a(a animation) {
		menu.expandChildren(item, visible);
	}
}
