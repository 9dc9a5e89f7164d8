/*
 * Runnable that gives IabHelper a billing service and asks it whether in-app items are supported
 * for this package. It writes the helper's service and setupDone fields directly, so the helper's
 * later billing calls depend on this having run first.
 */
package com.sysatix.floating.touch.billing;

import com.android.vending.billing.InAppBillingService;

/**
 * Binds IabHelper to the store's billing service on the main thread and tells the listener
 * whether in-app billing is supported.
 */
class SetupTask implements Runnable {
    final IabHelper helper;
    final SetupListener listener;

    SetupTask(IabHelper helper, SetupListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A disposed helper skips setup entirely, and the listener is then never called.
        if (helper.disposed) {
            return;
        }
        helper.service = new InAppBillingService();
        int response = helper.service.isBillingSupported(IabHelper.API_VERSION,
                helper.context.getPackageName(), IabHelper.ITEM_TYPE_INAPP);
        // setupDone is true only for RESPONSE_OK; any other code leaves billing off, and the
        // listener still gets that code.
        helper.setupDone = response == IabHelper.RESPONSE_OK;
        listener.onSetupFinished(new IabResult(response,
                helper.setupDone ? "Setup successful." : "Billing unavailable."));
    }
}
