/*
 * Keeps a YesOrNoButton in step with its ToggleAnimation. pressed is true while the animation
 * runs; at the end, checked takes the animation's target state and the listener is told.
 */
package com.sysatix.floating.touch;

import android.view.animation.Animation;

class ToggleAnimationListener implements Animation.AnimationListener {
	final YesOrNoButton button;
	
	ToggleAnimationListener(YesOrNoButton button) {
		this.button = button;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		button.pressed = false;
		button.checked = ((ToggleAnimation) animation).isChecked();
		// updateDrawable runs only inside this check, so a button with no listener does not
		// refresh its drawable here.
		if (button.listener != null) {
			button.listener.onToggle(this.button, ((ToggleAnimation) animation).isChecked());
			this.button.updateDrawable();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		button.pressed = true;
	}
}
