/*
 * One ship's weapons as its AI sees them, worked out when the AI is built: for each weapon group
 * a WeaponGroupConfig (its reach, the flux a volley costs, whether it waits for a target, whether
 * the AI may switch it off to save flux), and the ranges the maneuvers fight at.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.ai.attack.WeaponGroupConfig;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;

import java.util.LinkedHashMap;
import java.util.Map;

public class Evaluation {
	private Map<WeaponGroup, WeaponGroupConfig> configs = new LinkedHashMap<WeaponGroup, WeaponGroupConfig>();
	private float maxRange = 0f;
	private float optimalNonMissileRange = 0f;

	public Evaluation(Ship ship) {
		float nonMissileSum = 0f;
		float nonMissileWeight = 0f;
		for (int i = 0; i < 5; i++) {
			WeaponGroup group = ship.getWeaponGroup(i);
			if (group == null) continue;

			WeaponGroupConfig config = new WeaponGroupConfig();
			config.setSizeClass(i);
			config.setRank(i);
			boolean allMissiles = !group.getWeapons().isEmpty();
			boolean allPD = !group.getWeapons().isEmpty();
			float fluxCost = 0f;
			float range = 0f;
			for (BeamWeaponSystem weapon : group.getWeapons()) {
				range = Math.max(range, weapon.getRange());
				fluxCost += weapon.getFluxCostToFire();
				boolean missile = weapon.getType() == WeaponAPI.WeaponType.MISSILE;
				if (!missile) allMissiles = false;
				if (!weapon.hasAIHint(WeaponAPI.AIHints.PD)) allPD = false;
				if (!missile && !weapon.hasAIHint(WeaponAPI.AIHints.PD_ONLY)) {
					float weight = weapon.getSize().ordinal() + 1;
					nonMissileSum += weapon.getRange() * weight;
					nonMissileWeight += weight;
				}
			}
			maxRange = Math.max(maxRange, range);
			config.setRange(range);
			config.setFluxCost(fluxCost);
			// missiles are spent on a target, never sprayed; point defence keeps firing whatever the flux
			config.setNeedsTarget(allMissiles);
			config.setReleasable(!allPD);
			config.setSustained(!allMissiles);
			configs.put(group, config);
		}
		optimalNonMissileRange = nonMissileWeight > 0 ? nonMissileSum / nonMissileWeight : maxRange;
	}

	public Map<WeaponGroup, WeaponGroupConfig> getConfigs() {
		return configs;
	}

	public WeaponGroupConfig getConfigFor(WeaponGroup group) {
		return configs.get(group);
	}

	public float getMaxRange() {
		return maxRange;
	}

	/** The reach of the ship's guns and beams, weighted by weapon size. */
	public float getOptimalNonMissileRange() {
		return optimalNonMissileRange;
	}
}
