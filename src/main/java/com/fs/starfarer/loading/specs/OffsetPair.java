/*
 * Mutable x/y offset pair whose clone copies both floats into a separate object.
 */
package com.fs.starfarer.loading.specs;

public class OffsetPair implements Cloneable {
	
	@Override
	public OffsetPair clone() {
		try {
			return (OffsetPair) super.clone();
		} catch (CloneNotSupportedException e) {
			// Turns the checked exception into an unchecked one so callers need no try block.
			throw new RuntimeException(e);
		}
	}
	
	private float offsetX;
	private float offsetY;
	
	/**
	 * Leaves both offsets at zero.
	 */
	public OffsetPair() {
		
	}
	public OffsetPair(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	public float getOffsetX() {
		return offsetX;
	}
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}
	public float getOffsetY() {
		return offsetY;
	}
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
	
	
}
