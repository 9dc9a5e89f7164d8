package com.sysatix.floating.touch;

/**
 * The interface for clients to receive battery change notifications.
 */
public interface BatteryListener {
    /**
     * Called when battery level changed.
     * 
     * @param level
     *            battery level.
     * @param isPlugged
     *            true if the device is plugged in, otherwise false.
     */
    public void onBatteryChanged(int level, boolean isPlugged);
}
