/*
 * Drives FloatingCusPage, the panel editor, through clicks, key events and synthetic touches on
 * its PieMenu. Each test then checks what was saved through FloatingDatabase.loadItems and
 * AppSettings, and which intents went to the panel service. Purchase-gated actions run a purchase
 * flow each time. runStore confirms exactly one finished ProgressDialog per flow,
 * InAppBillingService.setOwned marks a product owned, and tearDown clears every product key before
 * destroying the activity. Most tests move vp_main to page 0, touch a pie slot to open the item
 * page, and pick a row on one of its three sub tabs: apps, shortcuts or actions.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.vending.billing.InAppBillingService;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor screen driven as a user does: tabs, pagers, pie slots, item lists, dialogs.
 * Purchase-gated jobs are checked locked (the store stand-in answers unpaid) and unlocked (the
 * stand-in's test hook marks the product owned, and the purchase flow finds it).
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingCusPageTest {
    /**
     * The package installApp registers, used as the app whose rows, shortcut and removal the tests
     * follow.
     */
    private static final String PKG = "org.example.notes";

    /**
     * Null when no editor is open, so tearDown only destroys an activity that is still live.
     */
    private ActivityController<FloatingCusPage> controller;

    @After
    public void tearDown() {
        for (String key : ProductInfo.productKeys) {
            // Ownership is static in the billing class, so every product is reset or a purchase
            // would leak into later tests.
            InAppBillingService.setOwned(key, false);
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Lets posted work, layout and pager scrolls finish. */
    private static void idle() {
        // 600 ms of looper time covers pager settling, dialog display and posted refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private FloatingCusPage open(Intent intent) {
        controller = Robolectric.buildActivity(FloatingCusPage.class, intent).setup();
        idle();
        return controller.get();
    }

    private FloatingCusPage open() {
        // Opened once already, so the what's-new dialog is not in the way.
        AppSettings.getInstance().recordVersion(RuntimeEnvironment.getApplication());
        return open(null);
    }

    /** Taps (or long-presses) pie slot i: 0 is the centre, 1..n-1 go round the ring. */
    private static void touchSlot(PieMenu pie, int slot, boolean longPress) {
        idle();
        // n counts the centre item too, so the ring has n - 1 slots spaced 2π/(n-1) apart, touched
        // 90 dp from the middle. With 9 items, slot 2 sits at angle π/2, straight below the centre
        // because y grows downward.
        int n = pie.getItems().size();
        double angle = 2 * Math.PI / (n - 1) * slot;
        float r = slot == 0 ? 0 : 90 * pie.getResources().getDisplayMetrics().density;
        float x = pie.getWidth() / 2f + (float) (r * Math.cos(angle));
        float y = pie.getHeight() / 2f + (float) (r * Math.sin(angle));
        long t = SystemClock.uptimeMillis();
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Holding one second of looper time between down and up turns the touch into a long
            // press.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        pie.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Index into ShadowDialog's shown list up to which dialogs have been checked, so each runStore
     * looks only at newer ones.
     */
    private int seenDialogs;

    /** A purchase flow ran since the last call: its progress dialog showed and the store answered. */
    private void runStore() {
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        int flows = 0;
        for (int i = seenDialogs; i < shown.size(); i++) {
            if (shown.get(i) instanceof ProgressDialog) {
                // The flow's progress dialog must already be closed, meaning the store answered
                // before this check.
                assertFalse(shown.get(i).isShowing());
                flows++;
            }
        }
        // Exactly one flow per call: zero means no purchase was attempted, and two mean a step
        // started an extra flow.
        assertEquals(1, flows);
        seenDialogs = shown.size();
    }

    private static FloatingItem savedSlot(long panel, int pos) {
        // Reads back the stored row at position pos of a panel; the tests use -1L for the centre
        // panel.
        return (FloatingItem) FloatingDatabase.loadItems(RuntimeEnvironment.getApplication(), panel)
                .get(pos);
    }

    /** The editor told the running panel service to do action (since the last check). */
    private static void assertServiceAction(String action) {
        Intent i;
        // Earlier service intents are popped and discarded until the wanted action turns up; an
        // empty queue fails with the action's name.
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("no " + action + " sent to the service", i);
        } while (!action.equals(i.getAction()));
    }

    /** Installs an app with a launcher and a shortcut activity and tells the app about it. */
    private static void installApp() {
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        ComponentName shortcut = new ComponentName(PKG, PKG + ".NoteShortcut");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(shortcut);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(main, launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(shortcut, new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
        // The package:PKG broadcast makes FloatingApp reload its lists, so the new app and
        // shortcut rows appear.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        idle();
    }

    /** Clicks the row of the item-page list on sub-page tab whose entry is at position. */
    private static void clickRow(FloatingCusPage page, int tab, int position) {
        // Tab 0 lists apps, tab 1 shortcuts and tab 2 built-in actions; the sub pager must land on
        // the clicked tab.
        page.findViewById(tab == 0 ? R.id.aan_tab_0 : tab == 1 ? R.id.aan_tab_1 : R.id.aan_tab_2)
                .performClick();
        idle();
        ViewPager sub = (ViewPager) page.findViewById(R.id.vp_sub);
        assertEquals(tab, sub.getCurrentItem());
        Object items = tab == 0 ? FloatingApp.installedApps : FloatingApp.shortcutInfos;
        ListView list = null;
        // The pager keeps neighbouring pages as children, so the list is chosen by adapter type
        // and, for tabs 0 and 1, by the adapter holding that very list object.
        for (int i = 0; i < sub.getChildCount(); i++) {
            ListView l = (ListView) sub.getChildAt(i);
            if (tab == 2 ? l.getAdapter() instanceof ActionListAdapter
                    : l.getAdapter() instanceof ResolveInfoAdapter
                            && ((ResolveInfoAdapter) l.getAdapter()).items == items) {
                list = l;
            }
        }
        // The row view comes from the adapter, and both position and id are set to position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static int indexOf(ArrayList<ResolveInfo> list, String cls) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).activityInfo.name.equals(cls)) {
                return i;
            }
        }
        // Throws instead of returning -1, so a missing entry fails here rather than clicking a
        // wrong row.
        throw new AssertionError(cls + " not listed");
    }

    private static boolean onItemPage(FloatingCusPage page) {
        return ((ViewAnimator) page.findViewById(R.id.acn_view_flipper)).getDisplayedChild()
                == FloatingCusPage.ITEM_PAGE_INDEX;
    }

    @Test
    public void mainTabsAndSubTabsMoveThePagers() {
        FloatingCusPage page = open();
        ViewPager main = (ViewPager) page.findViewById(R.id.vp_main);
        // The editor opens on main page 1.
        assertEquals(1, main.getCurrentItem());
        // Settled on the point page (Robolectric draws no scroll frames, so no smooth scroll):
        // only the panel page, out of reach, leaves the pager; the colour page stays.
        main.setCurrentItem(2, false);
        assertNull(page.mainView.getParent());
        assertSame(main, page.pieContainer.getParent());

        TextView left = (TextView) page.findViewById(R.id.tab_left);
        left.performClick();
        idle();
        assertEquals(0, main.getCurrentItem());
        // The tapped tab takes the tab_lo text colour.
        assertEquals(page.getResources().getColor(R.color.tab_lo), left.getCurrentTextColor());
        page.findViewById(R.id.tab_mid).performClick();
        idle();
        assertEquals(1, main.getCurrentItem());
        main.setCurrentItem(0);
        touchSlot(page.pieMenu, 1, false);
        ViewPager sub = (ViewPager) page.findViewById(R.id.vp_sub);
        page.findViewById(R.id.aan_tab_2).performClick();
        idle();
        assertEquals(2, sub.getCurrentItem());
        sub.setCurrentItem(1);
        // Moving the sub pager to page 1 gives tab 1 the tab_hi_n background.
        assertEquals(R.drawable.tab_hi_n,
                shadowOf(page.findViewById(R.id.aan_tab_1).getBackground()).getCreatedFromResId());
        // Back leaves the item page.
        assertTrue(page.onKeyUp(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(onItemPage(page));
    }

    @Test
    public void sidePanelsNeedTheMultiplePanelPurchase() {
        FloatingCusPage page = open();
        ((ViewPager) page.findViewById(R.id.vp_main)).setCurrentItem(0);
        // Switching to the left panel loads rows of folder -2, and the left arrow is disabled
        // because no panel lies beyond it.
        page.findViewById(R.id.aca_mode_left).performClick();
        assertEquals(-2L, ((FloatingItem) page.pieItems.get(0)).getFolder());
        assertFalse(page.findViewById(R.id.aca_panel_left).isEnabled());
        // Unpaid, a slot touch only runs a purchase flow and stays off the item page.
        touchSlot(page.pieMenu, 1, false);
        runStore();
        assertFalse(onItemPage(page));

        InAppBillingService.setOwned(ProductInfo.KEY_MULTIPLE_PANEL, true);
        // Once owned, the first touch still runs a flow, which finds the purchase; only the next
        // touch opens the item page for a folder -2 slot.
        touchSlot(page.pieMenu, 1, false);
        runStore();
        touchSlot(page.pieMenu, 1, false);
        assertTrue(onItemPage(page));
        assertEquals(-2L, page.pressedItem.getFolder());

        // Back, then the arrows walk centre and right.
        page.findViewById(R.id.ain_title_text).performClick();
        assertFalse(onItemPage(page));
        // Two steps right pass the centre panel to folder -3, where the right arrow is disabled.
        page.findViewById(R.id.aca_panel_right).performClick();
        page.findViewById(R.id.aca_panel_right).performClick();
        assertEquals(-3L, ((FloatingItem) page.pieItems.get(0)).getFolder());
        assertFalse(page.findViewById(R.id.aca_panel_right).isEnabled());
    }

    @Test
    public void pickingAnAppSavesTheSlotAndRefreshesThePanel() {
        FloatingCusPage page = open();
        installApp();
        ((ViewPager) page.findViewById(R.id.vp_main)).setCurrentItem(0);
        idle();
        // Slot 2 opens the item page, titled with text_shortcut_title.
        touchSlot(page.pieMenu, 2, false);
        assertTrue(onItemPage(page));
        assertEquals(page.getString(R.string.text_shortcut_title),
                ((TextView) page.findViewById(R.id.ain_title_text)).getText().toString());
        clickRow(page, 0, indexOf(FloatingApp.installedApps, PKG + ".Main"));

        // The app pick is stored at once as an app row carrying the package and main class as
        // launch data, and the editor returns to the pie.
        FloatingItem saved = savedSlot(-1L, 2);
        assertTrue(saved.isApp());
        assertEquals(PKG, saved.getPackageName());
        assertEquals(PKG + ".Main", saved.getLaunchData());
        assertFalse(onItemPage(page));
        // pressedItem is the same object now shown in slot 2.
        assertSame(page.pressedItem, ((PieItem) page.pieMenu.getItems().get(2)).getItem());
        assertServiceAction("REFRESH");
    }

    @Test
    public void uninstallingAnAppEmptiesItsSlotsInBothMenus() {
        FloatingCusPage page = open();
        installApp();
        ((ViewPager) page.findViewById(R.id.vp_main)).setCurrentItem(0);
        touchSlot(page.pieMenu, 2, false);
        clickRow(page, 0, indexOf(FloatingApp.installedApps, PKG + ".Main"));
        // bottomPieMenu mirrors the same slot, so the pick shows there as well.
        assertTrue(((PieItem) page.bottomPieMenu.getItems().get(2)).getItem().isApp());

        shadowOf(page.getPackageManager()).removePackage(PKG);
        page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        // Three seconds of looper time let the removal receiver clear both menus and the stored
        // row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((PieItem) page.pieMenu.getItems().get(2)).getItem().isEmptySlot());
        assertTrue(((PieItem) page.bottomPieMenu.getItems().get(2)).getItem().isEmptySlot());
        assertTrue(savedSlot(-1L, 2).isEmptySlot());
    }

    @Test
    public void pickingAShortcutGoesThroughTheOtherAppsShortcutActivity() {
        FloatingCusPage page = open();
        installApp();
        ((ViewPager) page.findViewById(R.id.vp_main)).setCurrentItem(0);
        idle();
        touchSlot(page.pieMenu, 4, false);
        clickRow(page, 1, indexOf(FloatingApp.shortcutInfos, PKG + ".NoteShortcut"));
        // Picking a shortcut row starts that app's create-shortcut activity for a result instead
        // of saving right away.
        Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, asked.getAction());
        assertEquals(PKG + ".NoteShortcut", asked.getComponent().getClassName());

        // The result carries the target intent, the name "Shopping list" and an 8×8 bitmap, and
        // all of them land in the saved row.
        Intent result = new Intent();
        result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent("org.example.notes.OPEN"));
        result.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shopping list");
        result.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, result);
        idle();

        FloatingItem saved = savedSlot(-1L, 4);
        assertTrue(saved.isShortcut());
        assertEquals("Shopping list", saved.getLabel());
        assertEquals(PKG, saved.getPackageName());
        assertNotNull(saved.getIcon());
        assertFalse(onItemPage(page));
    }

    @Test
    public void pickingABuiltInActionSavesIt() {
        FloatingCusPage page = open();
        ((ViewPager) page.findViewById(R.id.vp_main)).setCurrentItem(0);
        idle();
        touchSlot(page.pieMenu, 1, false);
        // Row 1 + i is FloatingActions.actionIndexMap[i]; row 14 is the torch (action 5).
        clickRow(page, 2, 15);
        assertEquals(5, FloatingActions.actionIndexMap[14]);
        FloatingItem saved = savedSlot(-1L, 1);
        assertTrue(saved.isAction());
        assertEquals(5, saved.getActionId());
        assertServiceAction("REFRESH");
    }

    @Test
    public void creatingAFolderNeedsThePurchase() {
        FloatingCusPage page = open();
        ((ViewPager) page.findViewById(R.id.vp_main)).setCurrentItem(0);
        idle();
        // Row 0 of the action tab creates a folder; unpaid, the flow runs, the item page stays
        // open and the slot is not saved as a folder.
        touchSlot(page.pieMenu, 3, false);
        clickRow(page, 2, 0);
        runStore();
        assertTrue(onItemPage(page));
        assertFalse(savedSlot(-1L, 3).isFolder());

        InAppBillingService.setOwned(ProductInfo.KEY_CREATE_FOLDER, true);
        clickRow(page, 2, 0);
        runStore();
        // Once the folder product is owned, the same row opens a PointActionDialog of folder
        // styles, and a style click closes it.
        Dialog styles = ShadowDialog.getLatestDialog();
        assertTrue(styles instanceof PointActionDialog && styles.isShowing());
        styles.findViewById(R.id.del_point_drageffect4).performClick();
        assertFalse(styles.isShowing());

        // After that choice the stored folder carries action id 6 and eight child rows, and slot 3
        // of the pie shows sub-items.
        FloatingItem folder = savedSlot(-1L, 3);
        assertTrue(folder.isCustomFolder());
        assertEquals(6, folder.getActionId());
        assertEquals(8, folder.getChildren().size());
        assertFalse(onItemPage(page));
        assertTrue(((PieItem) page.pieMenu.getItems().get(3)).hasSubItems());
    }

    @Test
    public void folderOpensAndTheCentreCollapsesIt() {
        FloatingCusPage page = open();
        ((ViewPager) page.findViewById(R.id.vp_main)).setCurrentItem(0);
        idle();
        // Slot 8 of the centre panel is the default settings folder.
        touchSlot(page.pieMenu, 8, false);
        assertNotNull(page.pieMenu.openItem);
        assertFalse(onItemPage(page));
        touchSlot(page.pieMenu, 0, false);
        assertNull(page.pieMenu.openItem);
        assertTrue(page.pieMenu.isRootShown());
    }

    @Test
    public void longPressResetsASlotAndDeletesAFolderAfterConfirming() {
        FloatingCusPage page = open();
        ((ViewPager) page.findViewById(R.id.vp_main)).setCurrentItem(0);
        idle();
        // A long press on a plain slot empties it immediately and asks the service to refresh.
        touchSlot(page.pieMenu, 2, true);
        assertTrue(savedSlot(-1L, 2).isEmptySlot());
        assertServiceAction("REFRESH");

        long folderId = savedSlot(-1L, 8).getId();
        // On a folder, the long press first shows a confirm dialog and leaves the folder stored
        // until the dialog is answered.
        touchSlot(page.pieMenu, 8, true);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(savedSlot(-1L, 8).isFolder());
        // negative_view confirms here: the slot becomes empty and the folder's child rows are
        // deleted.
        confirm.findViewById(R.id.negative_view).performClick();
        assertTrue(savedSlot(-1L, 8).isEmptySlot());
        assertEquals(0, FloatingDatabase.loadItems(page, folderId).size());
    }

    @Test
    public void builtInPanelColoursAreStoredAndSentToThePanel() {
        FloatingCusPage page = open();
        // The dark swatch stores colour id 1 and sends PIECOLOR to the service; the amoled swatch
        // stores id 4 and its background colour.
        page.pieContainer.findViewById(R.id.aca_panel_dark).performClick();
        assertEquals(1, AppSettings.getInstance().getPanelColorId());
        assertServiceAction("PIECOLOR");
        page.pieContainer.findViewById(R.id.aca_panel_amoled).performClick();
        assertEquals(4, AppSettings.getInstance().getPanelColorId());
        assertEquals(page.getResources().getColor(R.color.panel_color_amoled_bg),
                AppSettings.getInstance().getPanelBackgroundColor(page));
    }

    @Test
    public void customColourComesFromThePickerOnceBought() {
        FloatingCusPage page = open();
        // Unpaid, the quick tip only runs a purchase flow and saves no custom colour.
        page.quickTipView.performClick();
        runStore();
        assertEquals(0, AppSettings.getInstance().getCusColors().size());

        InAppBillingService.setOwned(ProductInfo.KEY_PANEL_COLOR, true);
        page.quickTipView.performClick();
        runStore();
        // Once owned, a colour picker dialog opens; negative_view saves the wheel colour as custom
        // id 5 and shows it in quick slot 1.
        Dialog picker = ShadowDialog.getLatestDialog();
        ColorPicker wheel = (ColorPicker) picker.findViewById(R.id.lcp_picker);
        wheel.setColor(0xFF2E7D32);
        picker.findViewById(R.id.negative_view).performClick();
        idle();

        assertEquals(1, AppSettings.getInstance().getCusColors().size());
        assertEquals(5, AppSettings.getInstance().getPanelColorId());
        View slot1 = page.pieContainer.findViewById(R.id.aca_quick_icon1);
        assertEquals(View.VISIBLE, slot1.getVisibility());
        assertEquals(wheel.getColor(), ((CustomPanelColor) slot1.getTag()).color);
    }

    @Test
    public void savedColoursArePickedAndRemovedByLongPress() {
        // Two custom colours are preset as ids 5 and 6 before the editor opens, so quick slots 1
        // and 2 show them.
        AppSettings.getInstance().setPanelCusColorValue(5, 0xFF880E4F);
        AppSettings.getInstance().setPanelCusColorValue(6, 0xFF1A237E);
        FloatingCusPage page = open();
        page.pieContainer.findViewById(R.id.aca_quick_icon2).performClick();
        assertEquals(6, AppSettings.getInstance().getPanelColorId());
        // Deleting the first saved colour shifts the second into its place, so the selected id 6
        // becomes 5 and slot 2 is hidden.
        page.pieContainer.findViewById(R.id.aca_quick_icon1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_view).performClick();
        idle();
        ArrayList colours = AppSettings.getInstance().getCusColors();
        assertEquals(1, colours.size());
        assertEquals(0xFF1A237E, ((CustomPanelColor) colours.get(0)).color);
        // The selected colour moved up with its slot.
        assertEquals(5, AppSettings.getInstance().getPanelColorId());
        assertEquals(View.INVISIBLE,
                page.pieContainer.findViewById(R.id.aca_quick_icon2).getVisibility());
    }

    @Test
    public void transparencySliderShowsAndStoresTheMappedValue() {
        // A stored alpha of 60 shows as 50% on the slider. After one 25-step key move the slider
        // reads 75% and 80 is stored.
        AppSettings.getInstance().setPanelAlpha(60);
        FloatingCusPage page = open();
        SeekBar bar = (SeekBar) page.pieContainer.findViewById(R.id.aca_size_seek);
        TextView text = (TextView) page.pieContainer.findViewById(R.id.aca_size_text);
        assertEquals(50, bar.getProgress());
        assertEquals("50%", text.getText().toString());
        bar.setKeyProgressIncrement(25);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(80, AppSettings.getInstance().getPanelAlpha());
        assertEquals("75%", text.getText().toString());
    }

    @Test
    public void whatsNewShowsOncePerVersion() {
        // Opened without recording the version, the editor shows the what's-new dialog.
        FloatingCusPage page = open(null);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals(page.getString(R.string.what_new_title),
                ((TextView) first.findViewById(R.id.title_view)).getText().toString());
        first.findViewById(R.id.positive_view).performClick();
        // Destroyed here and controller set to null below, so tearDown does not tear the first
        // editor down twice.
        controller.pause().stop().destroy();

        ShadowDialog.reset();
        controller = null;
        open(null);
        // The positive click recorded the version, so a fresh open shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsEntriesOpenTheSettingsPages() {
        FloatingCusPage page = open();
        page.findViewById(R.id.ain_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        ((ViewPager) page.findViewById(R.id.vp_main)).setCurrentItem(2);
        idle();
        // Unpaid, the custom entry runs a purchase flow and starts no activity.
        page.customView.performClick();
        runStore();
        assertNull(shadowOf(page).getNextStartedActivity());

        InAppBillingService.setOwned(ProductInfo.KEY_BLACK_LIST, true);
        // With the black-list product owned, the hide entry opens SettingsActivity with page_index
        // 2 and hides its lock icon.
        page.hideView.performClick();
        runStore();
        Intent autoHide = shadowOf(page).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), autoHide.getComponent().getClassName());
        assertEquals(2, autoHide.getIntExtra("page_index", 0));
        assertEquals(View.GONE, page.hideIcon.getVisibility());
    }

    @Test
    public void upgradeButtonAndAdAreaGoAwayWithRemoveAds() {
        FloatingCusPage page = open();
        ((ViewPager) page.findViewById(R.id.vp_main)).setCurrentItem(0);
        idle();
        View pro = page.mainView.findViewById(R.id.ain_upgrade_to_pro);
        View ad = page.mainView.findViewById(R.id.main_center2);
        assertEquals(View.VISIBLE, pro.getVisibility());
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Clicking the ad area and then the upgrade button together runs exactly one flow, which
        // leaves KEY_LICENSE as the current product and the button visible.
        ad.performClick();
        pro.performClick();
        runStore();
        assertEquals(ProductInfo.KEY_LICENSE, FloatingApp.currentProduct.key);
        assertEquals(View.VISIBLE, pro.getVisibility());

        InAppBillingService.setOwned(ProductInfo.KEY_REMOVE_ADS, true);
        // The floating panel's menu opens the editor on the purchase of a product.
        controller.newIntent(new Intent(page, FloatingCusPage.class).setAction("to_pro_page")
                .putExtra("sku_key", 100007));
        runStore();
        assertEquals(View.GONE, pro.getVisibility());
        assertEquals(View.GONE, ad.getVisibility());
    }
}
