/*
 * Plain row data: icon, title, subtitle and an extra string.
 */
package com.sysatix.floating.touch;

import android.graphics.drawable.Drawable;

class AppEntry {
	Drawable icon;
	String title;
	String subtitle;
	String extra;
}
