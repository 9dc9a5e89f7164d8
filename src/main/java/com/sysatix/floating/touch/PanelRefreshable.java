/*
 * Single-method callback: SettingsActivity implements it and registers itself with FloatingApp so
 * that refreshPanels can be invoked on it.
 */
package com.sysatix.floating.touch;

public interface PanelRefreshable {
    void refreshPanels();
}
