/*
 * type selects which device identifier AdUrl adds; name is its query key.
 */
package com.sysatix.floating.touch.ads;

public class ExtraParam {
	public static String androidIdType = "ANDROIDID";
	public static String wifiMacType = "WIFIMAC";
	public static String imeiType = "IMEI";
	
	public String type;
	public String name;
}
