/*
 * Callback for the end of a purchase flow, receiving the activity that launched it, the result and
 * the purchase.
 */
package com.sysatix.floating.touch.billing;

import android.app.Activity;

/**
 * Told the end of a purchase flow, with the activity the flow was launched from.
 */
public interface PurchaseListener {
    void onPurchaseFinished(Activity activity, IabResult result, Purchase purchase);
}
