/*
 * Strategy for switching a camera's torch; returns whether it succeeded.
 */
package com.sysatix.floating.touch;

import android.hardware.Camera;

public interface TorchMode {
    public boolean setTorch(Camera cam, boolean newState);
}
