/*
 * Reputation levels between factions, in order from worst to best (compare by ordinal).
 */
package com.fs.starfarer.api.campaign;

public enum RepLevel {
	HOSTILE,
	SUSPICIOUS,
	NEUTRAL,
	FAVORABLE,
	FRIENDLY,
	COOPERATIVE,
}
