package com.sysatix.floating.touch;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;

/**
 * Background thread that fills FloatingApp.installedApps and FloatingApp.shortcutInfos afresh,
 * sorts them by display name, then notifies everyone waiting.
 */
class AppListLoader extends Thread {
    final FloatingApp app;

    AppListLoader(FloatingApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        // FloatingApp's package receiver takes the same lock, so an install it handles is not
        // lost to a load that queried the package manager before it.
        synchronized (FloatingApp.installedApps) {
            load();
        }

        // tell all requesters
        FloatingApp.notifyAppsLoaded(null, null, true);
    }

    private void load() {
        // all apps
        {
            Intent filter = new Intent(Intent.ACTION_MAIN, null);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> appList = app.getPackageManager()
                    .queryIntentActivities(filter, 0);
            FloatingApp.installedApps.clear();
            for (ResolveInfo resInfo : appList) {
                FloatingApp.installedApps.add(resInfo);
            }

            // If sorting fails, the error is only logged and the list keeps its query order.
            try {
                Collections.sort(FloatingApp.installedApps,
                        new ResolveInfo.DisplayNameComparator(app.getPackageManager()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // shortcuts
        {
            // Activities that offer shortcuts, collected the same way as apps.
            Intent filter = new Intent(Intent.ACTION_CREATE_SHORTCUT);
            List<ResolveInfo> appList = app.getPackageManager()
                    .queryIntentActivities(filter, 0);
            FloatingApp.shortcutInfos.clear();
            for (ResolveInfo resInfo : appList) {
                FloatingApp.shortcutInfos.add(resInfo);
            }

            try {
                Collections.sort(FloatingApp.shortcutInfos,
                        new ResolveInfo.DisplayNameComparator(app.getPackageManager()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
