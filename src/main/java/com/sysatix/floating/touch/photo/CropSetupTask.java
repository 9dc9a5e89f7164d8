/*
 * Prepares the crop region once the crop view is ready. run stores the view's current image
 * matrix, inverts zoomScale and posts CropSetupFinisher to the activity's handler, which calls
 * createCropRegion. That method builds a centered square region only when the activity has none,
 * then adds the region to the view.
 */
package com.sysatix.floating.touch.photo;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

class CropSetupTask implements Runnable {

    final CropImageActivity activity;
    Matrix initialMatrix;
    float zoomScale;

    CropSetupTask(CropImageActivity activity) {
        this.activity = activity;
        zoomScale = 1.0f;
    }

    /**
     * Creates a new crop region
     */
    final void createCropRegion() {
        if (activity.cropRegion == null) {
            activity.cropRegion = new CropRegion(this.activity.cropView);
            int width = activity.sourceBitmap.getWidth();
            int height = activity.sourceBitmap.getHeight();
            Rect bitmapRect = new Rect(0, 0, width, height);
            // Four fifths of the shorter side, centered: a 1000x800 bitmap gives a 640 square at
            // left 180 and top 80.
            int size = Math.min(width, height) * 4 / 5;
            int cropLeft = (width - size) / 2;
            int cropTop = (height - size) / 2;
            RectF cropRect = new RectF(cropLeft, cropTop, cropLeft + size, cropTop + size);
            activity.cropRegion.setup(initialMatrix, bitmapRect, cropRect, true, false);
        }
        activity.cropView.addRegion(activity.cropRegion);
    }

    public void run() {
        initialMatrix = activity.cropView.getImageMatrix();
        zoomScale = 1.0F / zoomScale;
        activity.uiHandler.post(new CropSetupFinisher(this));
    }
}
