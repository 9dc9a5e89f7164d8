/*
 * Starts PointService through the shared base and drives the floating point, window 0, with timed
 * touches, rotation and changes to the foreground task. It then checks layout params, saved
 * positions, visibility, notifications and what the service started. Panel and service restarts go
 * through the base's delivery of started services, so tests that expect a window to open or return
 * call deliverStartedServices after idling.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wei.mark.standout.ui.Window;

/** The floating point (window 0), driven through the service as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class PointServiceTest extends PointServiceTestBase {

    @Test
    public void pointShowsAtSavedPositionWithForegroundNotification() {
        // Saved before start(), so the service reads them as it shows the point; on this portrait
        // screen the first point (0, 150) is the one used.
        settings.setLastPointPosition(new Point(0, 150), new Point(0, 100));
        start();

        Window point = service.getWindow(0);
        assertTrue(point.isAttachedToWindow());
        assertEquals(View.VISIBLE, service.pointIcon.getVisibility());
        WindowManager.LayoutParams lp = point.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
        assertEquals(0, lp.x);
        assertEquals(150, lp.y);

        Notification fg = shadowOf(service).getLastForegroundNotification();
        Intent tapIntent = shadowOf(fg.contentIntent).getSavedIntent();
        send(tapIntent);
        assertEquals(FloatingCusPage.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dragMovesPointAndReleaseDocksToNearestEdge() {
        start();
        Window point = service.getWindow(0);
        int x0 = point.getLayoutParams().x, y0 = point.getLayoutParams().y;

        touch(point, MotionEvent.ACTION_DOWN, x0 + 20, y0 + 20);
        idle(100);
        touch(point, MotionEvent.ACTION_MOVE, x0 - 40, y0 + 30);
        idle(100);
        touch(point, MotionEvent.ACTION_MOVE, x0 - 120, y0 + 40);
        // The window follows the finger but keeps the 20 px offset into it that the touch began
        // with: x0 - 120 - 20 = x0 - 140, and y0 + 40 - 20 = y0 + 20.
        assertEquals(x0 - 140, point.getLayoutParams().x);
        assertEquals(y0 + 20, point.getLayoutParams().y);
        idle(300);
        touch(point, MotionEvent.ACTION_UP, x0 - 120, y0 + 40);
        idle(1000);

        // Nearest edge of the 320x470 screen is the left one.
        assertEquals(0, point.getLayoutParams().x);
        assertEquals(y0 + 20, point.getLayoutParams().y);
        Point port = settings.getLastPortPosition(new Point(-1, -1));
        assertEquals(new Point(0, y0 + 20), port);
        // The landscape position keeps the same fraction of the movable range.
        int size = point.getLayoutParams().width;
        // With the default y0 of 211 and a 48 px point, y is 231 and the landscape y is (int) (272
        // * 231 / 422) = 148.
        int landY = (int) ((320 - size) * ((float) (y0 + 20) / (470 - size)));
        assertEquals(new Point(0, landY), settings.getLastLandPosition(new Point(-1, -1)));
        assertFalse(service.isShowing(1));
    }

    @Test
    public void singleTapOpensPanel() {
        start();
        tap(service.getWindow(0));
        idle(300);
        // The tap only queues a start of the service; the panel opens once the base delivers it.
        deliverStartedServices();

        assertTrue(service.isShowing(1));
        assertTrue(service.getWindow(1).isAttachedToWindow());
        assertEquals(View.GONE, service.pointIcon.getVisibility());
    }

    @Test
    public void doubleTapRunsDoubleTapAction() {
        // Sets the double-tap action to 23; no panel service is started and AllAppsActivity is
        // opened instead.
        settings.setPointDoubleClickAction(app, 23);
        start();
        doubleTap(service.getWindow(0));
        idle(300);

        assertNull("no panel after a double tap", shadowOf(app).getNextStartedService());
        assertEquals(AllAppsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusBarActionExpandsWithoutOpeningRecentWindow() {
        // With action 20, the check view is attached after a second and gone again after six, and
        // window 2 is never created.
        settings.setPointDoubleClickAction(app, 20);
        start();
        doubleTap(service.getWindow(0));
        idle(1000);

        // The full-screen check view is up and the expand ran; the recent window stays shut.
        assertTrue(service.fullscreenCheckView.isAttachedToWindow());
        assertNull(service.getWindow(2));
        idle(5000);
        assertFalse(service.fullscreenCheckView.isAttachedToWindow());
    }

    @Test
    public void longPressHidesPointWithNotificationThatBringsItBack() {
        start();
        Window point = service.getWindow(0);
        int x = point.getLayoutParams().x + 10, y = point.getLayoutParams().y + 10;
        touch(point, MotionEvent.ACTION_DOWN, x, y);
        // Holding down for a full second makes this a long press, which hides the point instead of
        // opening the panel.
        idle(1000);
        touch(point, MotionEvent.ACTION_UP, x, y);
        idle(1000);

        assertFalse(service.isShowing(0));
        assertFalse(point.isAttachedToWindow());
        // The hidden-point notification is posted under PointService.class.hashCode() as its id.
        Notification hidden = notification(PointService.class.hashCode());
        assertEquals(app.getString(R.string.point_hidden_title),
                shadowOf(hidden).getContentTitle());

        send(shadowOf(hidden.contentIntent).getSavedIntent());
        assertTrue(service.isShowing(0));
        // Bringing the point back reattaches the same Window object rather than creating a new
        // one.
        assertSame(point, service.getWindow(0));
        assertTrue(point.isAttachedToWindow());
    }

    @Test
    public void pointFadesAfterReleaseAndIsOpaqueWhileTouched() {
        settings.setAlpha(0);
        start();
        Window point = service.getWindow(0);
        assertEquals(PointService.toAlpha(0), service.pointIcon.getImageAlpha());

        int x = point.getLayoutParams().x + 10, y = point.getLayoutParams().y + 10;
        touch(point, MotionEvent.ACTION_DOWN, x, y);
        // Fully opaque while the finger is down, whatever the saved transparency is.
        assertEquals(255, service.pointIcon.getImageAlpha());
        touch(point, MotionEvent.ACTION_UP, x, y);
        idle(2000);
        // Still opaque two seconds after release; by four seconds it is back to the transparency
        // for setting 0.
        assertEquals(255, service.pointIcon.getImageAlpha());
        idle(2000);
        assertEquals(PointService.toAlpha(0), service.pointIcon.getImageAlpha());
    }

    @Test
    public void pointHidesOverAutoHideAppAndComesBack() {
        start();
        FloatingApp.addSelectedPackage("com.example.game");
        topApp("com.example.game");
        // The foreground task is checked on a timer, so 1.1 s is allowed for each change to be
        // noticed.
        idle(1100);
        assertFalse(service.isShowing(0));

        topApp("com.example.browser");
        idle(1100);
        deliverStartedServices();
        assertTrue(service.isShowing(0));
        assertTrue(service.getWindow(0).isAttachedToWindow());
    }

    private void topApp(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A single running task whose top activity is pkg/pkg.Main; this is all the service can
        // see of the foreground app.
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getSystemService(ActivityManager.class))
                .setTasks(Collections.singletonList(task));
    }

    @Test
    public void rotationMovesPointToLandscapePosition() {
        // By default the point sits flush right, vertically centred: (272, 211) on 320x470.
        start();
        assertEquals(272, service.getWindow(0).getLayoutParams().x);

        // Switches the qualifiers to landscape, then calls onConfigurationChanged directly, since
        // nothing in the test delivers the change to the service.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration config = app.getResources().getConfiguration();
        service.onConfigurationChanged(config);
        idle(1000);

        // On 470x320 it keeps the right edge and the same fraction of the height.
        assertEquals(470 - 48, service.getWindow(0).getLayoutParams().x);
        // The range is 470 - 48 = 422 tall in portrait and 320 - 48 = 272 in landscape; 211 / 422
        // = 0.5 of the range, so y becomes 136.
        assertEquals((int) ((320 - 48) * (211f / (470 - 48))), service.getWindow(0).getLayoutParams().y);
    }
}
