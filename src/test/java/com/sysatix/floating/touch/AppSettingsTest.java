/*
 * Robolectric tests of AppSettings through its singleton and of FloatingApp's feature check. Panel
 * colours come from the chosen scheme with their alpha scaled by the alpha setting. The update
 * check answers true once, then false until the stored time is over a day old. The licence flag
 * opens every product key.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stored settings, the panel colour schemes and the purchase flags behind the feature checks.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private AppSettings settings() {
        return AppSettings.getInstance();
    }

    @Test
    public void panelColoursFollowSchemeAndAlpha() {
        // Alpha 50 halves the scheme colour's alpha, as the expected value below divides it by 2.
        settings().setPanelAlpha(50);
        settings().setPanelColorId(2);
        int blue = context.getResources().getColor(R.color.panel_color_blue_bg);
        assertEquals(Color.argb(Color.alpha(blue) / 2, Color.red(blue), Color.green(blue),
                Color.blue(blue)), settings().getPanelBackgroundColor(context));
        assertEquals(context.getResources().getColor(R.color.panel_color_blue_fg),
                settings().getPanelForegroundColor(context));

        // A custom scheme's alpha 0x80 is halved to 0x40 too, and background and foreground both
        // use the custom value.
        settings().setPanelCusColorValue(5, 0x80FF0000);
        settings().setPanelColorId(5);
        assertEquals(0x40FF0000, settings().getPanelBackgroundColor(context));
        assertEquals(0x40FF0000, settings().getPanelForegroundColor(context));
    }

    @Test
    public void updateCheckRunsOncePerDay() {
        // A fresh state answers true on the first check and false straight after.
        assertTrue(settings().shouldCheckUpdate());
        assertFalse(settings().shouldCheckUpdate());
        // Moves create_time one millisecond more than a day back, so the next check is due again.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("create_time", System.currentTimeMillis() - 86400001L).commit();
        assertTrue(settings().shouldCheckUpdate());
    }

    @Test
    public void licenceUnlocksEveryFeature() {
        // One product's flag unlocks only that product.
        settings().putFlag(ProductInfo.KEY_PANEL_COLOR, true);
        assertTrue(FloatingApp.isFeatureUnlocked(context, ProductInfo.KEY_PANEL_COLOR));
        assertFalse(FloatingApp.isFeatureUnlocked(context, ProductInfo.KEY_REMOVE_ADS));

        // With the licence flag, every key in productKeys must report unlocked; the assertion
        // message names any that does not.
        settings().putFlag(ProductInfo.KEY_LICENSE, true);
        for (String key : ProductInfo.productKeys) {
            assertTrue(key, FloatingApp.isFeatureUnlocked(context, key));
        }
    }
}
