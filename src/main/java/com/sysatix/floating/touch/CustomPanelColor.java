package com.sysatix.floating.touch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A custom colour read from a preference slot (5 to 8). halfColor is the same colour at half
 * alpha.
 */
public class CustomPanelColor {
	
	public int slot;
	public int halfColor;
	public int color;
	
	public Drawable createDrawable(Context context) {
		// The resource must be a GradientDrawable, or the cast fails. It is filled with the
		// full-alpha colour; mutate keeps each swatch's colour its own.
		GradientDrawable d = (GradientDrawable) context.getResources().getDrawable(
				R.drawable.f_panel_color_radious02).mutate();
		d.setColor(color);
		return d;
	}

}
