/*
 * Marker interface that adds nothing to the pager's page change listener.
 */
package com.sysatix.floating.touch;

public interface FloatingPageListener extends android.support.v4.view.ViewPager.OnPageChangeListener {
	
}
