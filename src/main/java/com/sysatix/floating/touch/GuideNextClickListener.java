/*
 * Click listener for a guide page's next button that asks the point service to hide the guide.
 */
package com.sysatix.floating.touch;

import android.view.View;

class GuideNextClickListener implements View.OnClickListener {
	
	final PointPagerAdapter adapter;
	
	GuideNextClickListener(PointPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		this.adapter.service.hideGuide();
	}
	
}
