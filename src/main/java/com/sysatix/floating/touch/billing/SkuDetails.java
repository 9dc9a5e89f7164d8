/*
 * Wraps one billing product's JSON, keeping the raw text for toString and copying selected fields
 * out at construction.
 */
package com.sysatix.floating.touch.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	// SKU
	String sku;
	// product ID
	String productId;
	// type
	String type;
	// price
	String price;
	// title
	String title;
	// description
	String description;
	// Json string
	String json;
	
	/**
	 * Throws JSONException for unparseable text. Absent keys become empty strings through
	 * optString, and sku is kept as given, separate from productId.
	 */
	public SkuDetails(String sku, String json) throws JSONException {
        this.sku = sku;
        this.json = json;
        JSONObject o = new JSONObject(this.json);
        this.productId = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.title = o.optString("title");
        this.description = o.optString("description");
    }
	
	public String getProductId() {
		return productId;
	}
	
	@Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
