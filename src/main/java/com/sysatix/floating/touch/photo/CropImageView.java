/*
 * Shows the source picture through ScalableImageView and keeps every CropRegion in step with the
 * image's zoom and pan, drawing them over it. Each region gets a copy of the image matrix on
 * layout and zoom, or the same translation on pan, then refreshes its screen rectangle. A touch
 * picks the first region hit, drags or resizes it through handleMotion and keeps it in view with
 * recenterRegion; release zooms toward it, and CropRecenterTask repeats the recenter once that
 * zoom ends. All touches are ignored while the owning CropImageActivity builds a preview.
 */
package com.sysatix.floating.touch.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The view that shows the full size image and editable crop region.
 */
public class CropImageView extends ScalableImageView {

    /**
     * Typed as Context but cast to CropImageActivity in onTouchEvent, so it must hold that
     * activity.
     */
    Context activity;
    ArrayList<CropRegion> cropRegions = new ArrayList<>();
    /**
     * Non-null only from a down event that hits a region until the next up event.
     */
    CropRegion selectedRegion = null;
    int activeHandle;
    /**
     * Last pointer position, updated on every move so handleMotion receives step-by-step deltas
     * rather than totals.
     */
    float downX;
    float downY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Re-draws the crop region when the view layout is changed
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (this.displayBitmap.getBitmap() != null) {
            for (CropRegion region : cropRegions) {
                // A fresh copy of the image matrix puts each region back in step after the layout
                // changes the image position.
                region.matrix.set(getImageMatrix());
                region.refresh();
                // A focused region is also zoomed toward, so it stays framed after layout.
                if (region.focused) zoomToRegion(region);
            }
        }
    }

    /**
     * Re-draws the crop region when the view is scaled
     */
    @Override
    protected void zoomAt(float scale, float centerX, float centerY) {
        super.zoomAt(scale, centerX, centerY);
        for (CropRegion region : cropRegions) {
            // Zooming changes scale and offset together, so the whole matrix is copied rather than
            // adjusted.
            region.matrix.set(getImageMatrix());
            region.refresh();
        }
    }

    /**
     * Re-draws the crop region when the view is translated
     */
    @Override
    protected void panBy(float deltaX, float deltaY) {
        super.panBy(deltaX, deltaY);

        for (int i = 0; i < cropRegions.size(); i++) {
            CropRegion cropRegion = (CropRegion) cropRegions.get(i);
            // Panning only shifts the image, so each region is moved by the same delta.
            cropRegion.matrix.postTranslate(deltaX, deltaY);
            cropRegion.refresh();
        }
    }

    /**
     * Handles the touch events to move or resize the crop regions.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean dispatchTouchEvent = false;
        // While a preview is being built nothing is handled and false is returned, so the event is
        // not consumed.
        if (!((CropImageActivity) activity).cropInProgress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    for (int i = 0; i < cropRegions.size(); i++) {
                        CropRegion region = (CropRegion) cropRegions.get(i);
                        int handle = region.getHit(event.getX(), event.getY());
                        // A hit value of 1 is treated as a miss; the first region hit wins and
                        // ends the search, 32 starts moving the whole region and any other value
                        // resizes it.
                        if (handle != 1) {
                            activeHandle = handle;
                            selectedRegion = region;
                            downX = event.getX();
                            downY = event.getY();
                            selectedRegion.setMode(handle == 32 ? DragMode.Move : DragMode.Grow);
                            break;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (selectedRegion != null) {
                        zoomToRegion(selectedRegion);
                        selectedRegion.setMode(DragMode.None);
                    }
                    selectedRegion = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (selectedRegion != null) {
                        selectedRegion.handleMotion(activeHandle, event.getX() - downX, event.getY() - downY);
                        downX = event.getX();
                        downY = event.getY();
                        // Pans the image as soon as the dragged region reaches past an edge of the
                        // view.
                        recenterRegion(selectedRegion);
                    }
                    break;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    center(true, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // At the base scale the image is also recentered during drags, not only on
                    // release.
                    if (getScale() == 1.0F) center(true, true);
                    break;
            }
            dispatchTouchEvent = true;
        }
        return dispatchTouchEvent;
    }

    /**
     * Pans the image so that the incoming crop region stays inside the view.
     *
     * @param cropRegion the crop region
     */
    final void recenterRegion(CropRegion cropRegion) {
        // Each delta is the overshoot past one edge, e.g. a region left at -30 with the view's
        // left at 0 gives a pan of +30.
        Rect r = cropRegion.drawRect;
        int panDeltaX1 = Math.max(0, getLeft() - r.left);
        int panDeltaX2 = Math.min(0, getRight() - r.right);
        int panDeltaY1 = Math.max(0, getTop() - r.top);
        int panDeltaY2 = Math.min(0, getBottom() - r.bottom);
        // When both edges overshoot, the left or top edge wins.
        int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
        int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;
        if (panDeltaX != 0 || panDeltaY != 0) {
            smoothPanBy(panDeltaX, panDeltaY);
        }
    }

    /**
     * Zooms toward the crop region, then pans it into view.
     */
    private void zoomToRegion(CropRegion cropRegion) {
        Rect r = cropRegion.drawRect;
        float width = r.width();
        float height = r.height();
        // Example: a 1080x1500 view and a 540x540 region give ratios 2 and about 2.78, so 2; at
        // scale 1 the target is 1 * 0.6 * 2 = 1.2, filling about 60% of the tighter dimension,
        // never below scale 1.
        float cropWidthRatio = getWidth() / width;
        float cropHeightRatio = getHeight() / height;
        float cropRatio = Math.min(cropWidthRatio, cropHeightRatio);
        float desiredScale = getScale() * (0.6f * cropRatio);
        desiredScale = Math.max(1.0F, desiredScale);
        // A change under one percent of the target scale is not animated.
        float ratio = Math.abs(desiredScale - getScale()) / desiredScale;
        if (ratio > 0.01) {
            // The region's center, in bitmap coordinates, is mapped into view coordinates as the
            // zoom focus.
            float[] coordinates = {cropRegion.cropRect.centerX(), cropRegion.cropRect.centerY()};
            getImageMatrix().mapPoints(coordinates);
            animateZoomAt(desiredScale, coordinates[0], coordinates[1], 200.0F);
        }

        // The recenter waits 200 ms, the same length as the zoom animation, so it uses the final
        // scale.
        handler.postDelayed(new CropRecenterTask(this, cropRegion), 200L);
    }

    /**
     * Draws the crop regions
     * @param canvas Canvas
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An exception from a region is printed and skips the remaining regions for this frame,
        // without leaving onDraw.
        try {
            for (int i = 0; i < cropRegions.size(); i++) {
                CropRegion cropRegion = (CropRegion) cropRegions.get(i);
                cropRegion.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the incoming crop region to the list.
     * @param region A new crop region
     */
    public void addRegion(CropRegion region) {
        cropRegions.add(region);
        invalidate();
    }

    /**
     * Removes the specific crop region from the list.
     * @param region The removed crop region
     */
    public void removeRegion(CropRegion region) {
        // Removing a region that is not in the list changes nothing but still redraws.
        cropRegions.remove(region);
        invalidate();
    }


}
