/*
 * Settings one ship AI runs with: how far it lets its flux climb before it backs off, and before
 * it keeps its shield down.
 */
package com.fs.starfarer.api.combat;

public class ShipAIConfig {
	/** Flux level at which the ship stops pressing the attack and backs away to vent. */
	public float backOffFluxLevel = 0.8f;
	/** Above this flux level the shield stays down unless a hit is coming. */
	public float shieldFluxLevel = 0.95f;
}
