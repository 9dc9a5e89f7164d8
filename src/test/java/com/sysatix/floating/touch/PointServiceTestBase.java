/*
 * Gives PointService tests one running service and helpers that drive it the way a user and
 * Android would. setUp must run first: it clears animator leftovers and gives telephony a manager
 * for the data subscription. start() must run before the other helpers, because they use the
 * controller and service it stores. Intents the service starts for itself wait in Robolectric's
 * queue until deliverStartedServices hands them back through the same controller. Every helper
 * then advances the main looper's simulated clock so that posted work and animations run, and the
 * touch helpers turn screen coordinates into the target window's own frame.
 */
package com.sysatix.floating.touch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nineoldandroids.animation.ValueAnimator;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

/** Starts PointService the way the app does and hands it touches, keys and started intents. */
@RunWith(RobolectricTestRunner.class)
public abstract class PointServiceTestBase {

    Application app;
    /**
     * Kept so that later intents reach the same service instance instead of a new one.
     */
    ServiceController<PointService> controller;
    PointService service;
    AppSettings settings;
    /**
     * Down time of the gesture in progress; every event up to the next ACTION_DOWN reports it, as
     * MotionEvent expects.
     */
    private long downTime;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // NineOldAndroids keeps running animators in statics; an earlier test's leftovers would
        // stop its frame loop, because Robolectric empties the looper between tests.
        ValueAnimator.clearAllAnimations();
        settings = AppSettings.getInstance();
        // Robolectric has no telephony manager for the data subscription until one is set.
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(
                SubscriptionManager.getDefaultDataSubscriptionId(), tm);
    }

    /** Starts the service with the intent FloatingCusPage starts it with: show window 0. */
    PointService start() {
        // Flags are 0; each kind of start uses its own start id (1 here, 2 for delivered services,
        // 3 for sent intents).
        controller = Robolectric.buildService(PointService.class,
                StandOutWindow.getShowIntent(app, PointService.class, 0));
        service = controller.create().startCommand(0, 1).get();
        // One simulated second lets the window-showing work posted during onCreate and
        // onStartCommand run.
        idle(1000);
        // getNextStartedActivity removes the intent it returns, so the empty loop drains the queue
        // until it returns null.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what onCreate started (the ad host activity)
        }
        return service;
    }

    void idle(long ms) {
        // Advances the main looper's simulated clock by ms and runs every task that falls due,
        // including animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Hands the services the app started to the running service, as Android would. */
    void deliverStartedServices() {
        Intent next;
        // Every queued intent goes to this one controller whatever its target component, in the
        // order it was started.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            controller.withIntent(next).startCommand(0, 2);
        }
        idle(1000);
    }

    void send(Intent intent) {
        controller.withIntent(intent).startCommand(0, 3);
        idle(1000);
    }

    /** A touch at screen point (x, y), given to the window relative to its own position. */
    void touch(Window window, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent ev = MotionEvent.obtain(downTime, now, action, x, y, 0);
        // Shifts the event from screen to window coordinates; with the window at (100, 200), the
        // screen point (110, 210) arrives as (10, 10).
        ev.offsetLocation(-window.getLayoutParams().x, -window.getLayoutParams().y);
        window.dispatchTouchEvent(ev);
        ev.recycle();
    }

    void tap(Window window) {
        // Aims 10 px inside the window's top-left corner, so the tap lands on it whatever its
        // size.
        int x = window.getLayoutParams().x + 10, y = window.getLayoutParams().y + 10;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        // 50 ms between down and up keeps the gesture a tap and not a long press.
        idle(50);
        touch(window, MotionEvent.ACTION_UP, x, y);
    }

    void doubleTap(Window window) {
        tap(window);
        // 100 ms after the first tap's up, so the second tap follows within a double-tap gap.
        idle(100);
        tap(window);
    }

    /** Taps the point and lets the panel it asks for show. */
    Window showPanel() {
        tap(service.getWindow(0));
        // The tap makes the point start a service intent for the panel; it only takes effect once
        // deliverStartedServices hands it over.
        idle(300);
        deliverStartedServices();
        // The panel is window 1, and the point is window 0.
        return service.getWindow(1);
    }

    /** A tap at screen point (x, y) on a full-screen window. */
    void click(Window window, int x, int y) {
        // Unlike tap, the point is used exactly as given; touch still subtracts the window's
        // position from it.
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        idle(50);
        touch(window, MotionEvent.ACTION_UP, x, y);
        idle(1000);
    }

    void pressBack(Window window) {
        // Down and then up, as a real key press arrives; the window gets both events.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
    }

    Notification notification(int id) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Reads the notification posted under this id from Robolectric's notification manager
        // shadow.
        return shadowOf(nm).getNotification(id);
    }
}
