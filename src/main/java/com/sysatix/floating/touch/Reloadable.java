/*
 * Single-method interface whose implementers supply a no-argument reload operation.
 */
package com.sysatix.floating.touch;

public interface Reloadable {
    void reload();
}
