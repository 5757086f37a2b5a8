/*
 * A hull definition as the rest of the game sees it; holds the hull hint names and the shield spec
 * view.
 */
package com.fs.starfarer.api.combat;

public interface ShipHullSpecAPI {
	String getHullId();

	public static enum ShipTypeHints {
		CARRIER,
		COMBAT,
		CIVILIAN,
		FREIGHTER,
		TANKER,
		LINER,
		STATION,
		SHIP_WITH_MODULES,
	}

	public interface ShieldSpecAPI {
		ShieldAPI.ShieldType getType();
	}
}
