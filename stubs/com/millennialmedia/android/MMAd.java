// Stand-in for Millennial Media's com.millennialmedia.android.MMAd: the ad type passed to RequestListener.
package com.millennialmedia.android;

public interface MMAd {
}
