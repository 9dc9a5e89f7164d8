/*
 * Exercises each built-in panel action by starting PointService with a show intent for window 1.
 * Each test then feeds panel items to service.accept (a tap) or service.reject (a long press) and
 * checks what follows: started activities, broadcasts, toasts, system settings and the item's
 * icon. setUp has to run in order. The telephony shadow is registered before the service is
 * created, the main looper is idled so the panel finishes showing, and the started-intent queues
 * are drained so each test sees only what its own taps cause. The helpers item, icon, nextActivity
 * and tap all work on that one service and application.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

import wei.mark.standout.StandOutWindow;

/** Panel actions, each run from its panel item as the running PointService handles it. */
@RunWith(RobolectricTestRunner.class)
public class FloatingActionsTest {

    /**
     * The Robolectric application, shared by every helper below for its started-intent queues.
     */
    Application app;
    /**
     * Kept so the same service instance created in setUp serves every tap in a test.
     */
    ServiceController<PointService> controller;
    PointService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Maps the default data subscription id to this same shadowed manager, so
        // createForSubscriptionId for that id returns a working TelephonyManager inside
        // Robolectric.
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(
                SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        // Window id 1 is the panel throughout: isShowing(1), show(1), hide(1) and getWindow(1) all
        // refer to it.
        controller = Robolectric.buildService(PointService.class,
                StandOutWindow.getShowIntent(app, PointService.class, 1));
        // startCommand with flags 0 and start id 1 delivers the show intent that the controller
        // was built with.
        service = controller.create().startCommand(0, 1).get();
        // One second of looper time lets the posted work of showing the panel complete before the
        // assertion.
        idle(1000);
        // The service start may record intents of its own, and these must not be mistaken for
        // results of a test's taps.
        clearStarted();
        assertTrue("panel shown", service.isShowing(1));
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each getNext call removes one recorded intent, so the empty-bodied loops run until both
     * queues are empty.
     */
    void clearStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    /** The first panel item (or folder child) with the given action. */
    PieItem item(int action) {
        // Searches centre, left and right panels in that order, and returns the first match; a
        // folder's children are checked right after the folder itself.
        for (PieMenu pie : new PieMenu[] { service.pieMenuCenter, service.pieMenuLeft,
                service.pieMenuRight }) {
            for (PieItem it : (List<PieItem>) pie.getItems()) {
                // A top-level item matches only when it is an action, so an app or shortcut row
                // with the same action id is skipped; folder children match on id alone.
                if (it.getItem().isAction() && it.getItem().getActionId() == action) {
                    return it;
                }
                if (it.hasSubItems()) {
                    for (PieItem sub : (List<PieItem>) it.getSubItems()) {
                        if (sub.getItem().getActionId() == action) {
                            return sub;
                        }
                    }
                }
            }
        }
        // Failing loudly here keeps a missing action from surfacing later as an unrelated null
        // pointer.
        throw new AssertionError("no panel item for action " + action);
    }

    int icon(PieItem item) {
        // Compares icon state by the drawable resource id the image was loaded from, so the item's
        // view must be an ImageView.
        return shadowOf(((ImageView) item.getView()).getDrawable()).getCreatedFromResId();
    }

    String nextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Gives the action for implicit intents and the component class name for explicit ones, or
        // null when nothing was started, so tests can compare either kind with one string.
        return next == null ? null : next.getAction() != null ? next.getAction()
                : next.getComponent().getClassName();
    }

    /** A tap on the item; returns whether the panel is still shown afterwards. */
    boolean tap(PieItem item) {
        // accept is the service's tap handler; the second of idle time lets any hide or refresh it
        // posts finish before isShowing is read.
        service.accept(item);
        idle(1000);
        return service.isShowing(1);
    }

    @Test
    public void appItemLaunchesAndMissingPresetOpensItsStorePage() {
        ComponentName main = new ComponentName("com.example.notes", "com.example.notes.Main");
        // The launch only resolves once the notes activity is registered with a MAIN/LAUNCHER
        // filter.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // With checkActivities on, startActivity for an intent nothing resolves fails instead of
        // being recorded, so the recorded launch proves the component resolved.
        shadowOf(app).checkActivities(true);

        // Builds a size-48 panel item for an app row naming the notes package and its main class,
        // outside the saved panel layout.
        PieItem notes = FloatingActions.createItemView(service, 48, new FloatingItem(91L, 2, 0, 2,
                -1L, "Notes", -1, "com.example.notes", "com.example.notes.Main", null));
        // A false result means the panel closed after the launch.
        assertFalse("an app tap closes the panel", tap(notes));
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

        // The preset app row is not installed; the store is: its page is for the preset package.
        PieItem preset = null;
        // The loop keeps overwriting, so the last preset item in the centre panel is the one
        // tapped.
        for (PieItem it : (List<PieItem>) service.pieMenuCenter.getItems()) {
            if (it.getItem().isBoatPreset()) {
                preset = it;
            }
        }
        // One store ResolveInfo answers the market details intent for both this app's package and
        // the preset's package, each intent restricted to the store package.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.vending";
        for (String id : new String[] { app.getPackageName(), preset.getItem().getPackageName() }) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + id)).setPackage("com.android.vending"), ri);
        }
        // The preset's package is never installed, so accepting it takes the store-page branch
        // instead of launching.
        service.accept(preset);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + preset.getItem().getPackageName(),
                page.getDataString());
    }

    @Test
    public void shortcutRunsAsCallAndMissingAppToasts() {
        Intent call = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.parse("tel:123"));
        PieItem dial = FloatingActions.createItemView(service, 48, new FloatingItem(92L, 3, 0, 3,
                -1L, "Call", -1, "com.android.phone", call.toUri(0), null));
        tap(dial);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:123", started.getDataString());

        // Turned on only after the call, so the uninstalled app's launch fails and the service
        // shows the cannot_launch_app toast.
        shadowOf(app).checkActivities(true);
        service.accept(FloatingActions.createItemView(service, 48, new FloatingItem(93L, 2, 0, 4,
                -1L, "Gone", -1, "com.example.gone", "com.example.gone.Main", null)));
        assertEquals(app.getString(R.string.cannot_launch_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftItemShufflesAdsAndLosesItsNewBadge() {
        // The item with action 14 starts with the "new" badge icon; tapping it closes the panel
        // and clears the badge, as the re-shown icon proves.
        PieItem gift = item(14);
        assertEquals(R.drawable.ic_gift_new_nor, icon(gift));
        assertFalse(tap(gift));
        service.show(1);
        idle(1000);
        assertEquals(R.drawable.ic_gift_nor, icon(gift));

        // Once ads are removed the same item opens the editor and drops its own "new" badge.
        FloatingApp.addPurchasedSku("floating_remove_ads_v2");
        AppSettings.getInstance().setNewNotifCus(true);
        service.hide(1);
        service.show(1);
        idle(1000);
        assertEquals(R.drawable.ic_customize_new_nor, icon(gift));
        assertFalse(tap(gift));
        assertEquals(FloatingCusPage.class.getName(), nextActivity());
        // The tap that opens the editor also clears the customise badge flag.
        assertFalse(AppSettings.getInstance().isNewNotifCus());
    }

    @Test
    public void lockScreenAsksForAdminThenLocks() {
        PieItem lock = item(0);
        // Without an active admin, locking first opens DeviceAdminAddActivity and closes the
        // panel.
        assertFalse(tap(lock));
        assertEquals(DeviceAdminAddActivity.class.getName(), nextActivity());

        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        // Once LockScreenAdmin is the active admin, the same item locks the keyguard directly and
        // starts nothing.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, LockScreenAdmin.class));
        service.accept(lock);
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        assertNull(nextActivity());
    }

    @Test
    public void adminScreenRequestsAdminAndOffersLockOnceGranted() {
        DeviceAdminAddActivity screen = Robolectric.buildActivity(DeviceAdminAddActivity.class)
                .setup().get();
        // The screen asks for the admin as soon as setup has run; the request carries the
        // LockScreenAdmin component as EXTRA_DEVICE_ADMIN.
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        ComponentName admin = new ComponentName(app, LockScreenAdmin.class);
        assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // The admin is made active before the OK result arrives, so the lock button the screen
        // then offers can lock.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
        screen.findViewById(R.id.admin_lock_button).performClick();
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void adminScreenClosesWhenRefused() {
        DeviceAdminAddActivity screen = Robolectric.buildActivity(DeviceAdminAddActivity.class)
                .setup().get();
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled request finishes the screen without locking.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertFalse(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void homeStartsLauncherAndKeysNeedRoot() {
        tap(item(1));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // Without root, both key items only show the root_required toast.
        service.accept(item(3));
        assertEquals(app.getString(R.string.toast_root_required), ShadowToast.getTextOfLatestToast());
        // Clearing the toast record ensures the second assertion sees a toast from the second
        // item, not the first.
        ShadowToast.reset();
        service.accept(item(4));
        assertEquals(app.getString(R.string.toast_root_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withRootBackKeyGoesToTheRootShell() throws Exception {
        // A live su shell that records what it is sent; no real su runs.
        ByteArrayOutputStream shell = new ByteArrayOutputStream();
        // This Process records every command the service writes into the shell buffer. exitValue
        // throws IllegalThreadStateException, which under the Process contract means the process
        // is still running.
        FloatingActions.rootProcess = new Process() {
            public OutputStream getOutputStream() { return shell; }
            public InputStream getInputStream() { return InputStream.nullInputStream(); }
            public InputStream getErrorStream() { return InputStream.nullInputStream(); }
            public int waitFor() { return 0; }
            public int exitValue() { throw new IllegalThreadStateException(); }
            public void destroy() { }
        };
        // rootState is private and static, so reflection forces it to 1 for this test, and the
        // finally block puts back -1 and clears rootProcess so later tests start from that state.
        Field rootState = FloatingActions.class.getDeclaredField("rootState");
        rootState.setAccessible(true);
        rootState.setInt(null, 1);
        try {
            AppSettings.getInstance().setRootTipsShowTime(3);
            service.accept(item(4));
            // The key is sent as an app_process command running KeyInput with argument 4, ending
            // in a newline.
            String command = "app_process /system/bin " + KeyInput.class.getName() + " 4\n";
            // The command is written off the test thread, so this polls up to 100 times 20 ms, two
            // seconds in all, until the buffer ends with it.
            for (int i = 0; i < 100 && !shell.toString().endsWith(command); i++) {
                Thread.sleep(20);
            }
            assertTrue(shell.toString(), shell.toString().endsWith(command));
            assertNull("the root notice shows the first three times only", ShadowToast.getLatestToast());
        } finally {
            rootState.setInt(null, -1);
            FloatingActions.rootProcess = null;
        }
    }

    @Test
    public void cleanMemoryShowsResultToast() {
        tap(item(2));
        String text = ShadowToast.getTextOfLatestToast();
        // How much memory is freed depends on the running processes, so either the nothing-freed
        // text or the freed text with its figures passes.
        assertTrue(text, text.equals(app.getString(R.string.clean_memory_none))
                || text.startsWith(app.getString(R.string.clean_memory_freed)));
    }

    @Test
    public void torchItemOpensTorchScreen() {
        PieItem torch = item(5);
        // With no torch running, the icon is off and a tap opens TorchActivity, closing the panel.
        assertEquals(R.drawable.ic_flashlight_off, icon(torch));
        assertFalse(tap(torch));
        assertEquals(TorchActivity.class.getName(), nextActivity());

        // While the LED service runs, the reopened panel shows the torch on; a tap switches it off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ActivityManager.RunningServiceInfo led = new ActivityManager.RunningServiceInfo();
        led.service = new ComponentName(app, GalaxyTorchService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(led));
        service.show(1);
        idle(1000);
        assertEquals(R.drawable.ic_flashlight_on, icon(torch));
        // In that state a tap broadcasts toggle_torch, the last recorded broadcast, and opens no
        // screen.
        tap(torch);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("toggle_torch", sent.get(sent.size() - 1).getAction());
        assertNull(nextActivity());
    }

    @Test
    public void togglesFlipStateAndIconAndKeepPanelOpen() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        PieItem wifiItem = item(10);
        // Toggles return true, keeping the panel open, and redraw their own icon after flipping
        // the state.
        assertTrue(tap(wifiItem));
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_wifi_on, icon(wifiItem));

        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        PieItem btItem = item(8);
        assertTrue(tap(btItem));
        assertFalse(bt.isEnabled());
        assertEquals(R.drawable.ic_bluetooth_off, icon(btItem));

        ContentResolver cr = app.getContentResolver();
        // Rotation is read from ACCELEROMETER_ROTATION: 1 before the tap, 0 after it.
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1);
        PieItem rotate = item(7);
        assertTrue(tap(rotate));
        assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(R.drawable.ic_auto_orientation_off, icon(rotate));

        // Master sync is a process-wide static, so it is set to a known off state before the tap
        // turns it on.
        ContentResolver.setMasterSyncAutomatically(false);
        PieItem sync = item(22);
        assertTrue(tap(sync));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(R.drawable.ic_sync_on, icon(sync));
    }

    @Test
    public void networkChangeRefreshesHotspotIconWithoutWifiItem() {
        // The editor put the hotspot where the Wi-Fi toggle was: no Wi-Fi item is left.
        FloatingItem folder = (FloatingItem) FloatingDatabase.loadItems(app, -1L).get(8);
        FloatingItem wifiRow = (FloatingItem) folder.getChildren().get(4);
        wifiRow.setActionId(21);
        FloatingApp.database.updateItem(wifiRow);
        service.refreshWindow(1);
        service.show(1);
        idle(1000);
        PieItem hotspot = item(21);
        ((ImageView) hotspot.getView()).setImageResource(R.drawable.ic_wifi_hotspot_on);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle(1000);
        assertEquals(R.drawable.ic_wifi_hotspot_off, icon(hotspot));
    }

    @Test
    public void ringerCyclesNormalVibrateSilent() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        PieItem ringer = item(12);
        tap(ringer);
        // From normal, taps go vibrate, then silent, then normal again, with a matching icon each
        // time.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(R.drawable.ic_ringer_vibration_nor, icon(ringer));
        tap(ringer);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.ic_ringer_silent_nor, icon(ringer));
        assertTrue(tap(ringer));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(R.drawable.ic_ringer_normal_nor, icon(ringer));
    }

    /** Robolectric leaves adjustVolume to the media session service; here it moves the music stream. */
    @Implements(AudioManager.class)
    public static class ShadowVolumeAudioManager extends ShadowAudioManager {
        @Implementation
        protected void adjustVolume(int direction, int flags) {
            // Routes the suggested-stream adjustment to STREAM_MUSIC, so the volume items' effect
            // can be read back as a music volume.
            adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
        }
    }

    @Test
    @Config(shadows = ShadowVolumeAudioManager.class)
    public void volumeItemsAndKeysAdjustVolumeAndKeepPanelOpen() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Starting from 7: item 18 raises it to 8, two taps of item 19 lower it to 6, and the
        // volume-up key brings it back to 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        assertTrue(tap(item(18)));
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(tap(item(19)));
        assertTrue(tap(item(19)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The volume keys keep working while the panel has key focus.
        assertTrue(service.getWindow(1).dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void brightnessCyclesAndSetsPanelWindow() {
        ContentResolver cr = app.getContentResolver();
        // The panel starts in automatic mode (1) with a stored level of 30.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 30);
        PieItem bright = item(6);
        // The first tap switches to manual mode (0), keeps 30, and applies it to the panel window
        // as 30/255, about 0.118.
        assertTrue(tap(bright));
        assertEquals(0, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(30, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(30 / 255f, service.getWindow(1).getLayoutParams().screenBrightness, 0.001f);
        assertEquals(R.drawable.ic_screen_brightness_dark, icon(bright));
        tap(bright);
        // The second tap stores 102, the default step; the third shows the light icon.
        assertEquals(102, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(R.drawable.ic_screen_brightness_default, icon(bright));
        tap(bright);
        assertEquals(R.drawable.ic_screen_brightness_light, icon(bright));
        tap(bright);
        // The fourth tap returns to automatic mode and puts the window override back to -1, so the
        // window follows the system level.
        assertEquals(1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(-1f, service.getWindow(1).getLayoutParams().screenBrightness, 0.001f);
        assertEquals(R.drawable.ic_screen_brightness_auto, icon(bright));
    }

    @Test
    public void screenTimeoutCyclesWithLabel() {
        ContentResolver cr = app.getContentResolver();
        // 30000 ms steps to 60000 ms, shown as "1m". From 1800000 ms (30 minutes) the next step is
        // 259200000 ms (72 hours), which has an empty label.
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        PieItem timeout = item(25);
        TextView label = (TextView) timeout.getView().findViewById(R.id.timeout_text);
        tap(timeout);
        assertEquals(60000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals("1m", label.getText().toString());
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 1800000);
        tap(timeout);
        assertEquals(259200000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals("", label.getText().toString());
    }

    @Test
    public void settingsOnlyToggleOpensItsScreenAndClosesPanel() {
        // Item 9 only opens APN settings and closes the panel.
        assertFalse(tap(item(9)));
        assertEquals("android.settings.APN_SETTINGS", nextActivity());
    }

    @Test
    public void longPressOpensTheItemsSettingsScreen() {
        // reject is the long-press handler; it returns true and opens the Wi-Fi settings screen
        // when the item has a long action.
        assertTrue(service.reject(item(10)));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextActivity());
        // The battery item has no long action, so reject returns false and starts nothing.
        assertFalse("battery has no long action", service.reject(item(24)));
        assertNull(nextActivity());
    }

    @Test
    public void settingsItemOpensItsPageAndShadeItemExpands() {
        tap(item(26));
        assertEquals(SettingsActivity.class.getName(), nextActivity());
        // The settings page tap closed the panel, so it is shown again before the shade item is
        // tried.
        service.show(1);
        idle(1000);
        // The notification shade: the full-screen check runs, the recent window stays shut.
        tap(item(20));
        // The shade item attaches fullscreenCheckView and opens no window 2.
        assertTrue(service.fullscreenCheckView.isAttachedToWindow());
        assertNull(service.getWindow(2));
    }

    @Test
    public void batteryItemShowsLiveLevel() {
        View widget = item(24).getView();
        // A sticky battery broadcast with level 73 and AC power updates the live widget. The
        // charging background drawable carries 73 as its level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 73)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        idle(100);
        assertEquals("73", ((TextView) widget.findViewById(R.id.battery_level_text)).getText().toString());
        ImageView level = (ImageView) widget.findViewById(R.id.battery_level_image);
        assertEquals(R.drawable.battery_charging_bg, shadowOf(level.getDrawable()).getCreatedFromResId());
        assertEquals(73, level.getDrawable().getLevel());

        tap(item(24));
        // Tapping the battery item starts no activity.
        assertNull("no battery usage screen to open", nextActivity());
    }
}
