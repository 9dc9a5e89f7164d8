/*
 * Request values sent as query parameters; channel also sets the HTTP user agent.
 */
package com.sysatix.floating.touch.ads;

public class ConfigParams {
	// params
	public String version;
	public String channel;
	public String locale;
	public String pro;
	public String apiLevel;
}
