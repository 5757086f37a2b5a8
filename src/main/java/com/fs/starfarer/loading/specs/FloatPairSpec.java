/*
 * Holds a primary and a secondary float, used for instance as the armor value that sets a ship's
 * max hitpoints.
 */
package com.fs.starfarer.loading.specs;

public class FloatPairSpec implements Cloneable {
	private float primary;
	private float secondary;
	
	@Override
	public FloatPairSpec clone() {
		try {
			return (FloatPairSpec)super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	public FloatPairSpec() {
	}
	
	public FloatPairSpec(float primary, float secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}
	
	/**
	 * Secondary keeps its default of 0.
	 */
	public FloatPairSpec(float primary) {
		this.primary = primary;
	}

	public float getSecondary() {
		return secondary;
	}

	public void setSecondary(float secondary) {
		this.secondary = secondary;
	}

	public float getPrimary() {
		return primary;
	}

	public void setPrimary(float primary) {
		this.primary = primary;
	}
}
