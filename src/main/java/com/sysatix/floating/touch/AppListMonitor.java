/*
 * Callback through which FloatingApp.notifyAppsLoaded tells registered screens that the shared app
 * lists have changed.
 */
package com.sysatix.floating.touch;

import android.content.Context;
import android.content.Intent;

/**
 * Told by FloatingApp when installedApps / shortcutInfos changed: after the first load (context
 * and intent null), or after a package broadcast (added is false for a removal). May be called
 * off the UI thread.
 */
public interface AppListMonitor {
    void onAppsChanged(Context context, Intent intent, boolean added);
}
