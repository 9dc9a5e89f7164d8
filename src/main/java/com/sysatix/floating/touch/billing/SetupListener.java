/*
 * Callback receiving the result of billing setup as an IabResult.
 */
package com.sysatix.floating.touch.billing;

public interface SetupListener {
    void onSetupFinished(IabResult result);
}
