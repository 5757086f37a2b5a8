/*
 * What a skill effect acts on; it tells which of SkillEffectSpec's getters applies.
 */
package com.fs.starfarer.api.characters;

public enum SkillEffectType {
	SHIP,
	CHARACTER_STATS,
	FLEET_STATS,
	DESCRIPTION,
	HULLMOD_UNLOCK,
	ABILITY_UNLOCK,
}
