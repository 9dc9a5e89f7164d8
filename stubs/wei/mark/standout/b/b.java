// Stand-in for the StandOut floating-window library (wei.mark.standout): the window (Window), a
// FrameLayout added to the WindowManager by StandOutWindow, written from the callers in PointService.
package wei.mark.standout.b;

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

public class b extends FrameLayout {

    final StandOutWindow owner;

    public final int id;

    /** Flags from the owner's h(id). */
    public final int flags;

    /** Shown: added to the WindowManager (or still being removed after a cancelled hide). */
    public boolean visible;

    public boolean focused;

    /** The params given by the owner's c(id, window); the window is added with these. */
    private final StandOutLayoutParams params;

    /** Touch info of the current gesture. */
    public final a g = new a();

    /** The frame the owner inflates its content into, in a(id, frame). */
    public final FrameLayout body;

    public b(StandOutWindow owner, int id) {
        super(owner);
        this.owner = owner;
        this.id = id;
        this.params = owner.c(id, this);
        this.flags = owner.h(id);

        body = new FrameLayout(owner);
        body.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchHandleMove(v, event);
                b.this.owner.a(b.this.id, b.this, v, event);
                // The DOWN is consumed so that MOVE and UP arrive.
                return true;
            }
        });
        addView(body, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        owner.a(id, body);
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

    /** Starts an edit of the window's size and position; commit with a(). */
    public Editor a() {
        return new Editor();
    }

    /** Called on rotation. The Editor reads the display size on every edit, so nothing is cached here. */
    public void a(Configuration newConfig) {
    }

    private void onTouchHandleMove(View v, MotionEvent event) {
        StandOutLayoutParams lp = getLayoutParams();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                g.a = g.c = rawX;
                g.b = g.d = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = rawX - g.c;
                int deltaY = rawY - g.d;
                g.c = rawX;
                g.d = rawY;
                if (g.j || Math.abs(rawX - g.a) >= lp.a_3 || Math.abs(rawY - g.b) >= lp.a_3) {
                    g.j = true;
                    if (isSet(wei.mark.standout.a.a.f)) {
                        a().b(lp.x + deltaX, lp.y + deltaY).a();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                g.j = false;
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
            owner.a(this);
            owner.a(id, this, this, event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (owner.a(id, this, event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            owner.a(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Size and position edits of the window; a() commits them to the WindowManager. */
    public class Editor {

        private final StandOutLayoutParams lp = getLayoutParams();

        /** setSize */
        public Editor a(int width, int height) {
            lp.width = width;
            lp.height = height;
            return b(lp.x, lp.y);
        }

        /** setPosition; with the edge-limits flag the window is kept inside the screen. */
        public Editor b(int x, int y) {
            if (isSet(wei.mark.standout.a.a.j)) {
                DisplayMetrics metrics = owner.getResources().getDisplayMetrics();
                x = Math.max(0, Math.min(x, metrics.widthPixels - lp.width));
                y = Math.max(0, Math.min(y, metrics.heightPixels - lp.height));
            }
            lp.x = x;
            lp.y = y;
            return this;
        }

        /** commit */
        public void a() {
            owner.updateViewLayout(id, lp);
        }
    }
}
