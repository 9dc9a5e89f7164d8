/*
 * Callback that receives the toggled view and its new checked state.
 */
package com.sysatix.floating.touch;

import android.view.View;

public interface ToggleListener {
	void onToggle(View v, Boolean checked);
}
