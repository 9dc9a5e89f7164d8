/*
 * Activity that drives the device-admin prompt for LockScreenAdmin. If the admin is already
 * active, onCreate shows the lock button directly. Otherwise it launches the system's add-admin
 * screen and decides in onActivityResult whether to show the button or finish.
 */
package com.sysatix.floating.touch;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks the user to make LockScreenAdmin a device administrator. Once it is active, the screen
 * shows the button that locks the screen and closes this activity.
 */
public class DeviceAdminAddActivity extends Activity {
	/**
	 * The request code that onActivityResult uses to recognise the add-admin prompt's answer.
	 */
	private static final int REQUEST_ADD_ADMIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The prompt is skipped when the admin is already active.
		if (isAdminActive()) {
			showLockButton();
		} else {
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, getAdmin());
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					getString(R.string.hint_lock_screen));
			startActivityForResult(intent, REQUEST_ADD_ADMIN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A different request code, a cancelled prompt or an admin that is still inactive all lead
		// to finish.
		if (requestCode == REQUEST_ADD_ADMIN && isAdminActive()) {
			showLockButton();
		} else {
			finish();
		}
	}

	private void showLockButton() {
		setContentView(R.layout.device_admin_add);
		findViewById(R.id.admin_lock_button).setOnClickListener(new AdminCancelListener(this));
	}

	/**
	 * The same component is used both to request and to check the admin, so the two stay in step.
	 */
	private ComponentName getAdmin() {
		return new ComponentName(this, LockScreenAdmin.class);
	}

	/**
	 * Activation is checked live each time rather than trusting the prompt's result code.
	 */
	private boolean isAdminActive() {
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		return dpm.isAdminActive(getAdmin());
	}
}
