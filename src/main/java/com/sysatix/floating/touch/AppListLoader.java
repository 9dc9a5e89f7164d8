package com.sysatix.floating.touch;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;

/**
 * Background thread that fills FloatingApp.apps and FloatingApp.shortcuts, sorts them by display
 * name, then notifies everyone waiting.
 */
class AppListLoader extends Thread {
    final FloatingApp app;

    AppListLoader(FloatingApp app) {
        this.app = app;
    }

    @Override
    public synchronized void run() {
        // all apps
        {
            Intent filter = new Intent(Intent.ACTION_MAIN, null);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> appList = app.getPackageManager()
                    .queryIntentActivities(filter, 0);
            for (ResolveInfo resInfo : appList) {
                // Entries are appended without clearing, so running this twice duplicates them.
                FloatingApp.apps.add(resInfo);
            }

            // If sorting fails, the error is only logged and the list keeps its query order.
            try {
                Collections.sort(FloatingApp.apps,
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
            for (ResolveInfo resInfo : appList) {
                FloatingApp.shortcuts.add(resInfo);
            }

            try {
                Collections.sort(FloatingApp.shortcuts,
                        new ResolveInfo.DisplayNameComparator(app.getPackageManager()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // tell all requesters
        FloatingApp.notifyAppsLoaded(null, null, true);
    }
}
