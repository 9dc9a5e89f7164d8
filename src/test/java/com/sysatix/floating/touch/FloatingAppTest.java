/*
 * Checks FloatingApp's static app lists, the auto-hide package set, the AllAppsActivity drawer and
 * the no-store toast. installedApps holds launcher activities and shortcutInfos holds
 * create-shortcut activities. Packages are registered in the shadow package manager and then
 * announced by a package broadcast with package:PKG data. Idling the main looper lets the receiver
 * update the lists and tell registered AppListMonitors whether apps were added. onCreate starts
 * AppListLoader threads, so setUp joins them before any list is read. The monitor is unregistered
 * after each test because registration goes through a static method.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The application's app lists, the auto-hide set and the all-apps drawer, with apps installed in
 * Robolectric's package manager and announced by the package broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingAppTest {
    /**
     * The package the tests install and remove; MAIN and SHORTCUT are its launcher and
     * create-shortcut activities.
     */
    private static final String PKG = "com.example.notes";
    private static final ComponentName MAIN = new ComponentName(PKG, PKG + ".NotesActivity");
    private static final ComponentName SHORTCUT = new ComponentName(PKG, PKG + ".NoteShortcut");

    private FloatingApp app;
    private ShadowPackageManager pm;
    /**
     * Holds one added flag per monitor notification, newest last. The list's own monitor guards
     * it, since loader threads may call in while the test reads it.
     */
    private final List<Boolean> monitorCalls = new ArrayList<Boolean>();
    private final AppListMonitor monitor = new AppListMonitor() {
        @Override
        public void onAppsChanged(android.content.Context c, Intent i, boolean added) {
            synchronized (monitorCalls) {
                monitorCalls.add(added);
                monitorCalls.notifyAll();
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        app = (FloatingApp) RuntimeEnvironment.getApplication();
        pm = shadowOf(app.getPackageManager());
        FloatingApp.registerAppListMonitor(monitor);
        waitForFirstLoad();
    }

    @After
    public void tearDown() {
        FloatingApp.unregisterAppListMonitor(monitor);
    }

    /** Waits for the AppListLoader threads that onCreate started. */
    private void waitForFirstLoad() throws InterruptedException {
        // Loader threads are found by type among all live threads. Each join waits at most five
        // seconds and returns at once for a finished thread.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof AppListLoader) {
                t.join(5000);
            }
        }
        // Cleared after the first load so each test sees only notifications caused by its own
        // broadcasts.
        monitorCalls.clear();
    }

    /** A new process start: onCreate again, with its first load. */
    private void restart() throws InterruptedException {
        // Running onCreate again repeats startup, so state that survives must have come from
        // storage.
        app.onCreate();
        waitForFirstLoad();
    }

    /**
     * Returns -1 when absent, so tests assert the result is at least 0.
     */
    private static int indexOf(List<ResolveInfo> list, String activity) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).activityInfo.name.equals(activity)) {
                return i;
            }
        }
        return -1;
    }

    private void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.name = "Notes";
        // Every activity and filter is registered before the broadcast, so the reload sees the
        // launcher and shortcut entries together.
        pm.installPackage(info);
        pm.addActivityIfNotPresent(MAIN);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(MAIN, launcher);
        pm.addActivityIfNotPresent(SHORTCUT);
        IntentFilter shortcut = new IntentFilter(Intent.ACTION_CREATE_SHORTCUT);
        shortcut.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(SHORTCUT, shortcut);
        broadcast(Intent.ACTION_PACKAGE_ADDED);
    }

    private void broadcast(String action) {
        // The package name travels as the scheme-specific part of a package: URI; idling runs the
        // receivers that the broadcast queued.
        app.sendBroadcast(new Intent(action, Uri.fromParts("package", PKG, null)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appListsFollowInstallAndRemoval() {
        // The first load found the launcher activities of the package manager: this app's own.
        assertTrue(indexOf(FloatingApp.installedApps, MainActivity.class.getName()) >= 0);
        // The sizes before install are the baseline: install adds exactly one entry to each list,
        // and removal restores both sizes.
        int apps = FloatingApp.installedApps.size();
        int shortcuts = FloatingApp.shortcutInfos.size();

        install();
        assertEquals(apps + 1, FloatingApp.installedApps.size());
        assertEquals(shortcuts + 1, FloatingApp.shortcutInfos.size());
        assertTrue(indexOf(FloatingApp.installedApps, MAIN.getClassName()) >= 0);
        assertTrue(indexOf(FloatingApp.shortcutInfos, SHORTCUT.getClassName()) >= 0);
        assertEquals(Boolean.TRUE, monitorCalls.get(monitorCalls.size() - 1));

        // An update of the package announces it again: still one entry each.
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        assertEquals(apps + 1, FloatingApp.installedApps.size());

        pm.removePackage(PKG);
        // The package is removed from the package manager before the broadcast, so the reload no
        // longer finds it; the last notification reports false.
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertEquals(apps, FloatingApp.installedApps.size());
        assertEquals(shortcuts, FloatingApp.shortcutInfos.size());
        assertEquals(Boolean.FALSE, monitorCalls.get(monitorCalls.size() - 1));
    }

    @Test
    public void autoHideMarkSurvivesRestart() throws Exception {
        install();
        AppGridAdapter adapter = new AppGridAdapter(app);
        adapter.enableStatusImage();
        adapter.setItems(FloatingApp.installedApps);
        int row = indexOf(FloatingApp.installedApps, MAIN.getClassName());
        adapter.togglePackage(null, row);
        assertTrue(FloatingApp.isSelectedPackage(PKG));

        // A new process start reads the set back from the database.
        restart();
        // After the restart the mark is still there, and with a package selected the top-app check
        // is not disabled.
        assertTrue(FloatingApp.isSelectedPackage(PKG));
        assertFalse(FloatingApp.isTopAppCheckDisabled());

        adapter.togglePackage(null, row);
        restart();
        assertFalse(FloatingApp.isSelectedPackage(PKG));
    }

    @Test
    public void drawerLaunchesAndLongPressOpensDetails() {
        install();
        ActivityController<AllAppsActivity> c = Robolectric.buildActivity(AllAppsActivity.class).setup();
        AllAppsActivity drawer = c.get();
        GridView grid = (GridView) drawer.findViewById(R.id.app_grid);
        int row = indexOf(FloatingApp.installedApps, MAIN.getClassName());

        // A click on the app's row launches its main activity and finishes the drawer.
        grid.performItemClick(null, row, 0);
        Intent launch = shadowOf(drawer).getNextStartedActivity();
        assertEquals(MAIN, launch.getComponent());
        assertTrue(drawer.isFinishing());

        // A long press on the same row opens the system app-details screen, with the package as
        // the data's scheme-specific part.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, row, 0);
        Intent details = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(PKG, details.getData().getSchemeSpecificPart());
        c.destroy();
    }

    @Test
    public void drawerFollowsAppChanges() {
        ActivityController<AllAppsActivity> c = Robolectric.buildActivity(AllAppsActivity.class).setup();
        GridView grid = (GridView) c.get().findViewById(R.id.app_grid);
        final int[] changes = { 0 };
        // Counts adapter change notifications, so one install must cause exactly one refresh of
        // the grid.
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        install();
        assertEquals(1, changes[0]);
        int row = indexOf(FloatingApp.installedApps, MAIN.getClassName());
        // The grid can build a view for the new row, so the adapter's data includes the installed
        // app.
        assertNotNull(grid.getAdapter().getView(row, null, grid));
        c.destroy();
    }

    @Test
    public void storePageWithoutAnyStoreShowsOneToast() {
        // With activity checks on, no activity resolves the store intent, and openMarket must fall
        // back to a single download_market toast.
        shadowOf(app).checkActivities(true);
        AnalyticsHelper.openMarket(Robolectric.setupActivity(android.app.Activity.class));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.download_market), ShadowToast.getTextOfLatestToast());
    }
}
