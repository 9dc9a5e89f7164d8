/*
 * Opens SettingsActivity and drives it through clicks on its rows, looper idles and Robolectric's
 * queues of started services and activities, then checks AppSettings and the views. Each switch
 * tap is followed by 300 ms of simulated time so that the 200 ms switch animation finishes before
 * anything is asserted. Rows that act on the floating point show up as service intents, which a
 * test either hands to a PointService controller it owns or checks for its action. Product flags
 * are set through AppSettings before open(), because the screen reads them when it is built. Rows
 * that leave the screen are checked through the activity intents they start.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.vending.billing.InAppBillingService;
import com.sysatix.floating.touch.ads.BannerAds;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import wei.mark.standout.StandOutWindow;

/** The settings screen driven by taps on its rows, as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;
    /**
     * The AppSettings singleton that the activity writes to; tests read stored values back from
     * it.
     */
    private AppSettings settings;
    private SettingsActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private SettingsActivity open() {
        // setup() takes the activity through create, start, resume and making it visible; the 100
        // ms idle runs what those steps post.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /** Taps a row and lets its switch animation (200 ms) finish. */
    private void tap(int id) {
        // performClick runs the row's click listener as a tap would, without any touch events.
        activity.findViewById(id).performClick();
        idle(300);
    }

    private YesOrNoButton switchOf(int id) {
        return (YesOrNoButton) activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int page() {
        // Index of the page shown by the view animator: 0 is the main list, 1 the click-action
        // page and 2 the auto-hide grid, as the tests show.
        return ((ViewAnimator) activity.findViewById(R.id.view_animator)).getDisplayedChild();
    }

    @Test
    public void pointSwitchClosesAndShowsThePoint() {
        ServiceController<PointService> point = Robolectric.buildService(PointService.class,
                StandOutWindow.getShowIntent(app, PointService.class, 0));
        // Starts the point with the same show intent the app uses, so that window 0 is showing
        // before the screen opens.
        PointService service = point.create().startCommand(0, 1).get();
        idle(1000);
        assertTrue(service.isShowing(0));
        // Drains the queue so the next started service read is the one the switch tap produces.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what the service's start asked for
        }

        open();
        // Turning the point off stores the setting and queues a close intent for the service, but
        // does not touch the service directly.
        tap(R.id.point_row);
        assertFalse(settings.isEnabled());
        assertFalse(switchOf(R.id.point_status_icon).checked);
        // Auto-launch is greyed out and ignores taps while the point is off.
        assertFalse(activity.findViewById(R.id.autolaunch_row).isEnabled());
        // Because the row is disabled, the tap changes nothing and auto-start stays on.
        tap(R.id.autolaunch_row);
        assertTrue(settings.isAutoStart());
        Intent close = shadowOf(app).getNextStartedService();
        // Hands the queued close intent to the running service; only after this is window 0 gone.
        point.withIntent(close).startCommand(0, 2);
        idle(500);
        assertNull(service.getWindow(0));

        tap(R.id.point_row);
        assertTrue(settings.isEnabled());
        assertTrue(activity.findViewById(R.id.autolaunch_row).isEnabled());
        // Turning the point back on queues the show intent; delivered with start id 3, it shows
        // window 0 again and attaches it.
        point.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        idle(500);
        assertTrue(service.isShowing(0));
        assertTrue(service.getWindow(0).isAttachedToWindow());
    }

    @Test
    public void switchesAreStoredAndApplied() {
        open();
        // Remember-panel shows only with the multiple-panel purchase.
        assertEquals(View.GONE, activity.findViewById(R.id.panel_remember_row).getVisibility());

        tap(R.id.autolaunch_row);
        assertFalse(settings.isAutoStart());
        tap(R.id.dock_row);
        assertFalse(settings.isPointDock());
        // Turning docking off queues no service intent at all.
        assertNull(shadowOf(app).getNextStartedService());
        tap(R.id.dock_row);
        assertTrue(settings.isPointDock());
        // Turning docking on tells the point to dock now.
        assertEquals("DOCKTO", shadowOf(app).getNextStartedService().getAction());
        tap(R.id.panel_animation_row);
        assertFalse(settings.isPanelAnimation());
        TextView moveLabel = (TextView) activity.findViewById(R.id.panel_move_label);
        // Index 2 of getCompoundDrawables is the right-hand drawable; it is set while panel moving
        // is off and cleared once it is on.
        assertNotNull(moveLabel.getCompoundDrawables()[2]);
        tap(R.id.panel_move_row);
        assertTrue(settings.isPanelMovable());
        assertNull(moveLabel.getCompoundDrawables()[2]);
        // The switch itself toggles on a touch too.
        YesOrNoButton move = switchOf(R.id.panel_move_status_icon);
        // An ACTION_UP at (5, 5) with no preceding down is enough for the switch to toggle.
        move.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idle(300);
        assertFalse(settings.isPanelMovable());

        // The flag is read when the screen is built, so a second open() is needed before the
        // remember row shows.
        settings.putFlag(ProductInfo.KEY_MULTIPLE_PANEL, true);
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_remember_row).getVisibility());
        tap(R.id.panel_remember_row);
        assertFalse(settings.isPanelRemember());
        // A new screen reads the stored values back.
        assertFalse(switchOf(R.id.autolaunch_status_icon).checked);
        assertTrue(switchOf(R.id.dock_status_icon).checked);
        assertFalse(switchOf(R.id.animation_status_icon).checked);
        assertFalse(switchOf(R.id.panel_move_status_icon).checked);
    }

    /** The boot broadcast, delivered by the manifest's receiver; returns what it started. */
    private Intent boot() {
        // Drains what earlier taps queued so that only the boot receiver's start is returned.
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what the screen started before
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        // Null means the boot broadcast started nothing.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void startOnBootShowsThePointWhileOnAndEnabled() {
        open();
        Intent show = boot();
        assertEquals(PointService.class.getName(), show.getComponent().getClassName());
        assertEquals(StandOutWindow.getShowIntent(app, PointService.class, 0).getAction(), show.getAction());
        // -1 is only the fallback when no id extra is present; the show intent carries window 0.
        assertEquals(0, show.getIntExtra("id", -1));

        tap(R.id.autolaunch_row);
        // With auto-start off, boot starts nothing.
        assertNull(boot());

        tap(R.id.autolaunch_row);
        tap(R.id.point_row);
        assertTrue(settings.isAutoStart());
        // With auto-start on but the point off, boot still starts nothing.
        assertNull(boot());
    }

    /** Opens the click-action picker of a row and chooses the option with this action code. */
    private void choose(int row, int titleRes, int oldCode, int newCode) {
        tap(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChoiceDialog && dialog.isShowing());
        assertEquals(app.getString(titleRes),
                ((TextView) dialog.findViewById(R.id.title_view)).getText().toString());
        ListView list = (ListView) dialog.findViewById(R.id.list_options);
        // One option per entry of FloatingActions.statusCodes, listed in that array's order.
        assertEquals(FloatingActions.statusCodes.length, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            CheckedTextView option = (CheckedTextView) list.getAdapter().getView(i, null, list);
            // Exactly the option whose code is oldCode is checked, so oldCode must be the action
            // stored before the change.
            assertEquals(FloatingActions.statusCodes[i] == oldCode, option.isChecked());
        }
        int position = 0;
        // Linear search for newCode's position; if newCode is not in statusCodes, the index runs
        // past the end and throws.
        while (FloatingActions.statusCodes[position] != newCode) {
            position++;
        }
        shadowOf(list).performItemClick(position);
        idle(100);
        // Picking an option both stores it and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clickActionsAreChosenAndLabelledByTheActionThatRuns() {
        // Set before open() because the screen reads product flags when it is built.
        settings.putFlag(ProductInfo.KEY_TASK_CLOSE, true);
        open();
        tap(R.id.customize_click_action_row);
        assertEquals(1, page());
        assertEquals(app.getString(R.string.customize_notifbar_action), text(R.id.zip_bar_top_text));
        // Defaults: double click opens recent apps, long press hides the point.
        assertEquals(app.getString(R.string.action_recent_apps), text(R.id.left_value_text));
        assertEquals(app.getString(R.string.action_hide_point), text(R.id.right_value_text));

        // Double click goes from code 17 to code 1, and the left label follows the stored code.
        choose(R.id.click_action_left_value, R.string.pref_double_click_title, 17, 1);
        assertEquals(1, settings.getPointDoubleClickAction());
        assertEquals(app.getString(R.string.action_home), text(R.id.left_value_text));
        // Long press goes from code -3 to code 20, on the right-hand value.
        choose(R.id.click_action_right_value, R.string.pref_long_click_title, -3, 20);
        assertEquals(20, settings.getPointLongPressAction());
        assertEquals(app.getString(R.string.action_notifications), text(R.id.right_value_text));

        // Back returns to the main page; there the title closes the screen.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(300);
        assertEquals(0, page());
        assertFalse(activity.isFinishing());
        // On page 0 the top bar's title finishes the activity.
        tap(R.id.zip_bar_top_text);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoHideGridTogglesAppsSelectedFirst() {
        // The flag enables the auto-hide row; it is set before open() because it is read when the
        // screen is built.
        settings.putFlag(ProductInfo.KEY_BLACK_LIST, true);
        open();
        tap(R.id.autohide_row);
        assertEquals(2, page());
        GridView grid = (GridView) activity.findViewById(R.id.app_grid);
        int before = grid.getAdapter().getCount();
        assertTrue(before > 0);

        // An app installed while the page is open joins the grid.
        String pkg = "com.example.game";
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "Zoo game";
        // Installs the package and then gives it an activity with a MAIN/LAUNCHER filter, so it
        // counts as a launchable app.
        shadowOf(app.getPackageManager()).installPackage(info);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The page listens for package-added broadcasts while open and reloads the grid; the 100
        // ms idle lets that run.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
        idle(100);
        assertEquals(before + 1, grid.getAdapter().getCount());

        int game = 0;
        while (!pkg.equals(((ResolveInfo) grid.getAdapter().getItem(game)).activityInfo.packageName)) {
            game++;
        }
        // Before it is selected, the new app is not first in the grid.
        assertTrue(game > 0);
        shadowOf(grid).performItemClick(game);
        // One click both marks the package as selected and adds it to the database's black list.
        assertTrue(FloatingApp.isSelectedPackage(pkg));
        assertTrue(FloatingApp.database.getBlackList().contains(pkg));

        // On the next visit the selected app comes first.
        tap(R.id.zip_bar_top_text);
        tap(R.id.autohide_row);
        assertEquals(pkg, ((ResolveInfo) grid.getAdapter().getItem(0)).activityInfo.packageName);
        // A click on a selected app deselects it.
        shadowOf(grid).performItemClick(0);
        assertFalse(FloatingApp.isSelectedPackage(pkg));
    }

    @Test
    public void removeAdsRowAndBannerGoOnceOwned() {
        // The point's start opens this activity, which makes the banner (a fresh one: screens
        // left open by other tests never paused to give theirs back).
        BannerAds.clear(app, null, true);
        // Setting up this activity creates the banner that the settings screen then shows.
        Robolectric.buildActivity(EmptyActivity.class).setup();
        open();
        ViewGroup ads = (ViewGroup) activity.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shop_remove_row).getVisibility());
        assertTrue(ads.getChildCount() > 0);

        // Unpaid, the purchase ends and both stay.
        tap(R.id.shop_remove_row);
        idle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shop_remove_row).getVisibility());

        // Once the store lists it as owned, the row and the banner go.
        InAppBillingService.setOwned(ProductInfo.KEY_REMOVE_ADS, true);
        tap(R.id.shop_remove_row);
        idle(100);
        assertEquals(View.GONE, activity.findViewById(R.id.shop_remove_row).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.shop_remove_ads_label).getVisibility());
        // The banner is removed from the container and the container is hidden.
        assertEquals(0, ads.getChildCount());
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void premiumRowOpensStorePageAndClearsUpdateBadge() {
        // The update flag puts a badge drawable on the right of the premium label.
        settings.setNewNotifUpdate(true);
        open();
        TextView label = (TextView) activity.findViewById(R.id.premium_version_label);
        assertNotNull(label.getCompoundDrawables()[2]);
        tap(R.id.premium_version_label);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store page is opened for this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertNull(label.getCompoundDrawables()[2]);
        // The tap both clears the badge and resets the stored flag.
        assertFalse(settings.isNewNotifUpdate());
    }

    @Test
    public void aboutPageFillsPlaceholdersAndFollowsItsLinks() throws Exception {
        open();
        tap(R.id.about);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a new WebViewActivity so that the page it loads can
        // be inspected.
        WebViewActivity about = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) about.findViewById(R.id.webview);
        // getLastLoadData returns the HTML handed to loadData after the activity filled in its
        // placeholders.
        String html = shadowOf(web).getLastLoadData().data;
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The version name is followed directly by "(r".
        assertTrue(html.contains(version + "(r"));
        assertTrue(html.contains(app.getString(R.string.root_label)));
        assertTrue(html.contains(WebViewActivity.readAssetText(app, app.getString(R.string.root_required_assets))));
        // The update and feedback link texts appear as whole element text, between ">" and "<".
        assertTrue(html.contains(">" + app.getString(R.string.about_update) + "<"));
        assertTrue(html.contains(">" + app.getString(R.string.about_feedback) + "<"));
        // No '%' is left, so every placeholder was replaced.
        assertFalse(html.contains("%"));

        // The update link opens the store page; no link navigates the page itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "floating:update"));
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(about).getNextStartedActivity().getDataString());
        // With a mail app, the feedback link offers a mail to the developers.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_VIEW);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        // Registers an activity that handles mailto: VIEW intents, so a mail app is present.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "floating:feedback"));
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent, which carries a mailto: URI.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());

        // The top bar's title closes the page.
        about.findViewById(R.id.zip_bar_top_text).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void missingPageClosesInsteadOfCrashing() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("file", "no_such_page");
        // A file extra naming no page makes the activity finish during setup instead of throwing.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void uninstallDeactivatesAdminThenOpensUninstaller() {
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, LockScreenAdmin.class);
        // Makes the LockScreenAdmin component an active device admin before the screen opens.
        shadowOf(dpm).setActiveAdmin(admin);
        open();
        tap(R.id.uninstall);
        // The admin is deactivated before the uninstall intent is started.
        assertFalse(dpm.isAdminActive(admin));
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + app.getPackageName(), delete.getDataString());
    }
}
