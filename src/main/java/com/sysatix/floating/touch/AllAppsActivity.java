/*
 * Screen showing every launcher app in a grid. The adapter is given FloatingApp.installedApps
 * directly, not a copy, so it always reads the shared list. The activity registers as an
 * AppListMonitor while it exists, and each change notice is posted to the UI thread as an
 * AppListRefresher. A banner ad is set up in onResume and cleared in onPause, but only while the
 * remove-ads feature has not been bought.
 */
package com.sysatix.floating.touch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.sysatix.floating.touch.ads.BannerAds;

/**
 * The all-apps drawer (panel action 23): every launcher app; a tap launches it, a long press opens
 * its details. It follows FloatingApp's app list as apps come and go.
 */
public class AllAppsActivity extends BaseActivity implements AppListMonitor {
    AppGridAdapter adapter;

    private ViewGroup adContainer;

    private AdListener adListener = new AllAppsBannerAdListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_apps);

        adContainer = (ViewGroup) findViewById(R.id.ad_container);

        GridView grid = (GridView) findViewById(R.id.app_grid);
        adapter = new AppGridAdapter(this);
        // setItems keeps this reference, so later changes to installedApps show up in the grid
        // whenever it is redrawn.
        adapter.setItems(FloatingApp.installedApps);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AppClickListener(this));
        grid.setOnItemLongClickListener(new AppLongClickListener(this));

        // This registration pairs with the unregister in onDestroy, so change notices stop once
        // the activity is gone.
        FloatingApp.registerAppListMonitor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same product check guards both setup and clear, so a banner set up here is the one
        // cleared in onPause.
        if (!FloatingApp.isFeatureUnlocked(this, "floating_remove_ads_v2"))
            BannerAds.setup(this, adContainer, adListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!FloatingApp.isFeatureUnlocked(this, "floating_remove_ads_v2"))
            BannerAds.clear(this, adContainer, false);
    }

    @Override
    protected void onDestroy() {
        FloatingApp.unregisterAppListMonitor(this);
        super.onDestroy();
    }

    @Override
    public void onAppsChanged(Context context, Intent intent, boolean added) {
        // Notices may arrive off the UI thread, so the refresh is posted to the UI thread rather
        // than run here.
        runOnUiThread(new AppListRefresher(this));
    }
}
