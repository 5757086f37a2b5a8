/*
 * A skill effect script that changes the stats of the whole fleet.
 */
package com.fs.starfarer.api.characters;

public interface FleetStatsSkillEffect {
}
