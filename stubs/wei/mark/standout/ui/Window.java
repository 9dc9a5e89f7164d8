// Stand-in for the StandOut floating-window library (wei.mark.standout): the window (Window), a
// FrameLayout added to the WindowManager by StandOutWindow, written from the callers in PointService.
package wei.mark.standout.ui;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.StandOutWindow.StandOutLayoutParams;
import wei.mark.standout.constants.StandOutFlags;

/**
 * A FrameLayout whose constructor builds one body frame, lets the owner fill it, and routes body
 * touches first to drag handling and then to owner.onTouchBody. Editor changes the shared params,
 * and commit passes them to owner.updateViewLayout. Unlike the StandOut library, this stub never
 * adds system decorations such as a title bar around the body.
 */
public class Window extends FrameLayout {

    final StandOutWindow owner;

    public final int id;

    /** Flags from the owner's getFlags(id). */
    public final int flags;

    /** Shown: added to the WindowManager (or still being removed after a cancelled hide). */
    public boolean visible;

    public boolean focused;

    /** The params given by the owner's getParams(id, window); the window is added with these. */
    private final StandOutLayoutParams params;

    /** Touch info of the current gesture. */
    public final TouchInfo touchInfo = new TouchInfo();

    /** The frame the owner inflates its content into, in createAndAttachView(id, frame). */
    public final FrameLayout body;

    public Window(StandOutWindow owner, int id) {
        super(owner);
        this.owner = owner;
        this.id = id;
        this.params = owner.getParams(id, this);
        this.flags = owner.getFlags(id);

        body = new FrameLayout(owner);
        body.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchHandleMove(v, event);
                Window.this.owner.onTouchBody(Window.this.id, Window.this, v, event);
                // The DOWN is consumed so that MOVE and UP arrive.
                return true;
            }
        });
        addView(body, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        owner.createAndAttachView(id, body);
    }

    final boolean isSet(int flag) {
        return (flags & flag) != 0;
    }

    /** The window's params: the ones it was added with, never null. */
    @Override
    public StandOutLayoutParams getLayoutParams() {
        ViewGroup.LayoutParams current = super.getLayoutParams();
        return current instanceof StandOutLayoutParams ? (StandOutLayoutParams) current : params;
    }

    /** Starts an edit of the window's size and position; commit with commit(). */
    public Editor edit() {
        return new Editor();
    }

    /** Called on rotation. The Editor reads the display size on every edit, so nothing is cached here. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void onTouchHandleMove(View v, MotionEvent event) {
        StandOutLayoutParams lp = getLayoutParams();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchInfo.firstX = touchInfo.lastX = rawX;
                touchInfo.firstY = touchInfo.lastY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = rawX - touchInfo.lastX;
                int deltaY = rawY - touchInfo.lastY;
                touchInfo.lastX = rawX;
                touchInfo.lastY = rawY;
                if (touchInfo.moving || Math.abs(rawX - touchInfo.firstX) >= lp.threshold
                        || Math.abs(rawY - touchInfo.firstY) >= lp.threshold) {
                    touchInfo.moving = true;
                    if (isSet(StandOutFlags.FLAG_BODY_MOVE_ENABLE)) {
                        edit().setPosition(lp.x + deltaX, lp.y + deltaY).commit();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchInfo.moving = false;
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            owner.focus(this);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            owner.unfocus(this);
            owner.onTouchBody(id, this, this, event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (owner.onKeyEvent(id, this, event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            owner.unfocus(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Size and position edits of the window; commit() applies them to the WindowManager. */
    public class Editor {

        private final StandOutLayoutParams lp = getLayoutParams();

        /**
         * Width and height are stored as given. They are not clamped to the params' minimum or
         * maximum sizes, as the library's Editor does.
         */
        public Editor setSize(int width, int height) {
            lp.width = width;
            lp.height = height;
            return setPosition(lp.x, lp.y);
        }

        /** With the edge-limits flag the window is kept inside the screen. */
        public Editor setPosition(int x, int y) {
            if (isSet(StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE)) {
                DisplayMetrics metrics = owner.getResources().getDisplayMetrics();
                x = Math.max(0, Math.min(x, metrics.widthPixels - lp.width));
                y = Math.max(0, Math.min(y, metrics.heightPixels - lp.height));
            }
            lp.x = x;
            lp.y = y;
            return this;
        }

        public void commit() {
            owner.updateViewLayout(id, lp);
        }
    }
}
