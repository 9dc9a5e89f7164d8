/*
 * Animation that slides a YesOrNoButton's pressedOffset toward checkedOffset when checking and
 * back to 0 when unchecking. It redraws the button on each frame.
 */
package com.sysatix.floating.touch;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ToggleAnimation extends Animation {
	final YesOrNoButton button;
	private boolean checked;

	public ToggleAnimation(YesOrNoButton button, boolean checked) {
		this.button = button;
		this.checked = checked;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// With checkedOffset 40 at time 0.25, checking gives 10 and unchecking gives 30, truncated
		// to int.
		if (this.checked) {
			button.pressedOffset = (int) (button.checkedOffset * interpolatedTime);
		} else {
			button.pressedOffset = (int) (button.checkedOffset * (1.0F - interpolatedTime));
		}
		button.invalidate();
	}
	
	public boolean isChecked() {
		return this.checked;
	}
}
