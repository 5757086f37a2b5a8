/*
 * Geometry helpers. Angles are in degrees, 0..360, counter-clockwise from the x axis.
 */
package com.fs.starfarer.prototype;

import org.lwjgl.util.vector.Vector2f;

public class Utils {
	/** The direction of the vector, 0..360. */
	public static float computeAngle(Vector2f v) {
		float angle = (float) Math.toDegrees(Math.atan2(v.y, v.x));
		return angle < 0 ? angle + 360 : angle;
	}

	/**
	 * How many degrees the angle lies outside the arc of that width centred on arcFacing; 0 when
	 * inside.
	 */
	public static float distanceFromArc(float arcFacing, float arc, float angle) {
		float diff = Math.abs(((angle - arcFacing) % 360 + 540) % 360 - 180);
		return Math.max(0, diff - arc / 2f);
	}
}
