package com.sysatix.floating.touch;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

class FloatingCusPagerAdapter extends PagerAdapter {

	final FloatingCusPage page;

	FloatingCusPagerAdapter(FloatingCusPage page) {
		this.page = page;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Pages are keyed by their root view, and instantiateItem returns that same view as the
		// page object.
		return view == (View) obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		switch (position) {
		case 0:
			view = LayoutInflater.from(page).inflate(R.layout.floating_panel_top, null);
			container.addView(view);
			page.initTopPanel(view);
			return view;
		case 1:
			view = LayoutInflater.from(page).inflate(R.layout.floating_panel_bottom, null);
			container.addView(view);
			page.initBottomPanel(view);
			return view;
		case 2:
			view = LayoutInflater.from(page).inflate(R.layout.floating_panel_color, null);
			container.addView(view);
			page.initColorPanel(view);
			return view;
		default:
			return super.instantiateItem(container, position);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view removed comes from page's mainView, pieContainer or secondaryPanel, chosen by
		// position; the object passed in is not used.
		switch (position) {
		case 0:
			container.removeView(page.mainView);
			break;
		case 1:
			container.removeView(page.pieContainer);
			break;
		case 2:
			container.removeView(page.secondaryPanel);
			break;
		}
	}
}
