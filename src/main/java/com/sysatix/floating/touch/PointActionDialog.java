/*
 * A dialog of nine buttons from which the user picks an item type; the choice goes to the
 * FloatingCusPage that opened it. The content is inflated and wired on the first show only and
 * reused after that. A tap that the page reports as a fast click is ignored, and any other tap
 * passes the button's type number to the page and dismisses the dialog.
 */
package com.sysatix.floating.touch;

import android.content.Context;
import android.view.View;

public class PointActionDialog extends MessageDialog implements View.OnClickListener {
	
	private View contentView;
	private View btnAction0, btnAction4;
	private View btnAction3;
	private View btnAction1, btnAction2;
	private View btnAction5;
	private View btnAction6;
	private View btnAction7;
	private View btnAction8;
	
	private FloatingCusPage page;
	
	public PointActionDialog(Context context) {
		super(context);
		// The context must be a FloatingCusPage, or this cast throws ClassCastException.
		page = (FloatingCusPage) context;
	}

	@Override
	public void show() {
		super.show();
		
		// contentView stays non-null after the first show, so the layout, title and listeners are
		// set up once even when the dialog is shown again.
		if (contentView == null) {
			setButtons(page.getString(R.string.dismiss), this, null, null);
			
			this.setTitle(R.string.point_action);
			this.setTitleIcon(page.getResources().getDrawable(R.drawable.ic_del_icon));
			
			contentView = inflateCustomView(R.layout.dialog_point_action, true);
			
			btnAction0 = contentView.findViewById(R.id.del_point_singleclick);
			btnAction4 = contentView.findViewById(R.id.del_point_longclick);
			btnAction3 = contentView.findViewById(R.id.del_point_doubleclick);
			btnAction1 = contentView.findViewById(R.id.del_point_drageffect1);
			btnAction2 = contentView.findViewById(R.id.del_point_drageffect2);
			btnAction5 = contentView.findViewById(R.id.del_point_drageffect3_cleantask);
			btnAction6 = contentView.findViewById(R.id.del_point_drageffect4);
			btnAction7 = contentView.findViewById(R.id.del_point_drageffect5);
			btnAction8 = contentView.findViewById(R.id.del_point_drageffect6);

			btnAction0.setOnClickListener(this);
			btnAction4.setOnClickListener(this);
			btnAction3.setOnClickListener(this);
			btnAction1.setOnClickListener(this);
			btnAction2.setOnClickListener(this);
			btnAction5.setOnClickListener(this);
			btnAction6.setOnClickListener(this);
			btnAction7.setOnClickListener(this);
			btnAction8.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		// A tap that the page reports as a fast click is dropped entirely and the dialog stays
		// open.
		if (!page.isFastClick()) {
			if (v == btnAction0) {
				page.setPressedItemType(0);
			} else if (v == btnAction4) {
				// Type numbers follow the field names, not the order of the views: the long-click
				// view gives 4 and the double-click view gives 3.
				page.setPressedItemType(4);
			} else if (v == btnAction3) {
				page.setPressedItemType(3);
			} else if (v == btnAction1) {
				page.setPressedItemType(1);
			} else if (v == btnAction2) {
				page.setPressedItemType(2);
			} else if (v == btnAction5) {
				page.setPressedItemType(5);
			} else if (v == btnAction6) {
				page.setPressedItemType(6);
			} else if (v == btnAction7) {
				page.setPressedItemType(7);
			} else if (v == btnAction8) {
				page.setPressedItemType(8);
			}
			
			dismiss();
		}
	}

}
