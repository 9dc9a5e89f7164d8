/*
 * Holds the arguments of a showBitmap call made before layout and replays that call when run; the
 * view keeps one in pendingShow and runs it from onLayout.
 */
package com.sysatix.floating.touch.photo;

import android.graphics.Bitmap;

/**
 * A showBitmap call that came before the first layout, run again once the view has a size.
 */
class ShowBitmapTask implements Runnable {

    final ScalableImageView view;
    private final Bitmap bitmap;
    private final boolean reset;

    ShowBitmapTask(ScalableImageView view, Bitmap bitmap, boolean reset) {
        this.view = view;
        this.bitmap = bitmap;
        this.reset = reset;
    }

    public void run() {
        view.showBitmap(bitmap, reset);
    }

}
