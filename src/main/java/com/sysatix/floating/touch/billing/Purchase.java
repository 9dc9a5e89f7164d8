/*
 * Parses one owned product's JSON text, keeping the order id, the product id as the sku, and the
 * raw text for toString. Malformed text makes the constructor throw JSONException, and a missing
 * key gives an empty string because optString is used.
 */
package com.sysatix.floating.touch.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned product, read from the store's purchase data (JSON).
 */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final String json;

    public Purchase(String json) throws JSONException {
        this.json = json;
        JSONObject o = new JSONObject(json);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase:" + json;
    }
}
