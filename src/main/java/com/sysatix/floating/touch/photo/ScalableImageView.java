/*
 * Shows one bitmap under a matrix built from two parts: a fit that scales and centres it in the
 * view, and a user zoom and pan applied after that fit. Every change rebuilds the combined matrix
 * and sets it, so the image matrix always maps bitmap pixels to view pixels. A showBitmap made
 * before layout is stored and replayed from onLayout, and later layouts refit the current bitmap
 * while keeping the zoom. Animated zooms and pans run as step tasks posted on the handler, and
 * these read and change the view's fields directly.
 */
package com.sysatix.floating.touch.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that fits its bitmap into the view (the base matrix) and zooms and pans on top of
 * that (the zoom matrix). The image matrix is always base * zoom, so getImageMatrix() maps bitmap
 * pixels to view pixels.
 */
public class ScalableImageView extends ImageView {

    /**
     * The bitmap shown, wrapped at its own pixel size. Its bitmap is null until showBitmap.
     */
    BitmapDrawable displayBitmap;
    /**
     * Bound to the constructing thread's looper, so the posted step tasks run on that thread.
     */
    Handler handler = new Handler();

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Scratch matrix returned by getDisplayMatrix and overwritten on every call, so callers must
     * use it before the next call.
     */
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];
    /**
     * Upper bound for zoomAt, recomputed by every fitBase.
     */
    private float maxZoom = 1.0F;

    // A showBitmap call that came before the first layout, done once the view has a size.
    private Runnable pendingShow;
    // Each new smooth pan supersedes the steps still due of the previous one.
    int panGeneration;

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes ImageView draw with the matrix set here instead of its own fit.
        setScaleType(ScaleType.MATRIX);
        // An empty drawable, so the getBitmap checks in onLayout and center work before the first
        // showBitmap.
        displayBitmap = new BitmapDrawable(context.getResources(), (Bitmap) null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Taken and cleared before running, so a stored call runs at most once per layout.
        Runnable show = pendingShow;
        pendingShow = null;
        if (show != null) {
            show.run();
        } else if (displayBitmap.getBitmap() != null) {
            fitBase(displayBitmap.getBitmap());
            setImageMatrix(getDisplayMatrix());
        }
    }

    /**
     * Shows the bitmap fitted into the view; reset also drops any zoom and pan. Before the first
     * layout the fit is deferred until the view has a size.
     */
    public void showBitmap(Bitmap bitmap, boolean reset) {
        // Width 0 means the view is not laid out yet; each such call replaces pendingShow, so only
        // the last is kept.
        if (getWidth() <= 0) {
            pendingShow = new ShowBitmapTask(this, bitmap, reset);
            return;
        }
        displayBitmap = new BitmapDrawable(getResources(), bitmap);
        if (bitmap != null) {
            // Drawn at its own pixel size, so image coordinates are bitmap pixels.
            displayBitmap.setTargetDensity(bitmap.getDensity());
            fitBase(bitmap);
        } else {
            // With no bitmap the fit is cleared, leaving only zoomMatrix.
            baseMatrix.reset();
        }
        setImageDrawable(displayBitmap);
        // Without reset, the old zoom and pan apply on top of the new bitmap's fit.
        if (reset) {
            zoomMatrix.reset();
        }
        setImageMatrix(getDisplayMatrix());
    }

    // Scales the bitmap to fit the view, no more than 3x, centred.
    private void fitBase(Bitmap bitmap) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // Fits the tighter axis, capped at 3: a 200x100 bitmap in a 1080x1920 view gives min(5.4,
        // 19.2, 3) = 3.
        float scale = Math.min(Math.min(viewWidth / w, viewHeight / h), 3.0F);
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        // Centres the scaled 600x300 bitmap of that example by offsets of 240 and 810.
        baseMatrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
        // Zooming stops where a bitmap pixel is four view pixels.
        maxZoom = Math.max(1.0F, 4.0F / scale);
    }

    private Matrix getDisplayMatrix() {
        // Base first and zoom concatenated after it, so the zoom and pan work in view pixels on
        // top of the fit.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(zoomMatrix);
        return displayMatrix;
    }

    /**
     * The zoom on top of the fitted image: 1 is the fit.
     */
    public float getScale() {
        zoomMatrix.getValues(values);
        // Reads only the x scale; zoomAt always scales both axes equally, so it stands for both.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Zooms to the scale (clamped to 1..max) about the view point, then centres the image.
     */
    protected void zoomAt(float scale, float centerX, float centerY) {
        // Clamping at 1 keeps the image no smaller than its fit.
        scale = Math.max(1.0F, Math.min(scale, maxZoom));
        // postScale multiplies, so the ratio to the current zoom is applied: going from 2 to 3
        // scales by 1.5.
        float delta = scale / getScale();
        zoomMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getDisplayMatrix());
        // Recentring after every zoom removes any gap the zoom opened at an edge.
        center(true, true);
    }

    public void zoomTo(float scale) {
        zoomAt(scale, getWidth() / 2F, getHeight() / 2F);
    }

    /**
     * Zooms step by step over the duration, one step per frame on the handler.
     */
    protected void animateZoomAt(float scale, float centerX, float centerY, float durationMs) {
        // The task reads the start scale when it is built here, and its first step waits its turn
        // in the handler's queue.
        handler.post(new ZoomStepTask(this, scale, centerX, centerY, durationMs));
    }

    protected void panBy(float deltaX, float deltaY) {
        zoomMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * Pans by the distance over a short animation.
     */
    public void smoothPanBy(int deltaX, int deltaY) {
        // The pre-increment hands the new number to this task, so only the latest pan's generation
        // matches.
        handler.post(new PanStepTask(this, ++panGeneration, deltaX, deltaY));
    }

    /**
     * Pans the image so that, on each chosen axis, it is centred when smaller than the view and
     * leaves no gap at an edge when larger.
     */
    public void center(boolean horizontal, boolean vertical) {
        if (displayBitmap.getBitmap() == null) {
            return;
        }
        // The bitmap's bounds in view pixels under the full matrix.
        RectF rect = new RectF(0, 0, displayBitmap.getBitmap().getWidth(), displayBitmap.getBitmap().getHeight());
        getDisplayMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            deltaY = centerDelta(rect.top, rect.bottom, getHeight());
        }
        if (horizontal) {
            deltaX = centerDelta(rect.left, rect.right, getWidth());
        }
        if (deltaX != 0 || deltaY != 0) {
            panBy(deltaX, deltaY);
        }
    }

    /**
     * E.g. length 300 starting at 100 in size 1920 gives 710, which centres it; length 2000
     * starting at 50 gives -50, closing the gap; starting at -200 it ends at 1800, so it pans 120.
     */
    private static float centerDelta(float start, float end, int size) {
        float length = end - start;
        if (length < size) {
            return (size - length) / 2F - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }
}
