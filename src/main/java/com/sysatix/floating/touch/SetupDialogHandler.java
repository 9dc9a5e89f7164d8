/*
 * Handles billing setup while a progress dialog is shown. Response 3 marks billing unsupported;
 * that or any other failure dismisses the dialog and disposes billing. On success it starts an
 * inventory query and passes this handler, the dialog, activity, product and completion callback
 * to the InventoryQueryListener.
 */
package com.sysatix.floating.touch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.sysatix.floating.touch.billing.IabResult;
import com.sysatix.floating.touch.billing.SetupListener;

class SetupDialogHandler implements SetupListener {
    private final ProgressDialog dialog;
    private final Activity activity;
    private final ProductInfo task;
    private final Runnable onDone;

    SetupDialogHandler(Activity activity, ProgressDialog dialog, ProductInfo task,
            Runnable onDone) {
        this.activity = activity;
        this.dialog = dialog;
        this.task = task;
        this.onDone = onDone;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        Logger.logError("fs", "Setup finished.");
        // billingSupported is set on every result, so any response other than 3 counts as
        // supported, even a failed one.
        FloatingApp.billingSupported = result.getResponse() != 3;
        if (!FloatingApp.billingSupported) {
            // Oh noes, not supported
            Toast.makeText(activity.getApplicationContext(),
                    R.string.msg_inapp_not_supported, Toast.LENGTH_LONG)
                    .show();
            dialog.dismiss();
            FloatingApp.disposeBilling();

        } else if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Logger.logWarning("fs",
                    "Problem setting up in-app billing: " + result);
            dialog.dismiss();
            FloatingApp.disposeBilling();

        } else {
            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            Logger.logError("fs", "Setup successful. Querying inventory.");
            if (FloatingApp.iabHelper != null) {
                try {
                    FloatingApp.iabHelper
                            .queryInventoryAsync(new InventoryQueryListener(
                                    this, dialog, activity,
                                    task, onDone));
                } catch (Exception e) {
                    // If the query cannot start, only the dialog is dismissed; billing is left set
                    // up.
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }
    }
}
