/*
 * Supplies three pie-menu pages to a pager for the point service. Each page inflates the same
 * container layout, stores its PieMenu in the service's left, center or right field and fills it
 * from pieItemsSecond, pieItemsFirst or pieItemsThird. The center page shows a guide with a next
 * button while the slide-panel guide setting is on, and otherwise hides the panel button. Removal
 * goes through those service fields, so each field must still point at its page's menu when that
 * page is destroyed.
 */
package com.sysatix.floating.touch;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class PointPagerAdapter extends PagerAdapter {

	final PointService service;
	
	PointPagerAdapter(PointService service) {
		this.service = service;
	}
	
	@Override
	public int getCount() {
		return 3;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the inflated root view, so a page matches its own view by
		// identity.
		return view == (View) obj;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Logger.logTrace("fs", "instantiateItem pos = " + position);
		
		View v;
		switch (position) {
		case 0:
			v = LayoutInflater.from(this.service).inflate(R.layout.view_pie_menu_container, null);
			this.service.pieMenuLeft = (PieMenu) v.findViewById(R.id.container);
			this.service.addMenuItems(this.service.pieMenuLeft, this.service.pieItemsSecond);
			// Each page is added as a square of panelSize by panelSize.
			container.addView(
					v,
					this.service.panelSize,
					this.service.panelSize);
			break;
		case 1:
			v = LayoutInflater.from(this.service).inflate(R.layout.view_pie_menu_container, null);
			this.service.pieMenuCenter = (PieMenu) v.findViewById(R.id.container);
			
			container.addView(
					v,
					this.service.panelSize,
					this.service.panelSize);
			
			this.service.addMenuItems(this.service.pieMenuCenter, this.service.pieItemsFirst);
			
			// Guide mode is fixed when the page is built, so changing the setting later only shows
			// on pages instantiated afterwards.
			if (this.service.settings.isSlidePanelGuide()) {
				this.service.pieMenuCenter.setGuideMode(true);
				
				TextView textView = (TextView) v.findViewById(R.id.text);
				textView.setText(R.string.slide_panel_guide1);
				
				((TextView) v.findViewById(R.id.btn_next)).setOnClickListener(
						new GuideNextClickListener(this));
			} else {
				this.service.pieMenuCenter.setGuideMode(false);
				
				View contentView = this.service.findPanelButton(
						this.service.pieMenuCenter);
				contentView.setVisibility(View.GONE);
			}
			
			break;
		case 2:
			v = LayoutInflater.from(this.service).inflate(R.layout.view_pie_menu_container, null);
			this.service.pieMenuRight = (PieMenu) v.findViewById(R.id.container);
			container.addView(
					v,
					this.service.panelSize,
					this.service.panelSize);
			this.service.addMenuItems(this.service.pieMenuRight, this.service.pieItemsThird);
			break;
		default:
			// getCount is 3, so only positions 0 to 2 are expected here.
			return super.instantiateItem(container, position);
		}
		
		return v;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		switch (position) {
		case 0:
			// The view is found through the stored PieMenu's parent rather than obj, so this
			// relies on the service field still holding this page's menu.
			container.removeView((View) this.service.pieMenuLeft.getParent());
			break;
		case 1:
			container.removeView((View) this.service.pieMenuCenter.getParent());
			break;
		case 2:
			container.removeView((View) this.service.pieMenuRight.getParent());
			break;
		}
	}

}
