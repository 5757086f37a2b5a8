/*
 * Models random brightness spikes whose frequency and strength depend on a charge value, decaying
 * between checks; update must be called every frame.
 */
package com.fs.starfarer.renderers.damage;

public class ChargeFlash implements Cloneable {
	private static final float HALF_VALUE = 0.5f;
	private static final float FLASH_CHANCE = 0.03f;
	private static final float DECAY_RATE = 1000f;
	private static final float FLASH_MIN = 100f;
	private static final float FLASH_RANGE = 155f;
	
	private float brightness = 0f;
	private float timer = 0f;
	private boolean flashing = false;
	@Override
	public ChargeFlash clone() {
		try {
			return (ChargeFlash) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	public void update(float amount, float charge) {
		timer += amount;
		
		float baseInterval = 0.35f - (0.35f * HALF_VALUE);
		float range = 0.325f;
		// Interval runs from 0.175 at charge 0 to 0.5 at charge 1; each elapsed interval has a 3%
		// chance of a flash adding 100 to 255 brightness at charge 0 but exactly 100 at charge 1,
		// capped at 255.
		float interval = baseInterval + charge * range;
		
		float chance = FLASH_CHANCE;
		
		if (timer >= interval) {
			timer -= interval;
			
			if ((float)Math.random() < chance) {
				brightness += FLASH_MIN + (FLASH_RANGE * (float)Math.random()) * (1f - charge);
				if (brightness >= 255f) brightness = 255f;
				flashing = true;
			}
		} else {
			brightness -= amount * DECAY_RATE;
			if (brightness < 0f) brightness = 0f;
			flashing = false;
		}
	}
	public boolean isFlashing() {
		return flashing;
	}
	
	public float getBrightness() {
		return brightness;
	}
}
