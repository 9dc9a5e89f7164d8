/*
 * Wraps one floating item and its view as a slice of a pie menu. It holds the slice's geometry,
 * its animated sweep, its selection and visibility and any child items. The constructor gives the
 * view the item's id and tags the view with this object, so the view leads back to its PieItem.
 * setGeometry stores the start angle, sweep and bounds and sets the current sweep to the full
 * target. Animation listeners then change currentValue, and getPosition adds the offset to the
 * start angle.
 */
package com.sysatix.floating.touch;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieItem {
	/**
	 * 偏移量
	 */
	private float offsetValue;

	private int originX;
	private int originY;
	private int width, height;
	/**
	 * 是否被选择
	 */
	private boolean selected;

	private float baseValue;
	/**
	 * 目标值
	 */
	private float targetValue;
	private float currentValue;
	private List subItems;
	private FloatingItem item;
	private View view;

	private boolean initialized;

	private boolean visible = true;

	/**
	 * Whether a handled tap hides the panel. Toggle items keep it open to show their new state.
	 */
	private boolean closable = true;

	public PieItem(View inView, FloatingItem inItem) {
		item = inItem;
		view = inView;
		// Make sure we get the view's id from the floating item.
		if (view != null) {
			view.setId(item.getId());
			view.setTag(this);
		}
		initialized = true;
		// Both calls write back the values just read: the offset stays at its default of 0, and
		// the view's alpha is reapplied unchanged.
		setOffsetValue(getOffsetValue());
		setAlpha(getAlpha());
	}

	public int getId() {
		return item.getId();
	}

	public FloatingItem getItem() {
		return item;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean hasSubItems() {
		// Child items exist only after the first addSubItem; until then getSubItems returns null.
		return subItems != null;
	}

	public List getSubItems() {
		return subItems;
	}

	public void addSubItem(PieItem item) {
		if (subItems == null) {
			subItems = new ArrayList();
		}
		subItems.add(item);
	}

	public void setAlpha(float alpha) {
		// Alpha reaches the view only on Honeycomb or later. In every other case getAlpha reports
		// 1.
		if (view != null && AppUtils.isHoneycombOrLater()) {
			view.setAlpha(alpha);
		}
	}

	public float getAlpha() {
		return view != null && AppUtils.isHoneycombOrLater() ?
			view.getAlpha() : 1f;
	}

	public void setOffsetValue(float value) {
		offsetValue = value;
	}

	public float getOffsetValue() {
		return offsetValue;
	}

	public void setCurrentValue(float value) {
		currentValue = value;
	}

	public float getCurrentValue() {
		return currentValue;
	}

	public void setSelected(boolean s) {
		selected = s;
		// The flag is also set on the view, so the view's selected state follows it.
		if (view != null) {
			view.setSelected(s);
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setClosable(boolean closable) {
		this.closable = closable;
	}

	public boolean isClosable() {
		return closable;
	}

	public void setGeometry(float startAngle, float sweep, int x, int y, int w, int h) {
		baseValue = startAngle;
		targetValue = sweep;
		originX = x;
		originY = y;
		width = w;
		height = h;
        // The current sweep starts at the full target. For a start angle of 30 and a sweep of 60,
        // currentValue is 60 and getPosition gives 30 plus the offset.
        currentValue = targetValue;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getPosition() {
		return baseValue + offsetValue;
	}

	public float getTargetValue() {
		return targetValue;
	}

	public int getOriginX() {
		return originX;
	}

	public int getOriginY() {
		return originY;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
