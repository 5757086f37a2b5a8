/*
 * One ship or fighter wing in a fleet, built on a hull variant.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.loading.specs.HullVariantSpec;

public class FleetMember {
	private HullVariantSpec variant;

	public HullVariantSpec getVariant() {
		return variant;
	}

	public boolean isFighterWing() {
		return variant.isFighter();
	}
}
