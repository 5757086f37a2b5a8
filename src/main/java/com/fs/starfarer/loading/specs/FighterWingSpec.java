/*
 * Holds the data for one fighter wing (size, role, formation, ranges, costs, rarity, tags and
 * tier), filled through setters and read through the API interface. Each role check compares the
 * single role field with one WingRole constant. So at most one of them is true, and all are false
 * while role is null or some other value. getVariant does not keep a variant; it resolves the
 * stored variant id through SpecStore on every call.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.FormationType;
import com.fs.starfarer.api.loading.WingRole;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

import java.util.HashSet;
import java.util.Set;

public class FighterWingSpec implements DoNotObfuscate, FighterWingSpecAPI {
	
	private int numFighters;
	private FormationType formation;
	private WingRole role;  // FIGHTER, INTERCEPTOR, ASSAULT, SUPPORT, BOMBER, etc.
	private String roleDesc;
	private String variantId;
	private String id;
	private float refitTime;
	private int fleetPoints;
	private float baseValue;
	private float range;
	private float attackRunRange;
	/**
	 * Rarity starts at 1 when setRarity is never called, while the other numeric fields start at
	 * zero.
	 */
	private float rarity = 1f;
	private float opCost;

	/**
	 * Created with the object, so addTag and hasTag never meet a null set; adding a tag twice
	 * leaves one entry.
	 */
	private Set<String> tags = new HashSet<String>();
	private int tier;
	
	public float getRarity() {
		return rarity;
	}
	public void setRarity(float rarity) {
		this.rarity = rarity;
	}
	public String getRoleDesc() {
		return roleDesc;
	}
	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}
	public float getOpCost() {
		return opCost;
	}
	public void setOpCost(float opCost) {
		this.opCost = opCost;
	}
	/**
	 * A null role falls through to false here, as in the other role checks.
	 */
	public boolean isBomber() {
		if (role == WingRole.BOMBER) return true;
		return false;
	}
	
	public float getRange() {
		return range;
	}
	public void setRange(float range) {
		this.range = range;
	}
	public float getAttackRunRange() {
		return attackRunRange;
	}
	public void setAttackRunRange(float attackRunRange) {
		this.attackRunRange = attackRunRange;
	}
	
	public boolean isAssault() {
		if (role == WingRole.ASSAULT) return true;
		return false;
	}
	public boolean isSupport() {
		if (role == WingRole.SUPPORT) return true;
		return false;
	}
	public boolean isInterceptor() {
		if (role == WingRole.INTERCEPTOR) return true;
		return false;
	}
	
	// a wing without positive range always stays as escort
	public boolean isAlwaysEscort() {
		// The test is <= 0, so a spec whose setRange was never called (range 0) or that has a
		// negative range reports true.
		if (range <= 0) return true;
		return false;
	}
	public boolean isRegularFighter() {
		if (role == WingRole.FIGHTER) return true;
		return false;
	}


	public WingRole getRole() {
		return role;
	}

	public void setRole(WingRole role) {
		this.role = role;
	}

	public FormationType getFormation() {
		return formation;
	}

	public void setFormation(FormationType formation) {
		this.formation = formation;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getNumFighters() {
		return numFighters;
	}

	public void setNumFighters(int numFighters) {
		this.numFighters = numFighters;
	}

	public String getVariantId() {
		return variantId;
	}
	
	/**
	 * Each call returns whatever SpecStore holds for variantId at that moment, so changing the id
	 * through setVariantId changes what later calls return.
	 */
	public HullVariantSpec getVariant() {
		return SpecStore.getSpec(HullVariantSpec.class, variantId);
	}

	public void setVariantId(String variantId) {
		this.variantId = variantId;
	}

	public float getRefitTime() {
		return refitTime;
	}

	public void setRefitTime(float refitTime) {
		this.refitTime = refitTime;
	}

	public int getFleetPoints() {
		return fleetPoints;
	}

	public void setFleetPoints(int fleetPoints) {
		this.fleetPoints = fleetPoints;
	}

	public float getBaseValue() {
		return baseValue;
	}

	public void setBaseValue(float baseValue) {
		this.baseValue = baseValue;
	}
	
	/**
	 * Returns the live set, not a copy, so changes a caller makes to it are seen by hasTag.
	 */
	public Set<String> getTags() {
		return tags;
	}
	
	public void addTag(String tag) {
		tags.add(tag);
	}
	
	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}
	
	public int getTier() {
		return tier;
	}
	public void setTier(int tier) {
		this.tier = tier;
	}
}
