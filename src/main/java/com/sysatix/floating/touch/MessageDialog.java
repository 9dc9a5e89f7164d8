/*
 * Shows a rounded dialog with a title, an optional title icon, a message area and up to two text
 * buttons. onCreate looks up the views, so setTitleText, setMessage, setButtons and the other
 * setters work only after the dialog has been created, for example by show(). Both buttons go
 * through onClick, which runs the matching listener if one is set and then dismisses the dialog.
 * setCustomView and inflateCustomView each clear the message panel before adding new content.
 */
package com.sysatix.floating.touch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private TextView positiveButton, negativeButton;
	private View dividerView, buttonPanel;
	private TextView messageView;

	private View.OnClickListener positiveListener, negativeListener;

	public MessageDialog(Context context) {
		super(context, R.style.Dialog);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_message);
		getWindow().setBackgroundDrawableResource(R.drawable.rounded_background);

		// Link views
		titleView = (TextView) findViewById(R.id.title_view);
		positiveButton = (TextView) findViewById(R.id.positive_view);
		negativeButton = (TextView) findViewById(R.id.negative_view);
		messageView = (TextView) findViewById(R.id.message_view);
		dividerView = findViewById(R.id.divider_view);
		buttonPanel = findViewById(R.id.button_panel);

		// Buttons listeners
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == positiveButton) {
			if (positiveListener != null)
				positiveListener.onClick(view);
		} else if (view == negativeButton) {
			if (negativeListener != null)
				negativeListener.onClick(view);
		}
		// Dismisses after either button is clicked, whether or not a listener was set.
		this.dismiss();
	}

	public void setButtons(String positiveText, View.OnClickListener positiveListener, String negativeText,
			View.OnClickListener negativeListener) {
		// A null text hides that button. Its listener is still stored, but it can only run from a
		// click on a visible button.
		if (positiveText != null) {
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);
		} else {
			positiveButton.setVisibility(View.GONE);
		}
		if (negativeText != null) {
			negativeButton.setText(negativeText);
			negativeButton.setVisibility(View.VISIBLE);
		} else {
			negativeButton.setVisibility(View.GONE);
		}
		// The divider shows only when both buttons are visible.
		if (negativeText != null && positiveText != null) {
			dividerView.setVisibility(View.VISIBLE);
		} else {
			dividerView.setVisibility(View.GONE);
		}
		this.positiveListener = positiveListener;
		this.negativeListener = negativeListener;
		// With neither text, the buttons' parent and the button panel are both hidden. Any text
		// makes both visible again.
		if (negativeText == null && positiveText == null) {
			((View) positiveButton.getParent()).setVisibility(View.GONE);
			buttonPanel.setVisibility(View.GONE);
		} else {
			((View) positiveButton.getParent()).setVisibility(View.VISIBLE);
			buttonPanel.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	@Override
	public void setTitle(int resId) {
		// Resolves the string and goes through setTitleText, so this override sets the title view
		// and not the window title.
		this.setTitleText(getContext().getResources().getString(resId));
	}

	public void setTitleIcon(Drawable drawable) {
		titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	public void setTitleIconRes(int resId) {
		// The icon goes on the title's left side at its intrinsic size.
		this.setTitleIcon(getContext().getResources().getDrawable(resId));
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setMessageRes(int resId) {
		this.setMessage(getContext().getResources().getString(resId));
	}

	public void setCustomView(View view, LinearLayout.LayoutParams params) {
		ViewGroup messagePanel = (ViewGroup) findViewById(R.id.message_panel);
		// The panel is cleared first, so a second call replaces the earlier custom view instead of
		// adding another.
		messagePanel.removeAllViews();
		messagePanel.addView(view, params);
	}

	/**
	 * Clears the panel and inflates the layout, into the panel when attached is true; the
	 * inflater then returns the panel itself, not the new view.
	 */
	public View inflateCustomView(int resId, boolean attached) {
		ViewGroup messagePanel = (ViewGroup) findViewById(R.id.message_panel);
		messagePanel.removeAllViews();
		return LayoutInflater.from(getContext()).inflate(resId, messagePanel, attached);
	}
}
