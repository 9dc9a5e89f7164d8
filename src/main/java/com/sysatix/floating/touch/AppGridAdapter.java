package com.sysatix.floating.touch;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter over ResolveInfo entries. A row's checked state is not stored here; it is read from
 * FloatingApp's selected packages by package name.
 */
public class AppGridAdapter extends BaseAdapter {
	
	/**
	 * A raw list of ResolveInfo entries. It may be the shared FloatingApp list, and it may be
	 * null.
	 */
	private ArrayList items;
	
	private Context context;
	
	/**
	 * Stays false until enableStatusImage is called. When false, getView leaves the check icon and
	 * the text colour alone.
	 */
	private boolean showStatusImage;
	
	private int iconSize;
	
	public AppGridAdapter(Context context) {
		items = new ArrayList();
		this.context = context;
		
		showStatusImage = false;
		
		// The icon size is read once in pixels and used as the bounds of every row's drawable.
		iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
	}
	
	/**
	 * Replaces the backing list without copying it and without refreshing the view. A null list
	 * makes getCount report zero rows.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}
	
	/**
	 * Flips the selection of the row's package. The list is redrawn only when FloatingApp reports
	 * that its set actually changed.
	 */
	public void togglePackage(View itemView, int index) {
		ResolveInfo ri = getResolveInfo(index);
		
		String packageName = ri.activityInfo.packageName;
		
		// The current state comes from FloatingApp's set, not from the row view. Each real change
		// is also written to the database and triggers FloatingApp.reloadAll.
		if (isItemChecked(index)) {
			if (FloatingApp.removeSelectedPackage(packageName)) {
				notifyDataSetChanged();
			}
		} else {
			if (FloatingApp.addSelectedPackage(packageName)) {
				notifyDataSetChanged();
			}
		}
	}
	
	public void enableStatusImage() {
		showStatusImage = true;
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty grid rather than failing here. getView and getResolveInfo
		// still read the list directly.
		return items == null ? 0 : items.size();
	}
	
	public ResolveInfo getResolveInfo(int index) {
		return (ResolveInfo) items.get(index);
	}
	
	private boolean isItemChecked(int index) {
		ResolveInfo ri = getResolveInfo(index);
		return FloatingApp.isSelectedPackage(ri.activityInfo.packageName);
	}

	@Override
	public Object getItem(int index) {
		return getResolveInfo(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewGroup itemView;
		// Rows are recycled, so every property set below must be set on every call, visibility
		// included, or a reused row keeps old values.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating with a null root ignores the layout_* attributes of the row's root
			// element.
			itemView = (ViewGroup) inflater.inflate(R.layout.app_list_item2, null);
		} else {
			itemView = (ViewGroup) convertView;
		}
		
		ResolveInfo ri = (ResolveInfo) items.get(index);
		
		TextView textView = (TextView) itemView.findViewById(R.id.text);
		textView.setText(ri.loadLabel(context.getPackageManager()));
		Drawable d = ri.loadIcon(context.getPackageManager());
		// setCompoundDrawables draws nothing without bounds, so the icon is fixed to a square of
		// app_icon_size pixels.
		d.setBounds(0, 0, iconSize, iconSize);
        //  Set the Drawable on the TextView.
		textView.setCompoundDrawables(null, d, null, null);      
		
		// The row is forced visible on every call, since a recycled view may have been hidden.
		itemView.setVisibility(View.VISIBLE);
		
		// With status images off, the icon view and text colour stay as inflated, or as a recycled
		// row last had them.
		if (showStatusImage) {
			ImageView imageView = (ImageView) itemView.findViewById(R.id.icon);
			if (isItemChecked(index)) {
				imageView.setImageResource(R.drawable.ic_check);
			} else {
				imageView.setImageResource(R.drawable.ic_uncheck);
			}
			
			// Opaque gray: alpha 0xff, with red, green and blue each 0x66.
			textView.setTextColor(0xff666666);
		}
		
		return itemView;
	}

}
