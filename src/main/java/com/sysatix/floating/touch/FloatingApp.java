/*
 * Application object whose static state every screen and the point service share. onCreate loads
 * settings, opens the database, seeds the auto-hide set from its black list, registers one
 * receiver for package and external-storage broadcasts, starts the background app-list load and
 * sets up billing. Changes go out through listener registries: auto-hide edits call reloadAll,
 * purchases call refreshPanels, and app-list changes reach AppListMonitors through
 * notifyAppsLoaded. Only one IabHelper exists at a time, and the purchase flags stored in
 * AppSettings decide which features are unlocked.
 */
package com.sysatix.floating.touch;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import com.sysatix.floating.touch.billing.IabHelper;
import com.sysatix.floating.touch.billing.IabResult;
import com.sysatix.floating.touch.billing.Inventory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: settings, the item database, the app lists, the auto-hide package set, the
 * listener registries and the feature checks that the screens and the service share.
 */
public class FloatingApp extends Application {
    /**
     * Assigned in onCreate. Static callers depend on onCreate having run first.
     */
    public static FloatingDatabase database;

    public static BatteryLevelReceiver batteryMonitor;

    /** Launcher activities, sorted by label; filled by AppListLoader, kept on package changes. */
    public static final ArrayList<ResolveInfo> installedApps = new ArrayList<ResolveInfo>();

    /** ACTION_CREATE_SHORTCUT activities, sorted by label. */
    public static final ArrayList<ResolveInfo> shortcutInfos = new ArrayList<ResolveInfo>();

    /** The auto-hide packages, kept in the database's black_list table. */
    private static final HashSet<String> selectedPackages = new HashSet<String>();

    /**
     * Copy-on-write lists iterate over a snapshot, so a listener may register or unregister during
     * a notify loop without a ConcurrentModificationException.
     */
    private static final List<PanelRefreshable> panelRefreshables =
            new CopyOnWriteArrayList<PanelRefreshable>();
    static final List<ConfigChangeListener> configChangeListeners =
            new CopyOnWriteArrayList<ConfigChangeListener>();
    private static final List<Reloadable> reloadables = new CopyOnWriteArrayList<Reloadable>();
    private static final List<AppListMonitor> appListMonitors =
            new CopyOnWriteArrayList<AppListMonitor>();

    /** Keeps the app lists in step with installs and removals. */
    private final BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);

    /**
     * The running service and the open editor activity. The detach methods clear these only when
     * the same instance is passed.
     */
    static PointService service;
    static Activity activity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings first: the database's first open reads them.
        AppSettings.init(this);
        database = new FloatingDatabase(this);
        // The set is filled under its own lock because isSelectedPackage and the other readers
        // take that lock from any thread.
        synchronized (selectedPackages) {
            selectedPackages.clear();
            selectedPackages.addAll(database.getBlackList());
        }
        batteryMonitor = new BatteryLevelReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI. A filter without this data scheme would not
        // match them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        // External-applications broadcasts carry no data URI, so they need their own filter
        // without a scheme, registered to the same receiver.
        IntentFilter sdFilter = new IntentFilter();
        sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(packageReceiver, sdFilter);

        // Loading runs off the main thread, so installedApps and shortcutInfos may still be empty
        // while the first screens come up.
        new AppListLoader(this).start();
        startBilling();
    }

    /**
     * Every entry for the package is removed from both lists before any reload, so a changed or
     * replaced package is not listed twice. When added is false the entries are only removed.
     */
    static void updatePackage(Context context, String pkg, boolean added) {
        // The installedApps monitor guards both lists during the update.
        synchronized (installedApps) {
            FloatingCusPage.removeByPackage(installedApps, pkg);
            FloatingCusPage.removeByPackage(shortcutInfos, pkg);
            if (added) {
                Intent apps = new Intent(Intent.ACTION_MAIN, null);
                apps.addCategory(Intent.CATEGORY_LAUNCHER);
                apps.setPackage(pkg);
                // The query intent is limited to pkg, so only that package's activities are loaded
                // back into the list.
                FloatingCusPage.loadActivities(context, installedApps, apps);
                Intent shortcuts = new Intent(Intent.ACTION_CREATE_SHORTCUT);
                shortcuts.setPackage(pkg);
                FloatingCusPage.loadActivities(context, shortcutInfos, shortcuts);
            }
        }
    }

    /**
     * Tells every AppListMonitor that the app lists changed.
     */
    static void notifyAppsLoaded(Context context, Intent intent, boolean added) {
        // Monitors run on the caller's thread, which is why AppListMonitor implementations may be
        // called off the UI thread.
        for (AppListMonitor m : appListMonitors) {
            m.onAppsChanged(context, intent, added);
        }
    }

    // ---- feature checks

    /**
     * Whether the feature with this product key is bought, by the stored purchase flags. The
     * licence covers every feature.
     */
    public static boolean isFeatureUnlocked(Context context, String key) {
        ArrayList purchased = AppSettings.getInstance().getPurchasedFeatures();
        // Owning the licence key unlocks every key. Otherwise only an exact key match counts.
        return purchased.contains(ProductInfo.KEY_LICENSE) || purchased.contains(key);
    }

    // ---- auto-hide packages

    /** Returns true when the set changed. */
    public static boolean addSelectedPackage(String pkg) {
        boolean changed;
        synchronized (selectedPackages) {
            // Only the set change happens under the lock. The database write and reloadAll run
            // after it is released, and only when add returned true.
            changed = selectedPackages.add(pkg);
        }
        if (changed) {
            database.addToBlackList(pkg);
            reloadAll();
        }
        return changed;
    }

    /** Returns true when the set changed. */
    public static boolean removeSelectedPackage(String pkg) {
        boolean changed;
        synchronized (selectedPackages) {
            // Removing a package that is not in the set returns false, and then neither the
            // database nor the reloadables are touched.
            changed = selectedPackages.remove(pkg);
        }
        if (changed) {
            database.removeFromBlackList(pkg);
            reloadAll();
        }
        return changed;
    }

    /** Whether the point hides over this package. */
    public static boolean isSelectedPackage(String pkg) {
        synchronized (selectedPackages) {
            return selectedPackages.contains(pkg);
        }
    }

    /** With no auto-hide package there is nothing to watch the top app for. */
    public static boolean isTopAppCheckDisabled() {
        synchronized (selectedPackages) {
            // An empty set means nothing is ever hidden, so both this check and isAppOrderFixed
            // answer true.
            return selectedPackages.isEmpty();
        }
    }

    /** With no auto-hide package, moving the selected apps first changes nothing. */
    public static boolean isAppOrderFixed() {
        return isTopAppCheckDisabled();
    }

    // ---- registries

    public static void registerPanelRefreshable(PanelRefreshable l) {
        // The contains check keeps each listener in the list once, so registering twice still
        // gives one callback per event.
        if (!panelRefreshables.contains(l)) {
            panelRefreshables.add(l);
        }
    }

    public static void unregisterPanelRefreshable(PanelRefreshable l) {
        panelRefreshables.remove(l);
    }

    public static void registerConfigChangeListener(ConfigChangeListener l) {
        if (!configChangeListeners.contains(l)) {
            configChangeListeners.add(l);
        }
    }

    public static void unregisterConfigChangeListener(ConfigChangeListener l) {
        configChangeListeners.remove(l);
    }

    public static void registerReloadable(Reloadable l) {
        if (!reloadables.contains(l)) {
            reloadables.add(l);
        }
    }

    public static void unregisterReloadable(Reloadable l) {
        reloadables.remove(l);
    }

    public static void registerAppListMonitor(AppListMonitor m) {
        if (!appListMonitors.contains(m)) {
            appListMonitors.add(m);
        }
    }

    public static void unregisterAppListMonitor(AppListMonitor m) {
        appListMonitors.remove(m);
    }

    /** Tells every PanelRefreshable to redraw its purchase-dependent panels. */
    static void refreshPanels() {
        for (PanelRefreshable l : panelRefreshables) {
            l.refreshPanels();
        }
    }

    /** Tells every Reloadable that the auto-hide set changed. */
    static void reloadAll() {
        for (Reloadable l : reloadables) {
            l.reload();
        }
    }

    // ---- the running service and editor

    public static void attachService(PointService s) {
        service = s;
    }

    public static void detachService(PointService s) {
        // Only the same instance is cleared, so a late detach from an old service cannot drop a
        // newer one. detachActivity follows the same rule.
        if (service == s) {
            service = null;
        }
    }

    public static void attachActivity(Activity a) {
        activity = a;
    }

    public static void detachActivity(Activity a) {
        if (activity == a) {
            activity = null;
        }
    }

    // ---- billing (purchase requests and store state)

    static IabHelper iabHelper;
    /**
     * A single shared listener that every inventory query can report to.
     */
    static final FloatingInventoryListener inventoryListener = new FloatingInventoryListener();
    static boolean billingSupported;
    /** The product being bought, and the task to run once it is owned. */
    static ProductInfo currentProduct;
    static Runnable pendingTask;
    /** Keys of the bought products, as stored in AppSettings' flags. */
    static final ArrayList<String> purchasedSkus = new ArrayList<String>();

    /** Loads the stored purchases and asks the store for the owned products in the background. */
    private void startBilling() {
        // purchasedSkus starts from the stored flags, so unlocked features work before the store
        // has answered.
        purchasedSkus.clear();
        purchasedSkus.addAll(AppSettings.getInstance().getPurchasedFeatures());
        // Any earlier helper is disposed before a new one replaces it, so only one setup is ever
        // active.
        disposeBilling();
        iabHelper = new IabHelper(this);
        iabHelper.startSetup(new SetupHandler());
    }

    /**
     * Buys a product: a progress dialog shows while the store is set up and asked what is owned,
     * then the purchase flow runs. onDone (may be null) runs once the product is owned.
     */
    public static void requestPurchase(Activity activity, int productId, Runnable onDone) {
        // A new purchase drops the current helper, including one still being set up at startup,
        // and begins its own setup.
        disposeBilling();
        // The dialog is indeterminate and stays up until the setup handler ends it.
        ProgressDialog dialog = ProgressDialog.show(activity, null,
                activity.getString(R.string.msg_billing_progress), true);
        iabHelper = new IabHelper(activity);
        iabHelper.startSetup(new SetupDialogHandler(activity, dialog,
                ProductInfo.forId(productId), onDone));
    }

    /** Records a bought product in the flags and redraws the purchase-dependent panels. */
    static void addPurchasedSku(String key) {
        if (!purchasedSkus.contains(key)) {
            purchasedSkus.add(key);
        }
        // The flag is written even when the key was already in purchasedSkus, so the stored state
        // always ends up true.
        AppSettings.getInstance().putFlag(key, true);
        refreshPanels();
    }

    /** Records every product the store lists as owned. */
    static void handleInventory(IabResult result, Inventory inventory) {
        // A failed query changes neither purchasedSkus nor the flags, so the stored purchases stay
        // as they were.
        if (result.isFailure()) {
            Logger.logWarning("fs", "Failed to query inventory: " + result);
            return;
        }
        for (String key : ProductInfo.productKeys) {
            // Only keys not yet recorded are added, so a repeated query does not refresh the
            // panels again for products already known.
            if (inventory.hasPurchase(key) && !purchasedSkus.contains(key)) {
                addPurchasedSku(key);
            }
        }
    }

    /** Offers an activity result to the purchase in progress; true when it was the store's. */
    public static boolean handleActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
        // With no helper, the result is not claimed, and the caller handles it.
        return iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets iabHelper to null after disposal, so handleActivityResult and the next setup see no
     * helper.
     */
    static void disposeBilling() {
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }
}
