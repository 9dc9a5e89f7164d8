/*
 * Animates a pan over 100 ms as a chain of steps that repost themselves on the view's handler
 * about every 16 ms. Each step works out how far the pan should be by now and pans only the
 * difference from what it has already done, so late frames catch up without overshooting.
 */
package com.sysatix.floating.touch.photo;

import android.os.SystemClock;

/**
 * One frame of a smooth pan: pans by the part of the distance that the elapsed time gives, and
 * posts itself again until done. A newer pan on the view ends it.
 */
class PanStepTask implements Runnable {

    static final float DURATION_MS = 100F;

    final ScalableImageView view;
    private final int generation;
    private final int deltaX;
    private final int deltaY;
    private final long startTime = SystemClock.uptimeMillis();
    private float doneX;
    private float doneY;

    PanStepTask(ScalableImageView view, int generation, int deltaX, int deltaY) {
        this.view = view;
        this.generation = generation;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    public void run() {
        // smoothPanBy bumps panGeneration for each new pan, so an older chain stops at its next
        // step.
        if (generation != view.panGeneration) {
            return;
        }
        // E.g. 50 ms in gives t 0.5: deltaX 100 gives x 50, and with 30 already done the step pans
        // 20.
        float t = Math.min(1F, (SystemClock.uptimeMillis() - startTime) / DURATION_MS);
        float x = deltaX * t;
        float y = deltaY * t;
        view.panBy(x - doneX, y - doneY);
        doneX = x;
        doneY = y;
        if (t < 1F) {
            view.handler.postDelayed(this, 16);
        }
    }

}
