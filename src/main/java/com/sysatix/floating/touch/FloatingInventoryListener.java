/*
 * Forwards the result of an in-app billing inventory query, with the inventory itself, to
 * FloatingApp.handleInventory.
 */
package com.sysatix.floating.touch;

import com.sysatix.floating.touch.billing.IabResult;
import com.sysatix.floating.touch.billing.Inventory;
import com.sysatix.floating.touch.billing.InventoryListener;

class FloatingInventoryListener implements InventoryListener {
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        FloatingApp.handleInventory(result, inventory);
    }
}
