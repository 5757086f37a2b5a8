/*
 * Decides which variants a ship pick by role may return.
 */
package com.fs.starfarer.api.fleet;

public interface ShipFilter {
	boolean isAcceptable(String variantId);
}
