/*
 * Robolectric tests of buying from SettingsActivity and of the owned-product check posted at app
 * start, with InAppBillingService.setOwned deciding what the store reports. Store answers are
 * posted to the main looper, so a flow only ends when the tests idle it. The first test clicks the
 * custom click row twice. Unowned, the product is recorded, stays locked, the helper is cleared
 * and the animator keeps its first child. Owned, it unlocks, is stored among purchased features
 * and the animator moves on.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ViewAnimator;

import com.android.vending.billing.InAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Buying a feature from the settings screen against the store stand-in (the editor's buy buttons
 * are driven in FloatingCusPageTest): unpaid, the flow ends locked; once the store lists the
 * product as owned, it unlocks, is stored and the interrupted action carries on.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Before
    public void noProductYet() {
        // currentProduct is static, so each test starts with none set.
        FloatingApp.currentProduct = null;
    }

    private static boolean unlocked(String key) {
        return FloatingApp.isFeatureUnlocked(RuntimeEnvironment.getApplication(), key);
    }

    /** Runs the store's posted answers; asserts the buy click showed the progress dialog first. */
    private static void runStore() {
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog must already show before the looper runs, which proves it opened on the click
        // itself.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // Closed once the answers ran, whatever their outcome.
        assertFalse(progress.isShowing());
    }

    @Test
    public void settingsCustomClickBuyEndsLockedUntilOwned() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.customClickRow.performClick();
        runStore();
        assertEquals(ProductInfo.KEY_TASK_CLOSE, FloatingApp.currentProduct.key);
        // A flow that ends locked leaves no helper behind.
        assertNull(FloatingApp.iabHelper);
        assertFalse(unlocked(ProductInfo.KEY_TASK_CLOSE));
        // The animator stays on child 0 because the locked action did not run.
        assertEquals(0, ((ViewAnimator) settings.findViewById(R.id.view_animator))
                .getDisplayedChild());

        // Marks the product owned, so the second click finds it and completes.
        InAppBillingService.setOwned(ProductInfo.KEY_TASK_CLOSE, true);
        settings.customClickRow.performClick();
        runStore();
        assertTrue(unlocked(ProductInfo.KEY_TASK_CLOSE));
        assertTrue(AppSettings.getInstance().getPurchasedFeatures()
                .contains(ProductInfo.KEY_TASK_CLOSE));
        assertEquals(1, ((ViewAnimator) settings.findViewById(R.id.view_animator))
                .getDisplayedChild());
    }

    @Test
    public void startRefreshRecordsOwnedProducts() {
        // The app's start posted its store setup; the store now lists remove-ads as owned.
        InAppBillingService.setOwned(ProductInfo.KEY_REMOVE_ADS, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Only products the store lists as owned unlock; panel colour stays locked.
        assertTrue(unlocked(ProductInfo.KEY_REMOVE_ADS));
        assertFalse(unlocked(ProductInfo.KEY_PANEL_COLOR));
    }
}
