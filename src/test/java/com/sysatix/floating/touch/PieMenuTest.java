/*
 * Drives the editor's pie menu with real touch events at computed ring positions and checks which
 * item the page records as pressed. It also reads the quick colour swatches back from their
 * drawables. Each test builds its own FloatingCusPage through open() and advances the paused main
 * looper by fixed amounts, so posted work has run before anything is checked.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pie and its colours in the editor (the panel's taps, folders and long presses are in
 * PanelTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PieMenuTest {

    Application app;
    FloatingCusPage page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Opened once already, so the what's-new dialog is not in the way.
        AppSettings.getInstance().recordVersion(app);
    }

    /**
     * Builds a fresh FloatingCusPage into page and runs 600 ms of main-looper time so its startup
     * work is done; any settings a test needs must be written before this call.
     */
    void open() {
        page = Robolectric.buildActivity(FloatingCusPage.class).setup().get();
        idle(600);
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps ring slot 1..8 (slot 8 sits at 3 o'clock, the others follow clockwise), or the centre for 0. */
    void tap(PieMenu pie, int slot) {
        // The radius is the middle of the ring, centre radius plus half the ring width; slot 0
        // uses 0, so that tap lands on the centre.
        float r = slot == 0 ? 0 : app.getResources().getDimension(R.dimen.pie_center_radius)
                + app.getResources().getDimension(R.dimen.pie_ring_width) / 2;
        // Each slot is π/4 apart. Slot 8 gives 2π, the 3 o'clock direction, and since screen y
        // grows downward, slot 2 (π/2) lands at 6 o'clock.
        double angle = slot * Math.PI / 4;
        float x = pie.getWidth() / 2f + (float) (r * Math.cos(angle));
        float y = pie.getHeight() / 2f + (float) (r * Math.sin(angle)) + 1;
        long t = SystemClock.uptimeMillis();
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only 50 ms pass between down and up, so the press stays short; the second afterwards
        // lets whatever the tap posted run before the test checks.
        idle(50);
        pie.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    @Test
    public void editorLocksUnpaidGiftItemOnly() {
        open();
        PieMenu pie = page.pieMenu;
        // The default centre is a type -1 action row: unpaid, the editor does not let it be picked.
        assertEquals(14, ((PieItem) pie.getItems().get(0)).getItem().getActionId());
        tap(pie, 0);
        assertNull(page.pressedItem);
        tap(pie, 2);
        assertSame(((PieItem) pie.getItems().get(2)).getItem(), page.pressedItem);
    }

    @Test
    public void customColourSwatchesKeepTheirOwnColours() {
        // Written before open() so the page reads them as it builds; custom values 5 and 6 are
        // expected on the first and second quick icons.
        AppSettings.getInstance().setPanelCusColorValue(5, 0xFFFF0000);
        AppSettings.getInstance().setPanelCusColorValue(6, 0xFF00FF00);
        open();
        GradientDrawable first = (GradientDrawable) ((ImageView) page.findViewById(
                R.id.aca_quick_icon1)).getDrawable();
        GradientDrawable second = (GradientDrawable) ((ImageView) page.findViewById(
                R.id.aca_quick_icon2)).getDrawable();
        assertEquals(0xFFFF0000, first.getColor().getDefaultColor());
        assertEquals(0xFF00FF00, second.getColor().getDefaultColor());
    }
}
