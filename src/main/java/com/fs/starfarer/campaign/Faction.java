/*
 * A faction of the sector: its spec, its standing with every other faction (a value from -1 to 1,
 * read as a RepLevel), custom flags, a memory, and ship picking by role from the spec's variants.
 * NO_FACTION stands for "owned by nobody"; it and "neutral" count as neutral factions.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.fleet.ShipFilter;
import com.fs.starfarer.api.fleet.ShipRolePick;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Faction implements FactionAPI, DoNotObfuscate {
	public static final Faction NO_FACTION = new Faction(new FactionSpec("no_faction", "无"));

	private FactionSpec spec;
	private Map<String, Float> relationships = new HashMap<String, Float>();
	private Map<String, Boolean> customBooleans = new HashMap<String, Boolean>();
	private Memory memory;

	public Faction(FactionSpec spec) {
		this.spec = spec;
	}

	public String getId() {
		return spec.getId();
	}

	public FactionSpec getSpec() {
		return spec;
	}

	public String getDisplayName() {
		return spec.getDisplayName();
	}

	public String getEntityNamePrefix() {
		return spec.getEntityNamePrefix();
	}

	public Color getColor() {
		return spec.getBaseUIColor();
	}

	public Color getBaseUIColor() {
		return spec.getBaseUIColor();
	}

	public Color getSecondaryUIColor() {
		return spec.getSecondaryUIColor();
	}

	public int getSecondarySegments() {
		return spec.getSecondarySegments();
	}

	public float getTariffFraction() {
		return spec.getTariffFraction();
	}

	public boolean isNeutralFaction() {
		return this == NO_FACTION || "neutral".equals(getId());
	}

	public boolean getCustomBoolean(String key) {
		Boolean value = customBooleans.get(key);
		return value != null && value;
	}

	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) memory = new Memory();
		return memory;
	}

	public MemoryAPI getMemory() {
		return getMemoryWithoutUpdate();
	}

	/** A faction stands at 1 with itself and at 0 with any faction it has no value for. */
	public float getRelationship(String factionId) {
		if (getId().equals(factionId)) return 1f;
		Float rel = relationships.get(factionId);
		return rel == null ? 0f : rel;
	}

	/** Sets the standing on both sides, clamped to -1..1. */
	public void setRelationship(String factionId, float rel) {
		rel = Math.max(-1f, Math.min(1f, rel));
		relationships.put(factionId, rel);
		Faction other = CampaignEngine.getInstance().getFaction(factionId);
		if (other != null && other != this) other.relationships.put(getId(), rel);
	}

	/** The level a standing falls in: -0.5 and below hostile, up to -0.1 suspicious, up to 0.1 neutral, below 0.5 favorable, below 0.75 friendly, then cooperative. */
	public static RepLevel getLevelFor(float rel) {
		if (rel <= -0.5f) return RepLevel.HOSTILE;
		if (rel < -0.1f) return RepLevel.SUSPICIOUS;
		if (rel <= 0.1f) return RepLevel.NEUTRAL;
		if (rel < 0.5f) return RepLevel.FAVORABLE;
		if (rel < 0.75f) return RepLevel.FRIENDLY;
		return RepLevel.COOPERATIVE;
	}

	public RepLevel getRelationshipLevel(String factionId) {
		return getLevelFor(getRelationship(factionId));
	}

	/** RepLevel runs from worst to best, so "at worst" means that level or a better one. */
	public boolean isAtWorst(String factionId, RepLevel level) {
		return getRelationshipLevel(factionId).ordinal() >= level.ordinal();
	}

	public boolean isAtBest(String factionId, RepLevel level) {
		return getRelationshipLevel(factionId).ordinal() <= level.ordinal();
	}

	public boolean isAtWorst(FactionAPI other, RepLevel level) {
		return isAtWorst(((Faction) other).getId(), level);
	}

	public boolean isAtBest(FactionAPI other, RepLevel level) {
		return isAtBest(((Faction) other).getId(), level);
	}

	public void advance(float amount) {
		if (memory != null) memory.advance(amount);
	}

	/**
	 * One ship for the role, drawn at random from the spec's variants of that role that the
	 * filter accepts; empty when there is none. Quality does not narrow the choice.
	 */
	public List<ShipRolePick> pickShip(String role, ShipFilter filter, float quality, Random random) {
		List<String> variants = new ArrayList<String>();
		for (String variantId : spec.getVariantsForRole(role)) {
			if (filter == null || filter.isAcceptable(variantId)) variants.add(variantId);
		}
		List<ShipRolePick> result = new ArrayList<ShipRolePick>();
		if (variants.isEmpty()) return result;
		if (random == null) random = new Random();
		result.add(new ShipRolePick(variants.get(random.nextInt(variants.size()))));
		return result;
	}

	/** Adds the picked ship to the fleet; returns its fleet points, 0 when the role has no ship. */
	public float pickShipAndAddToFleet(String role, float quality, CampaignFleetAPI fleet) {
		float points = 0f;
		for (ShipRolePick pick : pickShip(role, null, quality, null)) {
			FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, pick.variantId);
			((CampaignFleet) fleet).getFleetData().addFleetMember(member);
			points += member.getFleetPointCost();
		}
		return points;
	}
}
