/*
 * Value object for a particle burst, with start and end size, fade-in and fade-out times, opacity,
 * count and colour, adjustable through setters. clone gives a shallow copy whose Color reference
 * is shared with the source.
 */
package com.fs.starfarer.loading.specs;

import java.awt.Color;

public class ParticleStyle implements Cloneable {
	
	@Override
	public ParticleStyle clone() {
		try {
			// The class implements Cloneable, so Object.clone does not throw here and the null
			// branch is not reached.
			return (ParticleStyle) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	/**
	 * The only constructor assigns every field, so these initial values are always overwritten.
	 */
	private float startSize = 40f;
	private float endSize = 20f;
	private float fadeIn = 10f;
	private float fadeOut = 10f;
	private float opacity = 0.5f;
	private int count = 10;
	private Color color = new Color(255, 255, 255, 255);

	
	public ParticleStyle(float startSize, float endSize, float fadeIn,
			float fadeOut, float opacity, int count, Color color) {
		super();
		this.startSize = startSize;
		this.endSize = endSize;
		this.fadeIn = fadeIn;
		this.fadeOut = fadeOut;
		this.opacity = opacity;
		this.count = count;
		this.color = color;
	}
	
	public float getStartSize() {
		return startSize;
	}
	public void setStartSize(float startSize) {
		this.startSize = startSize;
	}
	public float getEndSize() {
		return endSize;
	}
	public void setEndSize(float endSize) {
		this.endSize = endSize;
	}
	public float getFadeIn() {
		return fadeIn;
	}
	public void setFadeIn(float fadeIn) {
		this.fadeIn = fadeIn;
	}
	public float getFadeOut() {
		return fadeOut;
	}
	public void setFadeOut(float fadeOut) {
		this.fadeOut = fadeOut;
	}
	public float getOpacity() {
		return opacity;
	}
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}

	
	
}
