/*
 * One ship or fighter wing in a fleet, built on a hull variant.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

public class FleetMember implements FleetMemberAPI {
	private HullVariantSpec variant;
	/** The side the member fights on. */
	private int owner;
	private FleetMemberType type;
	private PersonAPI captain;
	/** Unique per member; control groups remember members by it. */
	private String id = Misc.genUID();

	public FleetMember(int owner, String variantId, FleetMemberType type) {
		this(owner, SpecStore.getSpec(HullVariantSpec.class, variantId), type);
	}

	public FleetMember(int owner, HullVariantSpec variant, FleetMemberType type) {
		this.owner = owner;
		this.variant = variant;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public HullVariantSpec getVariant() {
		return variant;
	}

	public HullSpec getHullSpec() {
		return variant.getHullSpec();
	}

	public boolean isFighterWing() {
		return variant.isFighter();
	}

	public int getFleetPointCost() {
		return getHullSpec().getFleetPoints();
	}

	public void setCaptain(PersonAPI captain) {
		this.captain = captain;
	}
}
