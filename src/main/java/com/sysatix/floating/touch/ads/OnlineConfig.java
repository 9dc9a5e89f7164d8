/*
 * String map of server configuration values; put ignores empty keys or values.
 */
package com.sysatix.floating.touch.ads;

import android.text.TextUtils;

import java.util.HashMap;

public class OnlineConfig {
	public HashMap values = new HashMap();
	
	public int getInt(String key, int defValue) {
		if (values != null && values.containsKey(key)) {
			String s = (String)values.get(key);
			try {
				// Non-numeric text such as "2.0" keeps the default; "2" returns 2.
				defValue = Integer.parseInt(s);
			} catch (NumberFormatException e) {
			}
		}
		return defValue;
	}
	
	public void put(String key, String value) {
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			values.put(key, value);
		}
	}
}
