/*
 * Parsed text ad: display color and content, plus the inherited url and extras.
 */
package com.sysatix.floating.touch.ads;

public class TextAd extends AdUrl {
    public String color;
	public String content;
}
