/*
 * Shows a full-screen light toggle. On devices that report a camera flash, it starts
 * GalaxyTorchService in onCreate and again in onDestroy and shows the flash artwork. On other
 * devices it raises the window brightness to maximum and uses a white background as the light. A
 * receiver for the toggle_torch broadcast action is registered in onCreate and unregistered in
 * onDestroy, and onClick simply finishes the activity.
 */
package com.sysatix.floating.touch;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class TorchActivity extends Activity {

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it lives exactly as
     * long as this activity.
     */
    private TorchToggleReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // Set up the receiver
        receiver = new TorchToggleReceiver(this);
        ImageView v = (ImageView) findViewById(R.id.flash_toggle);
        // The toggle's parent view receives the background, either the flash artwork or plain
        // white.
        View background = (View) v.getParent();

        // Set up receiver to toggle itself
        IntentFilter filter = new IntentFilter("toggle_torch");
        registerReceiver(receiver, filter);

        // Modify light icon
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            startService(new Intent(this, GalaxyTorchService.class));
            v.setImageResource(R.drawable.flashlight_high_toggle);
            background.setBackgroundDrawable(applyTileMode(getResources().getDrawable(R.drawable.flashlight_background_with_info)));
        }
        else {
            // Max the screen brightness
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // 1f is the top of the 0 to 1 screenBrightness range, and it applies only while this
            // window is showing.
            layoutParams.screenBrightness = 1f;
            getWindow().setAttributes(layoutParams);

            // Use the screen as the light source
            v.setImageResource(R.drawable.flashlight_toggle);
            background.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Notify the torch service again when leaving
        unregisterReceiver(receiver);
        // Uses the same feature check as onCreate, so the service is started here only on devices
        // where it was started there.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            startService(new Intent(this, GalaxyTorchService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.startSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.endSession(this);
    }

    /**
     * Only before Honeycomb, and only for a BitmapDrawable, does it set the bitmap's current tile
     * modes onto it again. Any other drawable, including null, is returned unchanged.
     */
    public static Drawable applyTileMode(Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && drawable != null && drawable instanceof BitmapDrawable) {
            //noinspection ConstantConditions
            ((BitmapDrawable) drawable).setTileModeXY(((BitmapDrawable) drawable).getTileModeX(),
                    ((BitmapDrawable) drawable).getTileModeY());
        }

        return drawable;
    }

    public void onClick(View view) {
        // Close the torch screen
        finish();
    }
}
