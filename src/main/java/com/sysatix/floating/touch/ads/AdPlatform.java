/*
 * Contract each interstitial provider implements so callers can load, poll and release it.
 */
package com.sysatix.floating.touch.ads;

public interface AdPlatform {
	boolean isLoaded();
	boolean isReady();
	void load();
	void release();
}
