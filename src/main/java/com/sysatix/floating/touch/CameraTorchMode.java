/*
 * Switches the camera LED by writing the torch or off flash mode into the camera parameters. It
 * returns true on every call, so any failure shows only as an exception from the camera calls.
 */
package com.sysatix.floating.touch;

import android.hardware.Camera;

/**
 * CameraTorchMode.java Class Use to toggle camera torch mode
 */
public class CameraTorchMode implements TorchMode {
    private static final String TAG = CameraTorchMode.class.getSimpleName();

    @Override
    public boolean setTorch(Camera cam, boolean newState) {
        String flashMode = newState ? Camera.Parameters.FLASH_MODE_TORCH
                : Camera.Parameters.FLASH_MODE_OFF;
        setFlashMode(cam, flashMode);
        return true;
    }

    private void setFlashMode(Camera cam, String mode) {
        Logger.logDebug(TAG, "Setting flash mode: " + mode);
        Camera.Parameters params = cam.getParameters();
        params.setFlashMode(mode);
        cam.setParameters(params);
    }
}
