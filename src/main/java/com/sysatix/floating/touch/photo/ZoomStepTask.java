/*
 * Animates a zoom with linear steps posted on the view's handler about every 16 ms until the
 * duration has passed. Each step asks zoomAt for the interpolated scale, so clamping and
 * recentring happen on every frame.
 */
package com.sysatix.floating.touch.photo;

import android.os.SystemClock;

/**
 * One frame of an animated zoom: zooms to the scale that the elapsed time gives, and posts itself
 * again until the duration is over.
 */
class ZoomStepTask implements Runnable {

    final ScalableImageView view;
    private final float startScale;
    private final float scale;
    private final float centerX;
    private final float centerY;
    private final float durationMs;
    private final long startTime = SystemClock.uptimeMillis();

    ZoomStepTask(ScalableImageView view, float scale, float centerX, float centerY, float durationMs) {
        this.view = view;
        // The start scale is read when the task is built, not when it first runs.
        this.startScale = view.getScale();
        this.scale = scale;
        this.centerX = centerX;
        this.centerY = centerY;
        this.durationMs = durationMs;
    }

    public void run() {
        // Capped at the duration, so the last step lands exactly on the target scale.
        float elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
        // E.g. from 1 to 3 over 200 ms, a step at 50 ms asks for 1.5.
        view.zoomAt(startScale + (scale - startScale) * (elapsed / durationMs), centerX, centerY);
        if (elapsed < durationMs) {
            view.handler.postDelayed(this, 16);
        }
    }

}
