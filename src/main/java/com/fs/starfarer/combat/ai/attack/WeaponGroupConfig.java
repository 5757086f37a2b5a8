/*
 * Plain settings holder for one weapon group's AI behaviour, read by WeaponGroupController. There,
 * sizeClass selects the group and fluxCost sets how many firings the available flux allows.
 * needsTarget forces the group on whenever a reticle exists, and releasable lets the flux and
 * AI-flag checks switch the group off or ignore energy.
 */
package com.fs.starfarer.combat.ai.attack;

public class WeaponGroupConfig {
	private boolean needsTarget = false;
	/**
	 * Defaults to false like the other unset booleans.
	 */
	private boolean ignoreFlux;
	private boolean releasable = false;
	private boolean sustained = false;
	private boolean priority = false;
	private int burstCount;
	private int ammoReserve;
	private int rank;
	private boolean aimWhileMoving;
	/**
	 * Defaults to Float.MAX_VALUE, meaning no limit until set.
	 */
	private float fluxLimit = Float.MAX_VALUE;
	private float cooldown = 0f;
	/**
	 * Divided into the ship's available flux; zero or less falls back to 30 turns in the
	 * controller.
	 */
	private float fluxCost;
	private float range;
	/**
	 * Passed to the ship's getWeaponGroup; a value with no matching group makes the controller
	 * skip this config.
	 */
	private int sizeClass;
	
	public boolean isNeedsTarget() {
		return needsTarget;
	}
	public void setNeedsTarget(boolean needsTarget) {
		this.needsTarget = needsTarget;
	}
	/**
	 * When false, the controller enables the group regardless of energy and never switches it off
	 * under DO_NOT_USE_FLUX or DO_NOT_AUTOFIRE_NON_ESSENTIAL_GROUPS.
	 */
	public boolean isReleasable() {
		return releasable;
	}
	public void setReleasable(boolean releasable) {
		this.releasable = releasable;
	}
	
	public float getFluxLimit() {
		return fluxLimit;
	}
	public void setFluxLimit(float fluxLimit) {
		this.fluxLimit = fluxLimit;
	}
	public float getCooldown() {
		return cooldown;
	}
	public void setCooldown(float cooldown) {
		this.cooldown = cooldown;
	}
	
	public int getBurstCount() {
		return burstCount;
	}
	public void setBurstCount(int burstCount) {
		this.burstCount = burstCount;
	}
	
	public int getAmmoReserve() {
		return ammoReserve;
	}
	public void setAmmoReserve(int ammoReserve) {
		this.ammoReserve = ammoReserve;
	}
	
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public int getSizeClass() {
		return sizeClass;
	}
	public void setSizeClass(int sizeClass) {
		this.sizeClass = sizeClass;
	}
	public boolean isSustained() {
		return sustained;
	}
	public void setSustained(boolean sustained) {
		this.sustained = sustained;
	}
	public boolean isIgnoreFlux() {
		return ignoreFlux;
	}
	public void setIgnoreFlux(boolean ignoreFlux) {
		this.ignoreFlux = ignoreFlux;
	}
	public boolean isPriority() {
		return priority;
	}
	public void setPriority(boolean priority) {
		this.priority = priority;
	}
	public boolean isAimWhileMoving() {
		return aimWhileMoving;
	}
	public void setAimWhileMoving(boolean aimWhileMoving) {
		this.aimWhileMoving = aimWhileMoving;
	}
	public float getFluxCost() {
		return fluxCost;
	}
	public void setFluxCost(float fluxCost) {
		this.fluxCost = fluxCost;
	}
	public float getRange() {
		return range;
	}
	public void setRange(float range) {
		this.range = range;
	}
}
