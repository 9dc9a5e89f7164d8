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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Buying a feature from the editor and from the settings screen against the store stand-in:
 * unpaid, the flow ends locked; once the store lists the product as owned, it unlocks, is stored
 * and the interrupted action carries on.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    // The store's owned list is process-wide: start and end each test with nothing owned.
    @Before
    @After
    public void nothingOwned() {
        FloatingApp.currentProduct = null;
        for (String key : ProductInfo.productKeys) {
            InAppBillingService.setOwned(key, false);
        }
    }

    private static boolean unlocked(String key) {
        return FloatingApp.isFeatureUnlocked(RuntimeEnvironment.getApplication(), key);
    }

    /** Runs the store's posted answers; asserts the buy click showed the progress dialog first. */
    private static void runStore() {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
    }

    private static FloatingCusPage openEditor() {
        FloatingCusPage page = Robolectric.buildActivity(FloatingCusPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void editorColourBuyEndsLocked() {
        FloatingCusPage page = openEditor();
        page.quickTipView.performClick();
        runStore();
        // The purchase flow ran for the colour product and ended unpaid.
        assertEquals(ProductInfo.KEY_PANEL_COLOR, FloatingApp.currentProduct.key);
        assertNull(FloatingApp.iabHelper);
        assertFalse(unlocked(ProductInfo.KEY_PANEL_COLOR));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void editorColourOwnedUnlocksAndOpensPicker() {
        FloatingCusPage page = openEditor();
        InAppBillingService.setOwned(ProductInfo.KEY_PANEL_COLOR, true);
        page.quickTipView.performClick();
        runStore();
        assertTrue(unlocked(ProductInfo.KEY_PANEL_COLOR));
        assertTrue(AppSettings.getInstance().getPurchasedFeatures()
                .contains(ProductInfo.KEY_PANEL_COLOR));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertTrue(picker.findViewById(R.id.lcp_picker) != null);
    }

    @Test
    public void settingsCustomClickBuyEndsLocked() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.customClickRow.performClick();
        runStore();
        assertEquals(ProductInfo.KEY_TASK_CLOSE, FloatingApp.currentProduct.key);
        assertFalse(unlocked(ProductInfo.KEY_TASK_CLOSE));
        assertEquals(0, ((ViewAnimator) settings.findViewById(R.id.view_animator))
                .getDisplayedChild());
    }

    @Test
    public void settingsCustomClickOwnedUnlocksAndOpensPage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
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
        assertTrue(unlocked(ProductInfo.KEY_REMOVE_ADS));
        assertFalse(unlocked(ProductInfo.KEY_PANEL_COLOR));
    }
}
