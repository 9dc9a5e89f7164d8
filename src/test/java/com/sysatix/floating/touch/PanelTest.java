/*
 * Drives PointService's panel (window 1) and recent-apps window (window 2) through touches, clicks
 * and intents from PointServiceTestBase, and checks what they show against FloatingDatabase and
 * AppSettings. The panel is a ViewPager of three PieMenu pages: left, centre and right. Items on
 * those pages are found by action id or folder flag and hit at a point computed in the middle of
 * their sector. Tests that tap pie items turn the slide guide off before start. Each test starts
 * the service, opens the window it needs and acts. It then idles the main looper before asserting
 * whether the window closed or stayed and which activity was started.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import wei.mark.standout.ui.Window;

/** The panel (window 1) and the recent-apps window (window 2) of PointService. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest extends PointServiceTestBase {

    private ViewPager pager(Window panel) {
        return (ViewPager) panel.findViewById(R.id.panel_pager);
    }

    /**
     * A PieMenu's direct parent is its page view, which also holds the guide box, its text and the
     * next button.
     */
    private View page(PieMenu pie) {
        return (View) pie.getParent();
    }

    /**
     * Returns the first item in pie order whose FloatingItem has the given action id, and fails
     * the test with an AssertionError when none has it.
     */
    private PieItem itemWithAction(PieMenu pie, int action) {
        for (Object o : pie.getItems()) {
            if (((PieItem) o).getItem().getActionId() == action) {
                return (PieItem) o;
            }
        }
        throw new AssertionError("no item with action " + action);
    }

    /** Touches the middle of an item's sector on the panel window. */
    private void touchItem(Window panel, PieMenu pie, PieItem item, int action) {
        int[] loc = new int[2];
        pie.getLocationInWindow(loc);
        // The sector spans the radii originX..originY and the angles from getPosition().
        double angle = item.getPosition() + item.getTargetValue() / 2;
        // Example: a sector starting at angle 0 and spanning π/2, with originX 50 and originY 150,
        // gives angle π/4 and radius 100. After the int casts the touch lands 70 px right of and
        // 70 px below the pie centre.
        double radius = (item.getOriginX() + item.getOriginY()) / 2.0;
        int x = loc[0] + pie.getWidth() / 2 + (int) (radius * Math.cos(angle));
        int y = loc[1] + pie.getHeight() / 2 + (int) (radius * Math.sin(angle));
        touch(panel, action, x, y);
    }

    /**
     * Returns the first folder in pie order; the long-press test below calls this item the
     * settings folder.
     */
    private PieItem folder(PieMenu pie) {
        for (Object o : pie.getItems()) {
            if (((PieItem) o).getItem().isFolder()) {
                return (PieItem) o;
            }
        }
        throw new AssertionError("no folder");
    }

    private void tapItem(Window panel, PieMenu pie, PieItem item) {
        touchItem(panel, pie, item, MotionEvent.ACTION_DOWN);
        // The 50 ms between down and up keeps the touch a tap; the second wait lets the item's
        // action and the panel's hiding finish.
        idle(50);
        touchItem(panel, pie, item, MotionEvent.ACTION_UP);
        idle(1000);
    }

    @Test
    public void panelShowsThreePiePagesFromDatabase() {
        // Index 2 is stored, but the assertion below shows it is not honoured without the
        // purchase.
        settings.setPanelIndex(2);
        start();
        Window panel = showPanel();

        assertTrue(panel.isAttachedToWindow());
        ViewPager pager = pager(panel);
        assertEquals(3, pager.getAdapter().getCount());
        // Without the multiple-panel purchase the centre page is shown.
        assertEquals(1, pager.getCurrentItem());
        // Each pie holds as many items as loadItems returns for its panel id: -2 left, -1 centre,
        // -3 right.
        assertEquals(FloatingDatabase.loadItems(app, -2L).size(), service.pieMenuLeft.getItems().size());
        assertEquals(FloatingDatabase.loadItems(app, -1L).size(), service.pieMenuCenter.getItems().size());
        assertEquals(FloatingDatabase.loadItems(app, -3L).size(), service.pieMenuRight.getItems().size());
        assertTrue(service.pieMenuCenter.isRootShown());

        View centre = page(service.pieMenuCenter);
        // The centre page shows the slide guide with its first text while the guide setting is on.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.panel_guide).getVisibility());
        assertEquals(app.getString(R.string.slide_panel_guide1),
                ((TextView) centre.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void sidePageShowsProGuideWhoseTapOpensPurchasePage() {
        start();
        Window panel = showPanel();
        // Without smooth scrolling, so the page stands where a finished swipe leaves it.
        pager(panel).setCurrentItem(0, false);
        idle(1000);

        // The stored panel index follows the page the pager settles on.
        assertEquals(0, settings.getPanelIndex());
        View left = page(service.pieMenuLeft);
        assertEquals(View.VISIBLE, left.findViewById(R.id.panel_guide).getVisibility());
        // On a side page the guide shows the pro text and no next button.
        assertEquals(View.GONE, left.findViewById(R.id.btn_next).getVisibility());
        assertEquals(app.getString(R.string.tap_guide_pro),
                ((TextView) left.findViewById(R.id.text)).getText().toString());
        // Leaving the centre page ends its slide guide.
        assertFalse(settings.isSlidePanelGuide());

        touchGuide(panel, left);
        // Tapping the guide closes the panel and opens the editor on its pro page, passing 100003
        // as the sku key.
        assertFalse(service.isShowing(1));
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(FloatingCusPage.class.getName(), editor.getComponent().getClassName());
        assertEquals("to_pro_page", editor.getAction());
        assertEquals(100003, editor.getIntExtra("sku_key", 0));

        // The panel is shown again because the tap closed it; the right page's guide leads to the
        // same pro page.
        panel = showPanel();
        pager(panel).setCurrentItem(2, false);
        idle(1000);
        touchGuide(panel, page(service.pieMenuRight));
        assertFalse(service.isShowing(1));
        assertEquals("to_pro_page", shadowOf(app).getNextStartedActivity().getAction());

        // A stopped service no longer hears purchases.
        View right = page(service.pieMenuRight);
        controller.destroy();
        FloatingApp.addPurchasedSku("floating_multiple_panel");
        // The page view was taken before destroy, so this reads the view as the stopped service
        // left it.
        assertEquals(View.VISIBLE, right.findViewById(R.id.panel_guide).getVisibility());
    }

    /** A finger on the centre of the guide box that the page shows. */
    private void touchGuide(Window panel, View page) {
        View box = page.findViewById(R.id.panel_guide);
        int[] loc = new int[2];
        box.getLocationInWindow(loc);
        click(panel, loc[0] + box.getWidth() / 2, loc[1] + box.getHeight() / 2);
    }

    @Test
    public void nextButtonEndsSlideGuide() {
        start();
        Window panel = showPanel();
        View centre = page(service.pieMenuCenter);

        // performClick returns true only when a click listener ran, so this also checks that the
        // button is wired.
        assertTrue(centre.findViewById(R.id.btn_next).performClick());
        assertEquals(View.GONE, centre.findViewById(R.id.panel_guide).getVisibility());
        assertFalse(settings.isSlidePanelGuide());
        // Ending the guide leaves the panel open.
        assertTrue(service.isShowing(1));
    }

    @Test
    public void lastPageKeptWithMultiplePanelPurchase() {
        FloatingApp.addPurchasedSku("floating_multiple_panel");
        settings.setPanelIndex(2);
        start();
        Window panel = showPanel();

        // With the purchase, the stored index 2 is shown and the right page has no pro guide.
        assertEquals(2, pager(panel).getCurrentItem());
        assertEquals(View.GONE,
                page(service.pieMenuRight).findViewById(R.id.panel_guide).getVisibility());
    }

    @Test
    public void tapOutsidePieClosesPanel() {
        start();
        Window panel = showPanel();
        // below the pie pager, which is centred on the 320x470 screen
        click(panel, 160, 440);

        assertFalse(service.isShowing(1));
        // Closing detaches the panel window and brings the point icon back.
        assertFalse(panel.isAttachedToWindow());
        assertEquals(View.VISIBLE, service.pointIcon.getVisibility());
    }

    @Test
    public void backClosesPanel() {
        start();
        Window panel = showPanel();
        pressBack(panel);

        assertFalse(service.isShowing(1));
        assertEquals(View.VISIBLE, service.pointIcon.getVisibility());
    }

    @Test
    public void itemTapRunsItAndHidesPanel() {
        settings.setSlidePanelGuide(false);
        start();
        Window panel = showPanel();
        // Action 23 is the centre item that starts AllAppsActivity, as the assertion below shows.
        PieItem allApps = itemWithAction(service.pieMenuCenter, 23);

        tapItem(panel, service.pieMenuCenter, allApps);

        assertEquals(AllAppsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(service.isShowing(1));
    }

    @Test
    public void folderOpensItsRingAndCentreItemCollapsesIt() {
        settings.setSlidePanelGuide(false);
        start();
        Window panel = showPanel();
        PieMenu pie = service.pieMenuCenter;

        tapItem(panel, pie, folder(pie));
        // A folder tap replaces the root ring with the folder's ring but keeps the panel open.
        assertFalse(pie.isRootShown());
        assertTrue(service.isShowing(1));

        // The shared centre item (action 16) now stands in the middle and collapses the folder.
        int[] loc = new int[2];
        pie.getLocationInWindow(loc);
        click(panel, loc[0] + pie.getWidth() / 2, loc[1] + pie.getHeight() / 2);
        assertTrue(pie.isRootShown());
        assertTrue(service.isShowing(1));
    }

    @Test
    public void itemLongPressRunsItsLongAction() {
        settings.setSlidePanelGuide(false);
        start();
        Window panel = showPanel();
        // The settings folder's long action opens the system settings.
        PieItem settingsFolder = folder(service.pieMenuCenter);

        // Holding for 1000 ms before the release, against tapItem's 50 ms, turns the touch into a
        // long press.
        touchItem(panel, service.pieMenuCenter, settingsFolder, MotionEvent.ACTION_DOWN);
        idle(1000);
        touchItem(panel, service.pieMenuCenter, settingsFolder, MotionEvent.ACTION_UP);
        idle(1000);

        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(service.isShowing(1));
    }

    @Test
    public void reshownPanelRefreshesScreenTimeoutLabel() {
        start();
        showPanel();
        // The panel is hidden and the timeout is changed while it is not showing, so the label can
        // only be right if showing the panel again re-reads the setting.
        service.hide(1);
        idle(1000);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);

        Window panel = showPanel();
        TextView label = (TextView) itemWithAction(service.pieMenuRight, 25).getView()
                .findViewById(R.id.timeout_text);
        // 60000 ms is shown as one minute, 1m.
        assertEquals("1m", label.getText().toString());
    }

    @Test
    public void editorRefreshRebuildsPanelFromDatabase() {
        start();
        Window old = showPanel();
        service.hide(1);
        idle(1000);
        // Every centre row with action 23 is rewritten to action 1 in the database only; the
        // panel's views are not touched here.
        for (Object o : FloatingDatabase.loadItems(app, -1L)) {
            FloatingItem item = (FloatingItem) o;
            if (item.getActionId() == 23) {
                item.setActionId(1);
                FloatingApp.database.updateItem(item);
            }
        }

        // REFRESH for id 1 drops the panel window, so the next show builds a new Window from the
        // changed rows.
        send(new Intent(app, PointService.class).putExtra("id", 1).setAction("REFRESH"));
        assertNull(service.getWindow(1));
        Window panel = showPanel();
        assertNotSame(old, panel);
        for (Object o : service.pieMenuCenter.getItems()) {
            assertNotEquals(23, ((PieItem) o).getItem().getActionId());
        }
    }

    private Window showRecentWindow(String activity) {
        // A single RecentTaskInfo whose base intent names the given activity becomes the only
        // entry the shadow ActivityManager returns.
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent().setComponent(new ComponentName(app, activity));
        shadowOf(app.getSystemService(ActivityManager.class))
                .setRecentTasks(Collections.singletonList(task));
        // Without the status bar service, the double-tap action (recent apps, the default)
        // falls back to the app's own recent-apps window.
        ShadowServiceManager.setServiceAvailability("statusbar", false);
        // A double tap on the point window triggers the action that opens window 2.
        doubleTap(service.getWindow(0));
        idle(1000);
        return service.getWindow(2);
    }

    @Test
    public void recentWindowListsTasksAndTapOpensOne() {
        start();
        Window recent = showRecentWindow(SettingsActivity.class.getName());
        assertTrue(recent.isAttachedToWindow());
        // The point icon hides while the recent window shows and returns when it closes.
        assertEquals(View.GONE, service.pointIcon.getVisibility());
        assertEquals(View.GONE, recent.findViewById(R.id.recent_empty).getVisibility());
        TextView slot = (TextView) ((ViewGroup) recent.findViewById(R.id.recent_row1)).getChildAt(0);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // With one task, only the first slot of the first row is filled; the second stays
        // INVISIBLE and keeps its place in the row.
        assertEquals(View.INVISIBLE,
                ((ViewGroup) recent.findViewById(R.id.recent_row1)).getChildAt(1).getVisibility());

        assertTrue(slot.performClick());
        idle(1000);
        // Opening a task closes the recent window.
        assertNull(service.getWindow(2));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recentWindowClosesOnOutsideTapAndBack() {
        start();
        Window recent = showRecentWindow(SettingsActivity.class.getName());
        // A click at 5,5 closes the recent window like a tap outside it, and the point icon comes
        // back.
        click(recent, 5, 5);
        assertNull(service.getWindow(2));
        assertFalse(recent.isAttachedToWindow());
        assertEquals(View.VISIBLE, service.pointIcon.getVisibility());

        // The window is opened again to check that back closes it too.
        recent = showRecentWindow(SettingsActivity.class.getName());
        pressBack(recent);
        assertNull(service.getWindow(2));
    }
}
