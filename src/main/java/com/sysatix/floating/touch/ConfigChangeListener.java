/*
 * Callback through which FloatingApp forwards package and external-storage broadcasts to
 * registered listeners.
 */
package com.sysatix.floating.touch;

import android.content.Context;
import android.content.Intent;

/**
 * Told by FloatingApp about a package added, removed or changed (and about apps on external
 * storage). FloatingApp has already updated installedApps and shortcutInfos when this is called.
 */
public interface ConfigChangeListener {
    void onSystemBroadcast(Context context, Intent intent, boolean sdcardAvailable);
}
