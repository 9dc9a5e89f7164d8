/*
 * Throwaway activity that gives BannerAds an Activity for initialize and then closes itself.
 */
package com.sysatix.floating.touch;

import android.app.Activity;
import android.os.Bundle;

import com.sysatix.floating.touch.ads.BannerAds;

/**
 * Invisible activity started by PointService while no banner exists: BannerAds needs an Activity to
 * create its AdView. It finishes at once.
 */
public class EmptyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BannerAds.initialize(this);
		// Calling finish inside onCreate skips onStart and onResume, so nothing is shown.
		finish();
	}
}
