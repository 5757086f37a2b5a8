/*
 * A hull mod: its id, ordnance point cost by hull size, tags, whether it is hidden, and the effect
 * script it applies.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;

import java.util.HashSet;
import java.util.Set;

public class HullModSpec implements HullModSpecAPI {
	private String id;
	private float costFrigate, costDestroyer, costCruiser, costCapital;
	private Set<String> tags = new HashSet<String>();
	private boolean hiddenEverywhere;
	private HullModEffect effect;
	private String displayName;

	public HullModSpec(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getId() {
		return id;
	}

	/** Hull mod values are not read yet, so a mod spec is worth 0. */
	public float getBaseValue() {
		return 0f;
	}

	public HullModEffect getEffect() {
		return effect;
	}

	public boolean isHiddenEverywhere() {
		return hiddenEverywhere;
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	public int getCostFor(HullVariantSpec variant) {
		return getCostFor(variant.getHullSize());
	}

	/** Fighters and hulls of no listed size cost nothing. */
	public int getCostFor(ShipAPI.HullSize size) {
		switch (size) {
		case FRIGATE: return (int) costFrigate;
		case DESTROYER: return (int) costDestroyer;
		case CRUISER: return (int) costCruiser;
		case CAPITAL_SHIP: return (int) costCapital;
		default: return 0;
		}
	}
}
