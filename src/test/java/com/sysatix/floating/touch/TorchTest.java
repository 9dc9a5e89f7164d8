/*
 * Checks TorchActivity and GalaxyTorchService together. The screen starts the service when the
 * device has a camera flash, and the flash mode is then read back from the camera parameters. A
 * toggle_torch broadcast closes the screen, and the start intent its teardown queues makes the
 * service switch the LED off and stop itself. Without a flash the screen turns its own brightness
 * up and starts no service.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The torch screen and the LED service it starts and stops. */
@RunWith(RobolectricTestRunner.class)
public class TorchTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AsyncTask work now runs inline on the calling thread, so the background steps finish
        // within the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void torchScreenSwitchesLedOnAndOff() {
        // Declares a flash and gives the camera parameters "off" and "torch" modes; params is used
        // afterwards to read the mode that was set.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Camera cam = Camera.open();
        Camera.Parameters params = cam.getParameters();
        shadowOf(params).setSupportedFlashModes("off", "torch");
        cam.release();

        ActivityController<TorchActivity> screen = Robolectric.buildActivity(TorchActivity.class).setup();
        ImageView icon = screen.get().findViewById(R.id.flash_toggle);
        assertEquals(R.drawable.flashlight_high_toggle,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The screen's start queued this intent; building the service with it is how the LED is
        // turned on.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<GalaxyTorchService> led =
                Robolectric.buildService(GalaxyTorchService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("torch", params.getFlashMode());
        // The service runs in the foreground, with a notification, while the LED is lit.
        assertNotNull(shadowOf(led.get()).getLastForegroundNotification());

        // The panel's torch item (or the notification) sends toggle_torch: the screen closes,
        // and its onDestroy starts the service again, which switches the LED off.
        app.sendBroadcast(new Intent("toggle_torch"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        // Finishing only marks the activity; onDestroy runs here, and it is what queues the second
        // service start.
        screen.pause().stop().destroy();
        // Delivered with start id 2, this intent switches the LED off, and the service then stops
        // itself.
        led.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("off", params.getFlashMode());
        assertTrue(shadowOf(led.get()).isStoppedBySelf());
    }

    @Test
    public void withoutFlashTheScreenIsTheLight() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        TorchActivity screen = Robolectric.buildActivity(TorchActivity.class).setup().get();
        // 1f is full brightness in the window attributes.
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0f);
        assertNull(shadowOf(app).getNextStartedService());
        screen.findViewById(R.id.flash_toggle).performClick();
        assertTrue(screen.isFinishing());
    }
}
