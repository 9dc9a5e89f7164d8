/*
 * Activity base class with a public flag that records destruction.
 */
package com.sysatix.floating.touch;

import android.app.Activity;

/**
 * Base of the app's screens. destroyed turns true in onDestroy, so late callbacks can skip work.
 */
public class BaseActivity extends Activity {
    public boolean destroyed;

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy, so it is already true while the rest of teardown
        // runs.
        destroyed = true;
        super.onDestroy();
    }
}
