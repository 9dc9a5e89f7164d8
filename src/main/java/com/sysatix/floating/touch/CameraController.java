/*
 * Owns a single Camera handle and tracks whether preview is running and whether the LED torch is
 * on. Callers open the camera first, then attach a surface holder, which sets the preview display
 * and starts preview, and switch the torch through a CameraTorchMode. releaseCamera turns the
 * torch off, stops preview and frees the handle. The other methods check for a null camera and
 * then do nothing or return false, so the open/release order decides what actually happens.
 */
package com.sysatix.floating.touch;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

/**
 * CameraController.java Class Use to manage Camera, torch mode
 */
public class CameraController {
    private static final String TAG = CameraController.class.getSimpleName();
    private Camera camera;
    private boolean torchOn;
    private TorchMode torchMode;
    private Context context;
    private boolean previewing;

    public CameraController(Context context) {
        this.context = context;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    private void setTorchOn(boolean t) {
        torchOn = t;
    }

    public boolean openCamera() {
        Logger.logDebug(TAG, "Acquiring camera...");
        assert camera == null;
        try {
            // Camera.open() throws RuntimeException when the camera is busy or unavailable and
            // returns null when there is no back-facing camera; either way the method returns
            // false.
            this.camera = Camera.open();
        } catch (RuntimeException e) {
            Logger.logWarning(TAG, "Failed to open camera: " + e.getLocalizedMessage());
        }
        return camera != null;
    }

    public void releaseCamera() {
        if (this.camera != null) {
            Logger.logDebug(TAG, "Releasing camera...");
            // torchOn only becomes true after setTorch has assigned torchMode, so torchMode is
            // non-null here; the torch is turned off before preview stops and the handle is freed.
            if (torchOn) {
                torchMode.setTorch(camera, false);
                setTorchOn(false);
            }
            stopPreview();
            camera.release();
            // Clearing the handle lets openCamera be called again and makes the other methods skip
            // their work.
            this.camera = null;
        }
    }

    public void stopPreview() {
        if (previewing && this.camera != null) {
            Logger.logDebug(TAG, "Stopping preview...");
            this.camera.stopPreview();
            previewing = false;
        }
    }

    public void startPreview() {
        if (!previewing && this.camera != null) {
            Logger.logDebug(TAG, "Starting preview...");
            try {
                this.camera.startPreview();
                // previewing is set only after startPreview succeeds, so a failure leaves it false
                // and a later call tries again.
                previewing = true;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.msg_not_support_camera_conflict,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        assert camera != null;
        if (null == this.camera) {
            Logger.logVerbose(TAG, "surfaceCreated called with NULL camera!");
        } else {
            Logger.logDebug(TAG, "Setting preview display with a surface holder...");
            try {
                this.camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Logger.logWarning(TAG, "Error setting camera preview: " + e.getLocalizedMessage());
            }
        }
    }

    public void attachPreview(SurfaceHolder holder) {
        setPreviewDisplay(holder);
        // The display is set before preview starts, the order the camera needs for preview to show
        // on the surface.
        startPreview();
    }

    private boolean supportsTorch() {
        if (this.camera == null) {
            return false;
        }
        try {
            List<String> modes = this.camera.getParameters()
                    .getSupportedFlashModes();
            if (modes != null) {
                // A null list means the camera reports no flash modes; that, or a failure reading
                // the parameters, counts as no torch support.
                return modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public boolean setTorch(boolean newState) {
        boolean success = false;
        assert camera != null;
        if (null == this.camera) {
            Logger.logVerbose(TAG, "toggling with NULL camera!");
        } else {
            if (!supportsTorch()) {
                // this device doesn't support the flash mode we'd like to use
                Logger.logError(TAG, "This device does not support '"
                        + Camera.Parameters.FLASH_MODE_TORCH + "' mode");
            } else {
                // A new CameraTorchMode is created on each call; it keeps no state, and storing it
                // lets releaseCamera turn the torch off later.
                this.torchMode = new CameraTorchMode();

                Logger.logDebug(TAG, "Turning " + (newState ? "on" : "off")
                        + " camera LED...");
                success = torchMode.setTorch(this.camera, newState);
                if (success) {
                    // torchOn changes only on success, so a failed switch leaves the recorded
                    // state as it was.
                    setTorchOn(newState);
                }
            }
        }
        return success;
    }
}
