/*
 * Keeps one process-wide banner AdView in static fields. initialize creates it and starts its
 * request, setup attaches it to a container and sizes it, and clear detaches it and can rebuild
 * it. setup does nothing before initialize has run.
 */
package com.sysatix.floating.touch.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysatix.floating.touch.Logger;
import com.sysatix.floating.touch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAds {
    private static AdView adView;
    private static Activity activity;

    public static boolean isInitialized() {
    	return adView != null;
    }
    
    public static void initialize(Activity act) {
    	// Later calls are ignored while a view exists, so the first activity passed is the one
    	// kept for rebuilds.
    	if (act != null && adView == null) {
	        adView = new AdView(act);
	        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

	        AdRequest adRequest = new AdRequest.Builder().build();
	        
	        BannerAds.activity = act;
	
	        adView.setAdSize(AdSize.BANNER);
	        adView.loadAd(adRequest);
	        
	        Logger.logError("fs", "initStaticAdView staticAdView = " + adView);
    	}
    }
    
    public static void setup(Context context, ViewGroup adContainer, AdListener listener) {
        Logger.logError("fs", "setupBannerAds staticAdView = " + adView);
        Logger.logError("fs", "setupBannerAds adContainer = " + adContainer);
        // The parent check prevents attaching the view while it still sits in another container.
        if (adView != null && adView.getParent() == null && adContainer != null) {
            // show
            adContainer.setVisibility(ViewGroup.VISIBLE);
            adContainer.addView(adView);
            adView.setAdListener(listener);
            refreshHeight(context, adContainer);
        }
    }
    
    public static void refreshHeight(Context context, ViewGroup adContainer) {
        int height = 0;
        try {
            // Banner height converted to pixels; the dimension resource is used only if that call
            // throws.
            height = AdSize.BANNER.getHeightInPixels(context);
        } catch (Exception e) {
            e.printStackTrace();
            height = context.getResources().getDimensionPixelOffset(R.dimen.boat_ad_view_height);
        }
        // Assumes the container already has layout params, since the height is written straight
        // into them.
        android.view.ViewGroup.LayoutParams params = adContainer.getLayoutParams();
        params.height = height;
        Logger.logError("fs", "refresh adview container height = " + height);
        adContainer.setLayoutParams(params);
    }
    
    public static void clear(Context context, ViewGroup adContainer, boolean clearView) {
        Logger.logError("fs", "clearBannerAds adContainer = " + adContainer + " clearView = " + clearView);
        if (adView != null && adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(ViewGroup.GONE);
        }
        if (clearView) {
            Logger.logError("fs", "clearBannerAds clearView ");
            // The old view is dropped, not destroyed; initialize then builds and loads a new one
            // only if an activity was stored.
            adView = null;
            initialize(activity);
        }
    }
    
    public static View getAdView() {
        // Returns the containing view, not the AdView, or null when it is detached.
        return adView != null ? (View)adView.getParent() : null;
    }
}
