/*
 * A weapon definition: its type, size and AI hints.
 */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.WeaponAPI;

import java.util.EnumSet;

public interface WeaponSpecAPI {
	WeaponAPI.WeaponType getType();

	WeaponAPI.WeaponSize getSize();

	EnumSet<WeaponAPI.AIHints> getAIHints();
}
