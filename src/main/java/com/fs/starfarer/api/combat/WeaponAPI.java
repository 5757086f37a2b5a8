/*
 * A weapon mounted on a ship; holds the weapon type, size and AI hint names used by specs and slots.
 */
package com.fs.starfarer.api.combat;

public interface WeaponAPI {

	public static enum WeaponType {
		BALLISTIC,
		ENERGY,
		MISSILE,
		UNIVERSAL,
		HYBRID,
		SYNERGY,
		COMPOSITE,
		BUILT_IN,
		DECORATIVE,
		SYSTEM,
		LAUNCH_BAY,
		STATION_MODULE,
	}

	public static enum WeaponSize {
		SMALL,
		MEDIUM,
		LARGE,
	}

	public static enum AIHints {
		PD,
		PD_ONLY,
		STRIKE,
		SYSTEM,
		DO_NOT_AIM,
		GUIDED_POOR,
		USE_VS_FRIGATES,
	}

	WeaponSize getSize();
}
