/*
 * Parcelable creator for FloatingItem. createFromParcel builds each item through FloatingItem's
 * parcel constructor, and newArray returns a null-filled array of the requested size.
 */
package com.sysatix.floating.touch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Floating Item creator.
 *
 */
class FloatingItemCreator implements
		Parcelable.Creator<FloatingItem> {

	@Override
	public FloatingItem createFromParcel(Parcel in) {
		return createItem(in);
	}

	@Override
	public FloatingItem[] newArray(int size) {
		return createArray(size);
	}

	public FloatingItem createItem(Parcel in) {
		return new FloatingItem(in);
	}

	public FloatingItem[] createArray(int size) {
		return new FloatingItem[size];
	}
}
