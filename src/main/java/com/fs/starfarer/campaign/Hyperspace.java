/*
 * Hyperspace: the one location between the star systems.
 */
package com.fs.starfarer.campaign;

public class Hyperspace extends BaseLocation {
	public boolean isHyperspace() {
		return true;
	}
}
