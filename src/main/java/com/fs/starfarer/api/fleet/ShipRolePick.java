/*
 * One pick of a ship for a fleet role: the variant chosen.
 */
package com.fs.starfarer.api.fleet;

public class ShipRolePick {
	public String variantId;

	public ShipRolePick(String variantId) {
		this.variantId = variantId;
	}
}
