/*
 * Generates a repeating random pulse: each cycle draws a lifetime, scale and angle, holds full
 * alpha briefly, then fades linearly before re-randomizing; callers step it with advance and read
 * getIntensity and getAngle.
 */
package com.fs.starfarer.renderers.damage;

public class Flicker {
	private float alpha;
	private float lifetime;
	private float elapsed;
	private float scale;
	private float angle;
	private float fadeStart;
	private float fadeDuration;
	
	private float maxLife = 0.25f;
		
	public Flicker() {
		reset();
	}
	
	private void reset() {
		lifetime = maxLife*0.25f + (float)Math.random()*maxLife*0.75f;
		scale = (float)Math.random()*0.75f + 0.5f;
		if (scale > 1f) scale = 1f;
		fadeStart = 0f;
		fadeDuration = lifetime / 5f;
		elapsed = 0f;
		angle = (float)Math.random()*360f;
		
		alpha = 1f;
	}
	
	public float getIntensity() {
		return alpha * scale;
	}

	public float getAngle() {
		return angle;
	}
	
	/**
	 * @param amount
	 * @return boolean  Whether or not it was reset.
	 */
	public boolean advance(float amount) {
		elapsed += amount;
		if (elapsed > lifetime) {
			reset();
			return true;
		} else {
			if (elapsed > fadeStart + fadeDuration) {
				// The fade spans the last four fifths of the lifetime: for lifetime 0.2, alpha
				// stays 1 until 0.04, then drops by amount/0.16 per step and reaches zero near the
				// end.
				alpha -= amount / (lifetime - fadeStart - fadeDuration);
				if (alpha < 0f) alpha = 0f;
			} else {
				alpha = 1f;
			}
		}
		return false;
	}
}
