/*
 * Shows a rounded, titled option list that closes when touched outside and marks the saved
 * double-click or long-click action as selected. onCreate builds the views and passes the dialog
 * itself to both the adapter and the item click listener. showForMode then sets the title and the
 * selection, and stores the mode in a package-visible field.
 */
package com.sysatix.floating.touch;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

public class ChoiceDialog extends Dialog {

	private TextView titleView;
	private ListView listView;

	Context context;
	int mode;
	private OptionsAdapter adapter;

	public ChoiceDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_choice);
		getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);
		setCanceledOnTouchOutside(true);

		titleView = (TextView) findViewById(R.id.title_view);
		listView = (ListView) findViewById(R.id.list_options);
		adapter = new OptionsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OptionItemClickListener(this));
	}

	@Override
	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	// Mode 0 is the double click action, any other mode the long click action
	public void showForMode(int mode) {
		// show() runs onCreate on first use, so titleView and adapter exist before the lines below
		// use them.
		super.show();
		this.mode = mode;
		int action = mode == 0
				? AppSettings.getInstance().getPointDoubleClickAction()
				: AppSettings.getInstance().getPointLongPressAction();
		setTitle(mode == 0 ? R.string.pref_double_click_title : R.string.pref_long_click_title);
		adapter.setSelected(action);
		adapter.notifyDataSetChanged();
	}
}
