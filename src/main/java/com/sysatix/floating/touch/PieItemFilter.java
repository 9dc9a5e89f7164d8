package com.sysatix.floating.touch;

/**
 * Lets callers test a pie item with separate accept and reject checks.
 */
public interface PieItemFilter {
	public abstract boolean accept(PieItem item);

	public abstract boolean reject(PieItem item);
}
