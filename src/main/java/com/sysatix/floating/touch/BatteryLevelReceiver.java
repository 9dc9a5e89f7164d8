/*
 * Tracks the battery level and plugged state from the sticky battery-changed broadcast and pushes
 * them into registered image views, text views and listeners. The constructor registers the
 * receiver and seeds the state from the sticky intent it gets back. Each later broadcast refreshes
 * the state, redraws every view and then notifies the listeners. Views are refreshed as soon as
 * they are added, while listeners only hear of later changes. Call unregister when done, since the
 * registration is held on the given context.
 */
package com.sysatix.floating.touch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BatteryLevelReceiver extends BroadcastReceiver {
    private ArrayList imageViews = new ArrayList();
    private ArrayList textViews = new ArrayList();
    private ArrayList listeners = new ArrayList();
    private int level;
    private boolean isPlugged;
    Context context;

    /**
     * Constructor.
     * 
     * @param context
     */
    public BatteryLevelReceiver(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // registerReceiver returns the last sticky battery intent, if any, so the fields start
        // with current values instead of waiting for the next broadcast; with no intent they stay
        // 0 and false.
        Intent intent = context.registerReceiver(this, filter);
        if (null != intent) {
            this.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 50);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            this.isPlugged = plugged != 0 ? true : false;
        }
    }

    public void unregister() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException;
        // swallowing it makes repeated calls harmless.
        try {
            this.context.unregisterReceiver(this);
        } catch (Exception e) {
            // Ignore it
        }
    }

    /**
     * Add a level image view.
     * 
     * @param imageView
     */
    public void addImageView(ImageView imageView) {
        imageViews.add(imageView);
        updateViews();
    }

    /**
     * Add a text view.
     * 
     * @param textView
     */
    public void addTextView(TextView textView) {
        textViews.add(textView);
        updateViews();
    }

    /**
     * Add a listener
     * 
     * @param batteryListener
     */
    public void addListener(BatteryListener batteryListener) {
        // A listener is not called when added; it gets the next change. Duplicates are kept and
        // are called once per entry.
        listeners.add(batteryListener);
    }

    /**
     * Remove a listener
     * 
     * @param batteryListener
     */
    public void removeListener(BatteryListener batteryListener) {
        listeners.remove(batteryListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            isPlugged = plugged != 0 ? true : false;
            updateViews();
            // Listeners run after the views are updated, so they see views that already show the
            // new level.
            for (BatteryListener listener : (ArrayList<BatteryListener>) listeners) {
                listener.onBatteryChanged(level, isPlugged);
            }
        }
    }

    private void updateViews() {
        int resId = isPlugged ? R.drawable.battery_charging_bg
                : R.drawable.battery_discharging_bg;
        int count = imageViews.size();
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) (imageViews.get(i));
            imageView.setImageResource(resId);
            // The raw EXTRA_LEVEL value becomes the drawable level with no scaling against
            // EXTRA_SCALE, e.g. level 42 gives image level 42.
            imageView.setImageLevel(level);
        }
        count = textViews.size();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) (textViews.get(i));
            // The text is the bare number with no percent sign, e.g. "42".
            String str = "" + level;
            textView.setText(str);
        }
    }
}
