/*
 * Builds the guide slides for a pager: four slides when the activity's newUser flag is set,
 * otherwise one. Each slide is inflated from the same layout, added to the container and stored in
 * one of the activity's slide fields. destroyItem later removes the view by field, chosen by
 * position. The last slide shows a done button whose clicks go to the activity.
 */
package com.sysatix.floating.touch;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class GuidePagerAdapter extends PagerAdapter {

	final GuideActivity activity;

	GuidePagerAdapter(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Read on each call; instantiateItem also uses this count to decide whether slide one is
		// the only slide.
		return activity.newUser ? 4 : 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == (View) obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		switch (position) {
		case 0:
			activity.slideOne = LayoutInflater.from(activity).inflate(R.layout.page_guide_slide, null);
			container.addView(activity.slideOne);
			// With one slide, slide one is also the last, so it takes the red background and the
			// done button that slide four has in the four-slide guide; otherwise it is blue.
			if (getCount() == 1) {
				activity.slideOne.setBackgroundResource(R.drawable.guide_background_red);
				TextView button = (TextView) activity.slideOne.findViewById(R.id.button_done);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(activity);
			} else activity.slideOne.setBackgroundResource(R.drawable.guide_background_blue);
			return activity.slideOne;
		case 1:
			activity.slideTwo = LayoutInflater.from(activity).inflate(R.layout.page_guide_slide, null);
			container.addView(activity.slideTwo);
			activity.slideTwo.setBackgroundResource(R.drawable.guide_background_green);
			return activity.slideTwo;
		case 2:
			activity.slideThree = LayoutInflater.from(activity).inflate(R.layout.page_guide_slide, null);
			container.addView(activity.slideThree);
			activity.slideThree.setBackgroundResource(R.drawable.guide_background_orange);
			return activity.slideThree;
		case 3:
			activity.slideFour = LayoutInflater.from(activity).inflate(R.layout.page_guide_slide, null);
			container.addView(activity.slideFour);
			activity.slideFour.setBackgroundResource(R.drawable.guide_background_red);
			TextView button = (TextView) activity.slideFour.findViewById(R.id.button_done);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(activity);
			return activity.slideFour;
		default:
			return super.instantiateItem(container, position);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view held in the slide field for this position; the object argument is
		// ignored.
		switch (position) {
		case 0:
			container.removeView(activity.slideOne);
			break;
		case 1:
			container.removeView(activity.slideTwo);
			break;
		case 2:
			container.removeView(activity.slideThree);
			break;
		case 3:
			container.removeView(activity.slideFour);
			break;
		}
	}
}
