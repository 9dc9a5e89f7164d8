// Stand-in for the StandOut floating-window library (wei.mark.standout.StandOutWindow), written from
// its callers in this app: a Service that really adds, moves, shows, hides and closes its windows
// through the WindowManager and routes their touch and key events to the hooks a subclass overrides.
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

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {

    private static final String ACTION_SHOW = "wei.mark.standout.action.SHOW";

    private static final String ACTION_HIDE = "wei.mark.standout.action.HIDE";

    private static final String ACTION_CLOSE = "wei.mark.standout.action.CLOSE";

    private static final String ACTION_CLOSE_ALL = "wei.mark.standout.action.CLOSE_ALL";

    /** NotificationManager, set in onCreate. */
    public NotificationManager notificationManager;

    /** LayoutInflater, set in onCreate. */
    public LayoutInflater layoutInflater;

    private WindowManager windowManager;

    /** The windows of this service by id, shown or hidden. */
    private final SparseArray<Window> windows = new SparseArray<Window>();

    private Window focusedWindow;

    /** Starts cls with the show intent of window id. */
    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(getShowIntent(context, cls, id));
    }

    /** The intent that shows (or brings back) window id of cls. */
    public static Intent getShowIntent(Context context, Class<? extends StandOutWindow> cls,
            int id) {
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
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Inflated views get this service as their context (XML onClick handlers live here).
        layoutInflater = LayoutInflater.from(this).cloneInContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            int id = intent.getIntExtra("id", 0);
            if (ACTION_SHOW.equals(action)) {
                show(id);
                if (intent.getBooleanExtra("SHOW_FROM_NOTIFICATION", false)) {
                    onShowFromNotification(
                            intent.getBooleanExtra("SHOW_FROM_NOTIFICATION_AUTO", false));
                }
            } else if (ACTION_HIDE.equals(action)) {
                hide(id);
            } else if (ACTION_CLOSE.equals(action)) {
                close(id);
            } else if (ACTION_CLOSE_ALL.equals(action)) {
                closeAll();
            }
        }
        // The StandOut library returns START_NOT_STICKY and keeps its service alive by starting it
        // in the foreground from show. This stub never calls startForeground and returns
        // START_STICKY, so Android restarts a killed service with a null intent, which the check
        // above passes over without showing anything.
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
    public abstract String getAppName();

    /** The app icon, for notifications. */
    public abstract int getAppIcon();

    /** Inflates window id's content into frame; called once per new window. */
    public abstract void createAndAttachView(int id, FrameLayout frame);

    /** The params of window id, called while the window is built. */
    public abstract StandOutLayoutParams getParams(int id, Window window);

    /** The flags (StandOutFlags) of window id. */
    public int getFlags(int id) {
        return 0;
    }

    /** True cancels the show. */
    public boolean onShow(int id, Window window) {
        return false;
    }

    /** True cancels the hide. */
    public boolean onHide(int id, Window window) {
        return false;
    }

    /** True cancels the close. */
    public boolean onClose(int id, Window window) {
        return false;
    }

    /** True consumes the event. */
    public boolean onKeyEvent(int id, Window window, KeyEvent event) {
        return false;
    }

    /** Called after the window moved with the touch. */
    public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
        return false;
    }

    /** Played on the content. */
    public Animation getShowAnimation(int id) {
        return null;
    }

    public Animation getHideAnimation(int id) {
        return null;
    }

    public Animation getCloseAnimation(int id) {
        return null;
    }

    /** The intent the hidden-window notification starts. */
    public Intent getHiddenNotificationIntent(int id) {
        return null;
    }

    /** The title of the hidden-window notification. */
    public String getHiddenNotificationTitle(int id) {
        return getAppName();
    }

    /** The text of the hidden-window notification. */
    public String getHiddenNotificationMessage(int id) {
        return "";
    }

    /** Called after a show that came from the hidden-window notification. */
    public void onShowFromNotification(boolean auto) {
    }

    // ---- window operations ----

    /** The cached window (shown or hidden), or null. */
    public final Window getWindow(int id) {
        return windows.get(id);
    }

    /** True when window id exists and is shown. */
    public final boolean isShowing(int id) {
        Window window = getWindow(id);
        return window != null && window.visible;
    }

    /** Builds window id if needed, adds it to the WindowManager and focuses it. */
    public final synchronized Window show(int id) {
        Window window = getWindow(id);
        if (window != null && window.visible) {
            return window;
        }
        if (window == null) {
            window = new Window(this, id);
        }
        if (onShow(id, window)) {
            return null;
        }
        window.visible = true;
        if (window.isAttachedToWindow()) {
            // Still attached from a hide whose animation has not ended: keep it.
            window.body.clearAnimation();
        } else {
            windowManager.addView(window, window.getLayoutParams());
            Animation animation = getShowAnimation(id);
            if (animation != null) {
                window.body.startAnimation(animation);
            }
        }
        windows.put(id, window);
        focus(window);
        return window;
    }

    /** Keeps a window with the hide flag cached; closes any other. */
    public final synchronized void hide(int id) {
        Window window = getWindow(id);
        if (window == null || !window.visible) {
            return;
        }
        if (onHide(id, window)) {
            return;
        }
        if ((window.flags & StandOutFlags.FLAG_WINDOW_HIDE_ENABLE) == 0) {
            close(id);
            return;
        }
        unfocus(window);
        window.visible = false;
        // The StandOut library posts the getHiddenNotification notification at this point, so the
        // user can bring the window back; this stub posts nothing, though close still cancels that
        // notification id.
        removeView(window, getHideAnimation(id));
    }

    /** Removes window id and drops it from the cache, so the next show builds it anew. */
    public final synchronized void close(int id) {
        Window window = getWindow(id);
        if (window == null) {
            return;
        }
        if (onClose(id, window)) {
            return;
        }
        unfocus(window);
        window.visible = false;
        windows.remove(id);
        removeView(window, getCloseAnimation(id));
        notificationManager.cancel(getClass().hashCode() + id);
    }

    private void closeAll() {
        while (windows.size() > 0) {
            int id = windows.keyAt(0);
            close(id);
            if (windows.get(id) != null) {
                // The close was cancelled by the hook; drop it anyway.
                windows.remove(id);
            }
        }
    }

    private void removeView(final Window window, Animation animation) {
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

    /** Gives window key focus, unfocusing the one that had it. */
    public final synchronized boolean focus(Window window) {
        if (window.focused) {
            return false;
        }
        if (focusedWindow != null && focusedWindow != window) {
            unfocus(focusedWindow);
        }
        window.focused = true;
        focusedWindow = window;
        StandOutLayoutParams lp = window.getLayoutParams();
        lp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        updateViewLayout(window.id, lp);
        return true;
    }

    public synchronized boolean unfocus(Window window) {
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

    public final boolean unfocus(int id) {
        return unfocus(getWindow(id));
    }

    /** Applies params to window id when it is shown. */
    public void updateViewLayout(int id, StandOutLayoutParams params) {
        Window window = getWindow(id);
        if (window != null && window.visible && window.isAttachedToWindow()) {
            windowManager.updateViewLayout(window, params);
        }
    }

    /** Builds (does not post) the notification of a hidden window. */
    public Notification getHiddenNotification(int id, boolean flag) {
        Intent intent = getHiddenNotificationIntent(id);
        PendingIntent pending = intent != null ? PendingIntent.getService(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT) : null;
        return new Notification.Builder(this)
                .setSmallIcon(getAppIcon())
                .setContentTitle(getHiddenNotificationTitle(id))
                .setContentText(getHiddenNotificationMessage(id))
                .setContentIntent(pending)
                .build();
    }

    /** Window params: top-left anchored overlay windows that do not take focus until focused. */
    public static class StandOutLayoutParams extends WindowManager.LayoutParams {

        /** Distance in px a touch must move to count as a drag. */
        public int threshold = 10;

        public int minWidth, minHeight;

        public StandOutLayoutParams(StandOutWindow outer, int id, int w, int h, int xpos, int ypos,
                int minWidth, int minHeight) {
            super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    FLAG_NOT_TOUCH_MODAL | FLAG_WATCH_OUTSIDE_TOUCH | FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            if ((outer.getFlags(id) & StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE) == 0) {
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
