/*
 * Click handler that locks the screen through FloatingActions, then finishes the device-admin
 * activity it belongs to.
 */
package com.sysatix.floating.touch;

import android.view.View;

class AdminCancelListener implements View.OnClickListener {
    final DeviceAdminAddActivity activity;

    AdminCancelListener(DeviceAdminAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FloatingActions.lockScreen(activity);
        activity.finish();
    }
}
