/*
 * Vector geometry the AI needs beyond the plain helpers in Utils.
 */
package com.fs.util;

import org.lwjgl.util.vector.Vector2f;

public class VectorMath {
	/**
	 * The point on the segment from one end to the other that lies nearest the given point: where
	 * a ship at that point would cut the line between a carrier and its target.
	 */
	public static Vector2f getInterceptPoint(Vector2f from, Vector2f to, Vector2f point) {
		Vector2f line = Vector2f.sub(to, from, null);
		float lengthSq = line.lengthSquared();
		if (lengthSq <= 0) return new Vector2f(from);
		float t = ((point.x - from.x) * line.x + (point.y - from.y) * line.y) / lengthSq;
		if (t < 0) t = 0;
		if (t > 1) t = 1;
		return new Vector2f(from.x + line.x * t, from.y + line.y * t);
	}
}
