// Stand-in for the Play store's in-app billing service (API 3), which no package registry serves.
// It answers unpaid: billing is supported, nothing is owned, and every purchase ends without one.
// Only a test's own call to setOwned marks a product owned, and only on the device (application)
// of that test: a new application starts with nothing owned.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.TreeSet;

public class InAppBillingService {
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final TreeSet<String> owned = new TreeSet<String>();
    private static Application device;

    /** Test hook: marks a product owned, or no longer owned. */
    public static void setOwned(String sku, boolean isOwned) {
        synchronized (owned) {
            if (isOwned) {
                owned().add(sku);
            } else {
                owned().remove(sku);
            }
        }
    }

    /** The owned products of the running application; callers hold the lock. */
    private static TreeSet<String> owned() {
        Application app = ActivityThread.currentApplication();
        if (app != device) {
            device = app;
            owned.clear();
        }
        return owned;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Play billing also reports subscriptions ("subs") as supported where they are available;
        // this stub answers unavailable for any type but "inapp".
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        synchronized (owned) {
            for (String sku : owned()) {
                skus.add(sku);
                data.add(purchaseData(packageName, sku));
            }
        }
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", RESULT_OK);
        // Real API 3 replies also carry INAPP_DATA_SIGNATURE_LIST; this stub puts in no
        // signatures, so that key reads as null.
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return b;
    }

    /** No payment can be taken here: the purchase ends as cancelled, with no buy intent. */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        return b;
    }

    private static String purchaseData(String packageName, String sku) {
        try {
            return new JSONObject().put("orderId", "stand-in." + sku)
                    .put("packageName", packageName).put("productId", sku)
                    .put("purchaseState", 0).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
