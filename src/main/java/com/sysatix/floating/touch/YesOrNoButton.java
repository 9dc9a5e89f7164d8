/*
 * A custom switch drawn as an ImageView: the image shows on/off and enabled/disabled state, and
 * onDraw paints a thumb bitmap at x 0 when off or at the offset when checked or pressed. setStatus
 * changes state silently. A touch-up or animateToggle starts a 200 ms ToggleAnimation toward the
 * opposite state, with ToggleAnimationListener attached. setYesNoEnabled(true) must run before the
 * switch draws while enabled, because only that path loads the thumb bitmap that onDraw paints.
 */
package com.sysatix.floating.touch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class YesOrNoButton extends ImageView {

    private Bitmap thumbBitmap;
    private Paint paint;
    private Drawable onDrawable;
    private Drawable offDrawable;
    private Drawable onDisabledDrawable;
    private Drawable offDisabledDrawable;

    /**
     * 35 percent of the on drawable's intrinsic width; a 100 px wide drawable gives 35. The
     * pressed offset is set to the same value.
     */
    int checkedOffset;
    int pressedOffset;
    boolean checked;
    /**
     * While pressed is true, updateDrawable keeps the current image, onDraw uses pressedOffset,
     * and animateToggle refuses to start.
     */
    boolean pressed = false;
    /**
     * A separate field from the View's own enabled state, set only through setYesNoEnabled.
     */
    private boolean enabled;
    private Interpolator interpolator;

    ToggleListener listener;
    private Animation.AnimationListener animationListener = new ToggleAnimationListener(this);

    public YesOrNoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YesOrNoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YesOrNoButton(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // The paint and interpolator are created before the superclass finishes inflating.
        // Instances built in code need initAnimationResources called explicitly.
        initAnimationResources();
        super.onFinishInflate();
    }

    /**
     * Loads the on/off images and thumb once, guarded on onDrawable being null.
     */
    private void loadOnOffDrawables() {
        if (onDrawable == null) {
            Resources res = getContext().getResources();
            onDrawable = res.getDrawable(R.drawable.bg_switch_on);
            offDrawable = res.getDrawable(R.drawable.bg_switch_off);
            loadThumbDrawables();
        }
    }

    private void loadThumbDrawables() {
        Resources res = getContext().getResources();
        // If the resource is not a BitmapDrawable, thumbBitmap keeps its previous value.
        Object draw = res.getDrawable(R.drawable.switch_thumb_selector);
        if (draw instanceof BitmapDrawable)
            thumbBitmap = ((BitmapDrawable) draw).getBitmap();

        checkedOffset = (int) (onDrawable.getIntrinsicWidth() * 0.35f);
        pressedOffset = checkedOffset;
    }

    /**
     * Loaded once as well. No thumb is needed because onDraw paints no thumb while the switch is
     * disabled.
     */
    private void loadDisabledDrawables() {
        if (onDisabledDrawable == null) {
            Resources res = getContext().getResources();
            onDisabledDrawable = res.getDrawable(R.drawable.bg_switch_on_disabled);
            offDisabledDrawable = res.getDrawable(R.drawable.bg_switch_off_disabled);
        }
    }

    public void initAnimationResources() {
        paint = new Paint();
        interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_interpolator);
    }

    /**
     * Changes state without animation and without calling the listener, and redraws only if the
     * value differs. A null argument fails when unboxed.
     */
    public void setStatus(Boolean iaChecked) {
        if (iaChecked != checked) {
            // Update status
            checked = iaChecked;

            // Update drawable
            updateDrawable();
        }
    }

    /**
     * Loads the image set for the new mode on demand and then redraws. Drawables for the other
     * mode stay cached.
     */
    public void setYesNoEnabled(Boolean status) {
        // Update status
        enabled = status;

        // Get proper drawables
        if (enabled)
            loadOnOffDrawables();
        else
            loadDisabledDrawables();

        // Update drawable
        updateDrawable();
    }

    /**
     * Chooses among four images from enabled and checked. Nothing changes while pressed is set, so
     * the image doesn't swap during an animation.
     */
    final void updateDrawable() {
        if (!pressed) {
            Drawable drawable;
            if (!enabled)
                drawable = checked ? onDisabledDrawable : offDisabledDrawable;
            else
                drawable = checked ? onDrawable : offDrawable;

            setImageDrawable(drawable);
        }
    }

    public void setYesOrNoListener(ToggleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A disabled switch draws only its image, with no thumb.
        if (enabled) {
            if (pressed)
                canvas.drawBitmap(thumbBitmap, pressedOffset, 0, paint);
            else if (checked)
                canvas.drawBitmap(thumbBitmap, checkedOffset, 0, paint);
            else
                canvas.drawBitmap(thumbBitmap, 0, 0, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While enabled with a listener, every touch event is consumed and only ACTION_UP toggles.
        // Otherwise the event goes to ImageView's default handling.
        if (enabled && listener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    animateToggle();
                    break;
            }

            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Animates toward !checked for 200 ms with the accelerate interpolator. The guard lets only
     * one animation run at a time and blocks disabled or listener-less switches.
     */
    public void animateToggle() {
        if (enabled && listener != null && !pressed) {
            ToggleAnimation animation = new ToggleAnimation(this, !checked);
            animation.setDuration(200);
            animation.setAnimationListener(animationListener);
            animation.setInterpolator(interpolator);

            startAnimation(animation);
        }
    }
}
