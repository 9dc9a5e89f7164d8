/*
 * Billing setup callback with no UI: records whether billing is supported and, on success, starts
 * an inventory query that reports to FloatingApp.inventoryListener.
 */
package com.sysatix.floating.touch;

import com.sysatix.floating.touch.billing.IabResult;
import com.sysatix.floating.touch.billing.SetupListener;

class SetupHandler implements SetupListener {
    @Override
    public void onSetupFinished(IabResult result) {
        Logger.logError("fs", "Setup finished.");
        FloatingApp.billingSupported = result.getResponse() != 3;

        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Logger.logWarning("fs",
                    "Problem setting up in-app billing: " + result);
            return;
        }

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Logger.logError("fs", "Setup successful. Querying inventory.");
        try {
            // The query starts only when setup is done and no async billing call is running, so it
            // never overlaps another one.
            if (FloatingApp.iabHelper != null && FloatingApp.iabHelper.isSetupDone()
                    && !FloatingApp.iabHelper.isAsyncInProgress()) {
                FloatingApp.iabHelper
                        .queryInventoryAsync(FloatingApp.inventoryListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
