/*
 * A ship system's definition (data/shipsystems/<id>.system): which system class runs it, its
 * timing (charge-in, active, charge-out, cooldown), flux cost, the stat changes it makes while on,
 * and the settings its class reads.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.WeaponAPI;

import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built from one parsed system file.
 */
public class ShipSystemSpec {
	private String id;
	private String name;
	private String systemClass;
	private float in, active, out, cooldown;
	private float fluxCost;
	/**
	 * These initial values are always overwritten by the constructor, whose defaults match them.
	 */
	private float maxSpeedFlat, accelerationMult = 1f, turnRateMult = 1f;
	private boolean clampMaxSpeedAfter, clampTurnRateAfter;
	private float flameoutOnImpactChance;
	private EnumSet<WeaponAPI.WeaponType> weaponTypes = EnumSet.noneOf(WeaponAPI.WeaponType.class);

	public ShipSystemSpec(JSONObject json) throws JSONException {
		// Both "id" and "systemClass" are required: getString throws JSONException when either is
		// missing.
		id = json.getString("id");
		// A system file without "name" shows its id instead.
		name = json.optString("name", id);
		systemClass = json.getString("systemClass");
		in = (float) json.optDouble("in", 0);
		// Every timing and the flux cost default to 0 when their key is absent.
		active = (float) json.optDouble("active", 0);
		out = (float) json.optDouble("out", 0);
		cooldown = (float) json.optDouble("cooldown", 0);
		fluxCost = (float) json.optDouble("fluxCost", 0);
		maxSpeedFlat = (float) json.optDouble("maxSpeedFlat", 0);
		// The multipliers default to 1, so a stat multiplied by them is unchanged when the key is
		// absent.
		accelerationMult = (float) json.optDouble("accelerationMult", 1);
		turnRateMult = (float) json.optDouble("turnRateMult", 1);
		// Both default to false.
		clampMaxSpeedAfter = json.optBoolean("clampMaxSpeedAfter", false);
		clampTurnRateAfter = json.optBoolean("clampTurnRateAfter", false);
		flameoutOnImpactChance = (float) json.optDouble("flameoutOnImpactChance", 0);
		JSONArray types = json.optJSONArray("weaponTypes");
		// A missing "weaponTypes" array leaves the set empty.
		if (types != null) {
			for (int i = 0; i < types.length(); i++) {
				// Each entry must spell a WeaponType constant exactly, case included. Otherwise
				// valueOf throws IllegalArgumentException and the whole system fails to load.
				// Repeated entries are stored once.
				weaponTypes.add(WeaponAPI.WeaponType.valueOf(types.getString(i)));
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSystemClass() {
		return systemClass;
	}

	/** Seconds the system takes to come on. */
	public float getIn() {
		return in;
	}

	public float getActive() {
		return active;
	}

	public float getOut() {
		return out;
	}

	public float getCooldown() {
		return cooldown;
	}

	public float getFluxCost() {
		return fluxCost;
	}

	public float getMaxSpeedFlat() {
		return maxSpeedFlat;
	}

	public float getAccelerationMult() {
		return accelerationMult;
	}

	public float getTurnRateMult() {
		return turnRateMult;
	}

	public boolean isClampMaxSpeedAfter() {
		return clampMaxSpeedAfter;
	}

	public boolean isClampTurnRateAfter() {
		return clampTurnRateAfter;
	}

	public float getFlameoutOnImpactChance() {
		return flameoutOnImpactChance;
	}

	public EnumSet<WeaponAPI.WeaponType> getWeaponTypes() {
		// Live set: changes made through it affect this spec.
		return weaponTypes;
	}
}
