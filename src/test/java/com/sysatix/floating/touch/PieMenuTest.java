package com.sysatix.floating.touch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import wei.mark.standout.StandOutWindow;

/** The centre pie of the running panel, driven by touches on its ring. */
@RunWith(RobolectricTestRunner.class)
public class PieMenuTest {

    Application app;
    PointService service;
    PieMenu pie;
    long downTime;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(
                SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        AppSettings.getInstance().setSlidePanelGuide(false);
        ServiceController<PointService> controller = Robolectric.buildService(PointService.class,
                StandOutWindow.c(app, PointService.class, 1));
        service = controller.create().startCommand(0, 1).get();
        idle(1000);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        pie = service.pieMenuCenter;
        assertTrue(pie.getWidth() > 0);
        assertTrue(pie.isRootShown());
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent ev = MotionEvent.obtain(downTime, now, action, x, y, 0);
        pie.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Touches ring slot 1..8 (slot 8 sits at 3 o'clock, the others follow clockwise), or the centre for 0. */
    void press(int slot, long holdMs) {
        float r = slot == 0 ? 0 : app.getResources().getDimension(R.dimen.pie_center_radius)
                + app.getResources().getDimension(R.dimen.pie_ring_width) / 2;
        double angle = slot * Math.PI / 4;
        float x = pie.getWidth() / 2f + (float) (r * Math.cos(angle));
        float y = pie.getHeight() / 2f + (float) (r * Math.sin(angle)) + 1;
        touch(MotionEvent.ACTION_DOWN, x, y);
        idle(holdMs);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(1000);
    }

    PieItem slot(int pos) {
        return (PieItem) pie.getItems().get(pos);
    }

    @Test
    public void tapRunsItemAndHidesPanel() {
        assertEquals(1, slot(2).getItem().getActionId());
        press(2, 50);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(service.n(1));
    }

    @Test
    public void folderOpensItsRingAndCentreCollapsesIt() {
        PieItem folder = slot(8);
        assertTrue(folder.getItem().isFolder());
        press(8, 50);
        assertFalse(pie.isRootShown());
        assertTrue(service.n(1));
        List<PieItem> children = (List<PieItem>) folder.getSubItems();
        assertEquals(8, children.size());
        assertEquals(10, children.get(4).getItem().getActionId());

        // A child of the open folder runs: Wi-Fi flips and the panel stays for its new icon.
        boolean wifi = app.getSystemService(android.net.wifi.WifiManager.class).isWifiEnabled();
        press(5, 50);
        assertEquals(!wifi, app.getSystemService(android.net.wifi.WifiManager.class).isWifiEnabled());
        assertTrue(service.n(1));

        press(0, 50);
        assertTrue(pie.isRootShown());
        assertSame(folder, slot(8));
    }

    @Test
    public void longPressRunsLongActionAndHidesPanel() {
        press(8, 50);
        press(5, 1000);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(service.n(1));
    }

    @Test
    public void editorLocksUnpaidGiftItemOnly() {
        AppSettings.getInstance().recordVersion(app);
        FloatingCusPage page = Robolectric.buildActivity(FloatingCusPage.class).setup().get();
        idle(600);
        pie = page.pieMenu;
        assertEquals(14, slot(0).getItem().getActionId());
        press(0, 50);
        assertNull(page.pressedItem);
        press(2, 50);
        assertSame(slot(2).getItem(), page.pressedItem);
    }

    @Test
    public void customColourSwatchesKeepTheirOwnColours() {
        AppSettings.getInstance().recordVersion(app);
        AppSettings.getInstance().setPanelCusColorValue(5, 0xFFFF0000);
        AppSettings.getInstance().setPanelCusColorValue(6, 0xFF00FF00);
        FloatingCusPage page = Robolectric.buildActivity(FloatingCusPage.class).setup().get();
        idle(600);
        GradientDrawable first = (GradientDrawable) ((ImageView) page.findViewById(
                R.id.aca_quick_icon1)).getDrawable();
        GradientDrawable second = (GradientDrawable) ((ImageView) page.findViewById(
                R.id.aca_quick_icon2)).getDrawable();
        assertEquals(0xFFFF0000, first.getColor().getDefaultColor());
        assertEquals(0xFF00FF00, second.getColor().getDefaultColor());
    }
}
