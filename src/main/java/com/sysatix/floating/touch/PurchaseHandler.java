/*
 * Handles the end of an in-app purchase flow. On failure with response code 7 for a product not
 * yet recorded, it records the SKU as owned and runs the pending task. On success it records and
 * tracks the SKU, runs and clears the pending task, and sends the sale to analytics. Both branches
 * dispose billing afterwards and read FloatingApp.currentProduct, which should be set before the
 * purchase starts.
 */
package com.sysatix.floating.touch;

import android.app.Activity;
import android.widget.Toast;

import com.sysatix.floating.touch.billing.IabResult;
import com.sysatix.floating.touch.billing.Purchase;
import com.sysatix.floating.touch.billing.PurchaseListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Transaction;

class PurchaseHandler implements PurchaseListener {
    @Override
    public void onPurchaseFinished(Activity activity, IabResult result,
            Purchase purchase) {
        Logger.logError("fs", "Purchase finished: " + result + ", purchase: "
                + purchase);

        if (result.isFailure()) {
            Logger.logError("fs", "Purchase failed:" + result + " code:"
                    + result.getResponse());
            // The owned-SKU check stops the toast and the pending task from repeating for a
            // product that is already recorded.
            if (result.getResponse() == 7
                    && FloatingApp.currentProduct != null
                    && !FloatingApp.purchasedSkus
                            .contains(FloatingApp.currentProduct.key)) {
                Toast.makeText(activity,
                        R.string.msg_item_already_owned,
                        Toast.LENGTH_LONG).show();
                FloatingApp
                        .addPurchasedSku(FloatingApp.currentProduct.key);
                Logger.logError("fs",
                        "Already bought: pending task = "
                                + FloatingApp.pendingTask);
                if (FloatingApp.pendingTask != null) {
                    activity.runOnUiThread(FloatingApp.pendingTask);
                }
            }
            FloatingApp.disposeBilling();
        } else {
            Logger.logError("fs", "Purchase successful.");
            Logger.logError("fs", "Purchase is premium upgrade. " + "Congratulating user.");
            // currentProduct is used here without a null check, so it must be set whenever a
            // purchase can succeed.
            FloatingApp.addPurchasedSku(FloatingApp.currentProduct.key);
            AnalyticsHelper.trackAction(activity,
                    FloatingApp.currentProduct.key);
            Toast.makeText(activity, R.string.msg_unlock_pro_ok,
                    Toast.LENGTH_LONG).show();
            if (FloatingApp.pendingTask != null) {
                // Clearing it after posting stops the same task from running again on a later
                // purchase.
                activity.runOnUiThread(FloatingApp.pendingTask);
                FloatingApp.pendingTask = null;
            }
            FloatingApp.disposeBilling();
            // record the sale in analytics
            Transaction transaction = new Transaction.Builder(purchase.getOrderId(),
                    2160000l).setAffiliation("In-App Store")
                    .setTotalTaxInMicros(170000l)
                    .setShippingCostInMicros(0l)
                    .build();
            // The transaction and its item carry fixed amounts in micros; only the order id and
            // SKU come from the purchase.
            Transaction.Item item = new Transaction.Item.Builder(purchase.getSku(),
                    "Floating Touch License", 1990000l, 1L)
                    .setProductCategory("Floating Apps")
                    .build();
            transaction.addItem(item);
            EasyTracker tracker = EasyTracker.getTracker();
            tracker.sendTransaction(transaction);
        }
    }
}
