// Stand-in for the StandOut floating-window library (wei.mark.standout.StandOutWindow), written from
// its callers in this app: a Service that really adds, moves, shows, hides and closes its windows
// through the WindowManager and routes their touch and key events to the hooks a subclass overrides.
// Member names are the ones the app's code uses.
package wei.mark.standout;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import wei.mark.standout.b.b;

public abstract class StandOutWindow extends Service {

    private static final String ACTION_SHOW = "wei.mark.standout.action.SHOW";

    private static final String ACTION_HIDE = "wei.mark.standout.action.HIDE";

    private static final String ACTION_CLOSE = "wei.mark.standout.action.CLOSE";

    private static final String ACTION_CLOSE_ALL = "wei.mark.standout.action.CLOSE_ALL";

    /** NotificationManager, set in onCreate. */
    public NotificationManager e;

    /** LayoutInflater, set in onCreate. */
    public LayoutInflater f;

    private WindowManager windowManager;

    /** The windows of this service by id, shown or hidden. */
    private final SparseArray<b> windows = new SparseArray<b>();

    private b focusedWindow;

    /** show: starts cls with the show intent of window id. */
    public static void a(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(c(context, cls, id));
    }

    /** The intent that shows (or brings back) window id of cls. */
    public static Intent c(Context context, Class<? extends StandOutWindow> cls, int id) {
        return new Intent(context, cls).putExtra("id", id).setAction(ACTION_SHOW);
    }

    public static void closeWindow(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).putExtra("id", id).setAction(ACTION_CLOSE));
    }

    public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        e = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Inflated views get this service as their context (XML onClick handlers live here).
        f = LayoutInflater.from(this).cloneInContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            int id = intent.getIntExtra("id", 0);
            if (ACTION_SHOW.equals(action)) {
                m(id);
                if (intent.getBooleanExtra("SHOW_FROM_NOTIFICATION", false)) {
                    a(intent.getBooleanExtra("SHOW_FROM_NOTIFICATION_AUTO", false));
                }
            } else if (ACTION_HIDE.equals(action)) {
                o(id);
            } else if (ACTION_CLOSE.equals(action)) {
                p(id);
            } else if (ACTION_CLOSE_ALL.equals(action)) {
                closeAll();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeAll();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // ---- hooks ----

    /** The app name, for notifications. */
    public abstract String c();

    /** The app icon, for notifications. */
    public abstract int d();

    /** Inflates window id's content into frame; called once per new window. */
    public abstract void a(int id, FrameLayout frame);

    /** The params of window id, called while the window is built. */
    public abstract StandOutLayoutParams c(int id, b window);

    /** The flags (wei.mark.standout.a.a) of window id. */
    public int h(int id) {
        return 0;
    }

    /** onShow: true cancels the show. */
    public boolean d(int id, b window) {
        return false;
    }

    /** onHide: true cancels the hide. */
    public boolean b(int id, b window) {
        return false;
    }

    /** onClose: true cancels the close. */
    public boolean a(int id, b window) {
        return false;
    }

    /** onKeyEvent: true consumes the event. */
    public boolean a(int id, b window, KeyEvent event) {
        return false;
    }

    /** onTouchBody: called after the window moved with the touch. */
    public boolean a(int id, b window, View view, MotionEvent event) {
        return false;
    }

    /** Show animation, played on the content. */
    public Animation e(int id) {
        return null;
    }

    /** Hide animation. */
    public Animation f(int id) {
        return null;
    }

    /** Close animation. */
    public Animation g(int id) {
        return null;
    }

    /** The intent the hidden-window notification starts. */
    public Intent i(int id) {
        return null;
    }

    /** The title of the hidden-window notification. */
    public String j(int id) {
        return c();
    }

    /** The text of the hidden-window notification. */
    public String k(int id) {
        return "";
    }

    /** Called after a show that came from the hidden-window notification. */
    public void a(boolean auto) {
    }

    // ---- window operations ----

    /** getWindow: the cached window (shown or hidden), or null. */
    public final b u(int id) {
        return windows.get(id);
    }

    /** True when window id exists and is shown. */
    public final boolean n(int id) {
        b window = u(id);
        return window != null && window.visible;
    }

    /** show: builds window id if needed, adds it to the WindowManager and focuses it. */
    public final synchronized b m(int id) {
        b window = u(id);
        if (window != null && window.visible) {
            return window;
        }
        if (window == null) {
            window = new b(this, id);
        }
        if (d(id, window)) {
            return null;
        }
        window.visible = true;
        if (window.isAttachedToWindow()) {
            // Still attached from a hide whose animation has not ended: keep it.
            window.body.clearAnimation();
        } else {
            windowManager.addView(window, window.getLayoutParams());
            Animation animation = e(id);
            if (animation != null) {
                window.body.startAnimation(animation);
            }
        }
        windows.put(id, window);
        focus(window);
        return window;
    }

    /** hide: keeps a window with the hide flag cached; closes any other. */
    public final synchronized void o(int id) {
        b window = u(id);
        if (window == null || !window.visible) {
            return;
        }
        if (b(id, window)) {
            return;
        }
        if ((window.flags & wei.mark.standout.a.a.g) == 0) {
            p(id);
            return;
        }
        a(window);
        window.visible = false;
        removeView(window, f(id));
    }

    /** close: removes window id and drops it from the cache, so the next show builds it anew. */
    public final synchronized void p(int id) {
        b window = u(id);
        if (window == null) {
            return;
        }
        if (a(id, window)) {
            return;
        }
        a(window);
        window.visible = false;
        windows.remove(id);
        removeView(window, g(id));
        e.cancel(getClass().hashCode() + id);
    }

    private void closeAll() {
        while (windows.size() > 0) {
            int id = windows.keyAt(0);
            p(id);
            if (windows.get(id) != null) {
                // The close was cancelled by the hook; drop it anyway.
                windows.remove(id);
            }
        }
    }

    private void removeView(final b window, Animation animation) {
        if (!window.isAttachedToWindow()) {
            return;
        }
        if (animation == null) {
            windowManager.removeView(window);
            return;
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A show during the animation keeps the window.
                if (!window.visible && window.isAttachedToWindow()) {
                    windowManager.removeView(window);
                }
            }
        });
        window.body.startAnimation(animation);
    }

    /** focus: gives window key focus, unfocusing the one that had it. */
    public final synchronized boolean focus(b window) {
        if (window.focused) {
            return false;
        }
        if (focusedWindow != null && focusedWindow != window) {
            a(focusedWindow);
        }
        window.focused = true;
        focusedWindow = window;
        StandOutLayoutParams lp = window.getLayoutParams();
        lp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        updateViewLayout(window.id, lp);
        return true;
    }

    /** unfocus(window) */
    public synchronized boolean a(b window) {
        if (!window.focused) {
            return false;
        }
        window.focused = false;
        if (focusedWindow == window) {
            focusedWindow = null;
        }
        StandOutLayoutParams lp = window.getLayoutParams();
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        updateViewLayout(window.id, lp);
        return true;
    }

    /** unfocus(id) */
    public final boolean s(int id) {
        return a(u(id));
    }

    /** Applies params to window id when it is shown. */
    public void updateViewLayout(int id, StandOutLayoutParams params) {
        b window = u(id);
        if (window != null && window.visible && window.isAttachedToWindow()) {
            windowManager.updateViewLayout(window, params);
        }
    }

    /** Builds (does not post) the notification of a hidden window. */
    public Notification b(int id, boolean flag) {
        Intent intent = i(id);
        PendingIntent pending = intent != null ? PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT) : null;
        return new Notification.Builder(this)
                .setSmallIcon(d())
                .setContentTitle(j(id))
                .setContentText(k(id))
                .setContentIntent(pending)
                .build();
    }

    /** Window params: top-left anchored overlay windows that do not take focus until focused. */
    public static class StandOutLayoutParams extends WindowManager.LayoutParams {

        /** Distance in px a touch must move to count as a drag. */
        public int a_3 = 10;

        public int minWidth, minHeight;

        public StandOutLayoutParams(StandOutWindow outer, int id, int w, int h, int xpos, int ypos,
                int minWidth, int minHeight) {
            super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    FLAG_NOT_TOUCH_MODAL | FLAG_WATCH_OUTSIDE_TOUCH | FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            if ((outer.h(id) & wei.mark.standout.a.a.j) == 0) {
                flags |= FLAG_LAYOUT_NO_LIMITS;
            }
            x = xpos;
            y = ypos;
            gravity = Gravity.TOP | Gravity.LEFT;
            this.minWidth = minWidth;
            this.minHeight = minHeight;
        }
    }
}
