/*
 * Holds an id together with two bitmaps, one for the normal state and one for the pressed state.
 */
package com.sysatix.floating.touch;

import android.graphics.Bitmap;

public class BitmapPair {

	public long id;
	public Bitmap normalBitmap;
	public Bitmap pressedBitmap;

	public BitmapPair(long id, Bitmap normal, Bitmap pressed) {
		this.id = id;
		this.normalBitmap = normal;
		this.pressedBitmap = pressed;
	}
}
