/*
 * Delayed callback, posted by zoomToRegion, that pans the view until its crop region lies inside
 * it.
 */
package com.sysatix.floating.touch.photo;

class CropRecenterTask implements Runnable {

    final CropImageView view;
    private final CropRegion region;

    CropRecenterTask(CropImageView view, CropRegion region) {
        this.view = view;
        this.region = region;
    }

    public void run() {
        view.recenterRegion(region);
    }

}
