/*
 * Keeps a crop rectangle in bitmap pixels and its copy in view pixels, and turns touches into
 * moves or grows of it. setup must come first, because it supplies the matrix, the image bounds
 * and the rectangle that everything else reads. After that, getHit turns a touch-down point into a
 * hit code, and handleMotion applies each drag step for that code. draw paints the current state.
 * Every change goes through keepInside and then refresh, so the rectangle is shifted back inside
 * the image and drawRect stays in step with cropRect.
 */
package com.sysatix.floating.touch.photo;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The crop region over the image: a rectangle in bitmap pixels (cropRect) that the user moves and
 * grows, drawn in view pixels (drawRect) through its copy of the image matrix. A circle region
 * stays square and is drawn as a circle.
 */
class CropRegion {

    // getHit results: a miss, edge bits that grow the region, or a move.
    static final int HIT_NONE = 1;
    /**
     * The grow values are separate bits, so a corner touch can combine two, e.g. GROW_LEFT |
     * GROW_TOP = 10; HIT_NONE (1) and MOVE (32) overlap no grow bit.
     */
    static final int GROW_LEFT = 2;
    static final int GROW_RIGHT = 4;
    static final int GROW_TOP = 8;
    static final int GROW_BOTTOM = 16;
    static final int MOVE = 32;

    private final CropImageView view;
    /**
     * Used by refresh to turn cropRect into drawRect; handleMotion's scale factors depend on it
     * through drawRect.
     */
    Matrix matrix;
    /**
     * Held by reference: setup stores the caller's RectF, so moves and grows change that same
     * object.
     */
    RectF cropRect;
    /**
     * cropRect mapped through matrix and rounded to whole view pixels; only refresh rebuilds it.
     */
    Rect drawRect;
    boolean focused;

    private RectF imageRect;
    private boolean circle;
    private boolean keepAspect;
    /**
     * Width over height of the rectangle given to setup, e.g. 300 by 200 gives 1.5; growBy holds
     * that ratio when keepAspect is set.
     */
    private float aspect;
    private DragMode mode = DragMode.None;

    /**
     * How far in view pixels a touch may land from an edge and still grab it: 20 dp, so 40 pixels
     * at density 2. It also sizes the grow points in draw.
     */
    private final float touchSlack;
    private final Paint dimPaint = new Paint();
    private final Paint outlinePaint = new Paint();

    CropRegion(CropImageView view) {
        this.view = view;
        float density = view.getResources().getDisplayMetrics().density;
        touchSlack = 20 * density;
        dimPaint.setColor(0x99000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setAntiAlias(true);
    }

    /**
     * The matrix is copied; a circle region keeps its aspect as keepAspect would.
     */
    void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean keepAspect) {
        this.matrix = new Matrix(m);
        this.imageRect = new RectF(imageRect);
        this.cropRect = cropRect;
        this.circle = circle;
        this.keepAspect = circle || keepAspect;
        // aspect comes from the given rectangle, so a circle stays round only if cropRect starts
        // square.
        this.aspect = cropRect.width() / cropRect.height();
        // drawRect is first built here, and getHit, handleMotion and draw all read it.
        refresh();
    }

    Rect getCropRect() {
        // Each float side is truncated toward zero, so 10.7 becomes 10; the result is a new Rect
        // that the caller may change freely.
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    /**
     * Maps the crop rectangle through the matrix again, after the matrix or the rectangle changed.
     */
    void refresh() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        // Rounds rather than truncates, so the outline sits on the nearest view pixel; e.g. 10.5
        // becomes 11.
        drawRect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    void setFocused(boolean focused) {
        this.focused = focused;
    }

    void setMode(DragMode mode) {
        // Redraws only when the mode changes, because draw picks the outline colour from the mode.
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    /**
     * What a touch at the view point hits: near the outline an edge (grow), inside a move, else a
     * miss.
     */
    int getHit(float x, float y) {
        Rect r = drawRect;
        if (circle) {
            float distX = x - r.centerX();
            float distY = y - r.centerY();
            // Distance from the centre. A touch within touchSlack of the radius grabs the rim:
            // with radius 100 and slack 40, distance 130 grows, 50 moves and 150 misses.
            float distance = (float) Math.sqrt(distX * distX + distY * distY);
            float radius = r.width() / 2F;
            if (Math.abs(distance - radius) <= touchSlack) {
                // The rim reports the axis the touch lies mostly along, e.g. dx 10 and dy -30
                // gives GROW_TOP.
                if (Math.abs(distY) > Math.abs(distX)) {
                    return distY < 0 ? GROW_TOP : GROW_BOTTOM;
                }
                return distX < 0 ? GROW_LEFT : GROW_RIGHT;
            }
            return distance < radius ? MOVE : HIT_NONE;
        }
        // Edge tests only count inside the rectangle widened by touchSlack, so a touch far along
        // an edge's line outside the region does not grab it.
        boolean withinX = x >= r.left - touchSlack && x < r.right + touchSlack;
        boolean withinY = y >= r.top - touchSlack && y < r.bottom + touchSlack;
        int hit = 0;
        // A corner sets two bits, and on a rectangle narrower than twice touchSlack both left and
        // right may be set.
        if (withinY && Math.abs(x - r.left) <= touchSlack) hit |= GROW_LEFT;
        if (withinY && Math.abs(x - r.right) <= touchSlack) hit |= GROW_RIGHT;
        if (withinX && Math.abs(y - r.top) <= touchSlack) hit |= GROW_TOP;
        if (withinX && Math.abs(y - r.bottom) <= touchSlack) hit |= GROW_BOTTOM;
        if (hit == 0) {
            // contains takes ints, so the point is truncated first, and its right and bottom
            // bounds are exclusive.
            hit = r.contains((int) x, (int) y) ? MOVE : HIT_NONE;
        }
        return hit;
    }

    /**
     * Moves or grows the region by a drag of dx, dy view pixels on the hit edge(s).
     */
    void handleMotion(int edge, float dx, float dy) {
        // View-to-bitmap scale per axis, e.g. cropRect 400 wide drawn 200 wide gives 2, so a
        // 10-pixel drag moves 20 bitmap pixels.
        float xScale = cropRect.width() / drawRect.width();
        float yScale = cropRect.height() / drawRect.height();
        if (edge == MOVE) {
            moveBy(dx * xScale, dy * yScale);
            return;
        }
        // Motion along an axis the hit has no edge on is dropped, so a top-edge drag cannot widen
        // the region.
        if ((edge & (GROW_LEFT | GROW_RIGHT)) == 0) dx = 0;
        if ((edge & (GROW_TOP | GROW_BOTTOM)) == 0) dy = 0;
        // Dragging the left or top edge outwards is a negative delta that grows the region.
        float xDelta = dx * xScale * ((edge & GROW_LEFT) != 0 ? -1 : 1);
        float yDelta = dy * yScale * ((edge & GROW_TOP) != 0 ? -1 : 1);
        growBy(xDelta, yDelta);
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // keepInside shifts the rectangle back rather than refusing the move, so dragging past an
        // edge leaves it pinned against that edge.
        keepInside(cropRect);
        refresh();
        view.invalidate();
    }

    // Grows each side by dx, dy (image pixels) about the centre, within the image and no smaller
    // than 25 view pixels.
    private void growBy(float dx, float dy) {
        // With a kept aspect, whichever delta is non-zero decides the other: dx 30 at aspect 1.5
        // gives dy 20.
        if (keepAspect) {
            if (dx != 0) {
                dy = dx / aspect;
            } else if (dy != 0) {
                dx = dy * aspect;
            }
        }
        RectF r = new RectF(cropRect);
        // Growth past the image width is cut to what is left: an 800-wide rectangle in a 1000-wide
        // image allows at most 100 per side, and dy follows under a kept aspect.
        if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2;
            if (keepAspect) dy = dx / aspect;
        }
        // The height cap runs second and can only shrink dx further, so under a kept aspect both
        // caps hold.
        if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2;
            if (keepAspect) dx = dy * aspect;
        }
        // A negative inset moves each side outward, so the width grows by 2*dx about the centre.
        r.inset(-dx, -dy);
        // Minimum side in bitmap pixels: 25 view pixels times the current scale, e.g. 50 at scale
        // 2, but never more than the image's shorter side.
        float min = Math.min(25F * cropRect.width() / drawRect.width(), Math.min(imageRect.width(), imageRect.height()));
        // Sides that are too small are widened back about the centre; this step ignores
        // keepAspect, so at the minimum the ratio can change.
        if (r.width() < min) r.inset(-(min - r.width()) / 2, 0);
        if (r.height() < min) r.inset(0, -(min - r.height()) / 2);
        // The copy is shifted back before it is stored, so cropRect is set only to a position
        // already brought inside the image.
        keepInside(r);
        cropRect.set(r);
        refresh();
        view.invalidate();
    }

    /**
     * Only shifts, never resizes; left is checked before right and top before bottom, so a
     * rectangle wider than the image ends aligned to its left.
     */
    private void keepInside(RectF r) {
        if (r.left < imageRect.left) r.offset(imageRect.left - r.left, 0);
        else if (r.right > imageRect.right) r.offset(imageRect.right - r.right, 0);
        if (r.top < imageRect.top) r.offset(0, imageRect.top - r.top);
        else if (r.bottom > imageRect.bottom) r.offset(0, imageRect.bottom - r.bottom);
    }

    /**
     * Dims everything outside the region and outlines it; a focused region also shows its four
     * grow points.
     */
    void draw(Canvas canvas) {
        RectF r = new RectF(drawRect);
        Path outside = new Path();
        // EVEN_ODD turns the region's shape into a hole in the full-view rectangle, so only the
        // outside is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, view.getWidth(), view.getHeight(), Path.Direction.CW);
        if (circle) {
            outside.addCircle(r.centerX(), r.centerY(), r.width() / 2F, Path.Direction.CW);
        } else {
            outside.addRect(r, Path.Direction.CW);
        }
        canvas.drawPath(outside, dimPaint);

        // The outline takes one colour while mode is None and another while moving or growing.
        outlinePaint.setColor(mode == DragMode.None ? 0xFFFFFFFF : 0xFFFF8A00);
        if (circle) {
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2F, outlinePaint);
        } else {
            canvas.drawRect(r, outlinePaint);
        }
        if (focused) {
            // Grow points are a third of touchSlack in radius, drawn at the midpoints of the four
            // sides.
            float dot = touchSlack / 3;
            canvas.drawCircle(r.left, r.centerY(), dot, outlinePaint);
            canvas.drawCircle(r.right, r.centerY(), dot, outlinePaint);
            canvas.drawCircle(r.centerX(), r.top, dot, outlinePaint);
            canvas.drawCircle(r.centerX(), r.bottom, dot, outlinePaint);
        }
    }
}
