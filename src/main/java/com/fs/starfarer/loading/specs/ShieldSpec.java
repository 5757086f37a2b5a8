/*
 * Holds the shield settings of a hull spec as plain values, set through a constructor or setters
 * and read through ShieldSpecAPI; nothing here is computed or checked.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

import java.awt.Color;

public class ShieldSpec implements Cloneable, ShipHullSpecAPI.ShieldSpecAPI {

	/**
	 * Shallow copy: the enum and the Colors are shared, which is enough because both are immutable
	 * and the setters replace rather than change them. The null return is unreachable while the
	 * class implements Cloneable.
	 */
	@Override
	public ShieldSpec clone() {
		try {
			return (ShieldSpec) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	public ShieldSpec () {}
	
	/**
	 * Exposed through getType and setType.
	 */
	private ShieldAPI.ShieldType shieldType;
	private float upkeepCost;
	private float fluxPerDamageAbsorbed;
	private float arc;
	private float radius;
	
	private float centerX;
	private float centerY;
	
	/**
	 * Opaque white until the full constructor or a setter replaces it; the full constructor stores
	 * whatever it is given, null included.
	 */
	private Color ringColor = new Color(255, 255, 255, 255);
	private Color innerColor = new Color(255, 255, 255, 255);
	
	private float phaseCost = 0f;
	private float phaseUpkeep = 0f;
	
	public float getPhaseCost() {
		return phaseCost;
	}

	public void setPhaseCost(float phaseCost) {
		this.phaseCost = phaseCost;
	}

	public float getPhaseUpkeep() {
		return phaseUpkeep;
	}

	public void setPhaseUpkeep(float phaseUpkeep) {
		this.phaseUpkeep = phaseUpkeep;
	}

	/**
	 * Sets neither fluxPerDamageAbsorbed nor the phase costs; they stay at zero until their
	 * setters are called.
	 */
	public ShieldSpec(ShieldAPI.ShieldType shieldType, float upkeepCost, float arc,
			float radius, float centerX, float centerY, Color ringColor, Color innerColor) {
		super();
		this.shieldType = shieldType;
		this.upkeepCost = upkeepCost;
		this.arc = arc;
		this.radius = radius;
		this.centerX = centerX;
		this.centerY = centerY;
		this.ringColor = ringColor;
		this.innerColor = innerColor;
	}

	public float getFluxPerDamageAbsorbed() {
		return fluxPerDamageAbsorbed;
	}

	public void setFluxPerDamageAbsorbed(float fluxPerDamageAbsorbed) {
		this.fluxPerDamageAbsorbed = fluxPerDamageAbsorbed;
	}
	
	public ShieldAPI.ShieldType getType() {
		return shieldType;
	}
	
	public Color getRingColor() {
		return ringColor;
	}

	public void setRingColor(Color ringColor) {
		this.ringColor = ringColor;
	}

	public Color getInnerColor() {
		return innerColor;
	}

	public void setInnerColor(Color innerColor) {
		this.innerColor = innerColor;
	}

	public void setType(ShieldAPI.ShieldType shieldType) {
		this.shieldType = shieldType;
	}

	public float getUpkeepCost() {
		return upkeepCost;
	}

	public void setUpkeepCost(float upkeepCost) {
		this.upkeepCost = upkeepCost;
	}

	public float getArc() {
		return arc;
	}

	public void setArc(float arc) {
		this.arc = arc;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getCenterX() {
		return centerX;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

}
