/*
 * A skill effect script that changes the ships of the skilled officer or fleet.
 */
package com.fs.starfarer.api.characters;

public interface ShipSkillEffect {
}
