/*
 * Holds five handling numbers for a ship, with plain accessors and a clone, and turns them into a
 * five-step rating string. clone is a field-by-field copy, which is complete here because every
 * field is a primitive float.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.combat.entities.ship.ShipStats;

public class ShipHandling implements Cloneable{
	
	@Override
	public ShipHandling clone()  {
		try {
			return (ShipHandling) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	
	private float speed;
	private float turnRate;
	private float acceleration, deceleration;
	private float maxSpeed;
	
	public ShipHandling() {
	}
	
	public ShipHandling(float speed, float turnRate, float acceleration, float deceleration, float maxSpeed) {
		this.speed = speed;
		this.turnRate = turnRate;
		this.acceleration = acceleration;
		this.deceleration = deceleration;
		this.maxSpeed = maxSpeed;
	}
	
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public float getTurnRate() {
		return turnRate;
	}
	public void setTurnRate(float turnRate) {
		this.turnRate = turnRate;
	}
	public float getAcceleration() {
		return acceleration;
	}
	public void setAcceleration(float acceleration) {
		this.acceleration = acceleration;
	}
	public float getDeceleration() {
		return deceleration;
	}
	public void setDeceleration(float deceleration) {
		this.deceleration = deceleration;
	}
	public float getMaxSpeed() {
		return maxSpeed;
	}
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	
	// 根据操控参数(有舰船属性时以其修正值为准)给出操控性评级
	public java.lang.String getRating(ShipStats stats) {
		// Example: speed 100, turnRate 50, acceleration 80, deceleration 60 and maxSpeed 100 give
		// 2 + 0.8 + 0.6 + 0.25 = 3.65. A zero turnRate or maxSpeed yields Infinity or NaN under
		// float division, and NaN fails every threshold, giving the lowest rating.
		float numerator = speed / turnRate + acceleration / maxSpeed + deceleration / maxSpeed + turnRate / 200.0f;
		// When stats are supplied, the raw fields are ignored and modified stat values are used,
		// with turn acceleration over max turn rate in place of speed over turn rate.
		if (stats != null) {
			numerator = stats.getTurnAcceleration().getModifiedValue() / stats.getMaxTurnRate().getModifiedValue() 
				+ stats.getAcceleration().getModifiedValue() / stats.getMaxSpeed().getModifiedValue() 
				+ stats.getDeceleration().getModifiedValue() / stats.getMaxSpeed().getModifiedValue() 
				+ stats.getMaxTurnRate().getModifiedValue() / 200.0f;
		}
		
		// Averages the four terms: 3.65 / 4 = 0.9125 is at least 0.8 but under 1.0, so the second
		// tier is returned.
		float percentage = numerator / 4.0f;
		
		// Thresholds run from highest down, so the first one met decides the rating.
		if (percentage >= 1.0f) return "优秀";
		if (percentage >= 0.8f) return "良好";
		if (percentage >= 0.6f) return "一般";
		if (percentage >= 0.3f) return "较差";
		return "很差";
	}
	
}
