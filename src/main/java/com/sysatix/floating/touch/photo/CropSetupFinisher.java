/*
 * Main-thread half of crop setup: builds or re-adds the region, redraws the view and focuses the
 * region.
 */
package com.sysatix.floating.touch.photo;

class CropSetupFinisher implements Runnable {

    final CropSetupTask task;

    CropSetupFinisher(CropSetupTask task) {
        this.task = task;
    }

    public void run() {
        task.createCropRegion();
        task.activity.cropView.invalidate();
        task.activity.cropRegion.setFocused(true);
    }

}
