/*
 * Pure 2D intersection helpers used for hit tests, with no state shared between calls. They cover
 * segment against segment, segment against circle (returning the first point where the segment
 * enters), and a contact point for two overlapping circles. Each returns a new Vector2f, or null
 * when nothing touches.
 */
package com.fs.starfarer.prototype;

import org.lwjgl.util.vector.Vector2f;

public class GeometryUtils {
	
	/**
	 * Calculate whether two line segments intersect each other.
	 * 
	 * @param p1
	 *            The first point of the first line segment.
	 * @param p2
	 *            The second point of the first line segment.
	 * @param p3
	 *            The first point of the second line segment.
	 * @param p4
	 *            The second point of the second line segment.
	 * @return The point at which the segments intersect, if they do.
	 */
	public static Vector2f segmentIntersection(Vector2f p1, Vector2f p2, Vector2f p3,
			Vector2f p4) {
		// The segments are solved parametrically: muA is the position along p1-p2 and muB is the
		// position along p3-p4, and both share this denominator. A denominator of zero means the
		// directions are parallel.
		float commonDenominator = (p4.y - p3.y) * (p2.x - p1.x) - (p4.x - p3.x) * (p2.y - p1.y);
		float alphaNumerator = (p4.x - p3.x) * (p1.y - p3.y) - (p4.y - p3.y) * (p1.x - p3.x);
		float betaNumerator = (p2.x - p1.x) * (p1.y - p3.y) - (p2.y - p1.y) * (p1.x - p3.x);
		
		// Lines are parallel but aren't collinear.
		if (commonDenominator == 0 && (alphaNumerator != 0 || betaNumerator != 0)) {
			return null;
		}
		
		if (commonDenominator == 0 && alphaNumerator == 0 && betaNumerator == 0) {
			// The lines are collinear. Now check if they overlap.
			float minX1;
			float maxX1;
			if (p1.x < p2.x) {
				minX1 = p1.x;
				maxX1 = p2.x;
			} else {
				minX1 = p2.x;
				maxX1 = p1.x;
			}
			float minY1;
			float maxY1;
			if (p1.y < p2.y) {
				minY1 = p1.y;
				maxY1 = p2.y;
			} else {
				minY1 = p2.y;
				maxY1 = p1.y;
			}
			// For collinear segments, an endpoint of the second segment is returned as a copy if
			// it lies within the bounding box of the first. Failing that, p1 is returned as a copy
			// if it lies within the bounding box of the second. Otherwise the result is null.
			if (p3.x >= minX1 && p3.x <= maxX1 && p3.y >= minY1 && p3.y <= maxY1) {
				return new Vector2f(p3);
			}
			if (p4.x >= minX1 && p4.x <= maxX1 && p4.y >= minY1 && p4.y <= maxY1) {
				return new Vector2f(p4);
			}
			if (p1.x >= Math.min(p3.x, p4.x) && p1.x <= Math.max(p3.x, p4.x)
					&& p1.y >= Math.min(p3.y, p4.y) && p1.y <= Math.max(p3.y, p4.y)) {
				return new Vector2f(p1);
			}
			return null;
		}
		
		// Find intersection point.
		float muA = alphaNumerator / commonDenominator;
		float muB = betaNumerator / commonDenominator;
		// Both parameters must lie in 0 to 1 for the point to be on both segments. For example,
		// (0,0)-(2,2) and (0,2)-(2,0) give a denominator of -8 and both numerators -4, so muA is
		// 0.5 and the point is (1,1).
		if (muA >= 0 && muA <= 1 && muB >= 0 && muB <= 1) {
			// return the valid intersection
			Vector2f intersectionPoint = new Vector2f();
			intersectionPoint.x = p1.x + muA * (p2.x - p1.x);
			intersectionPoint.y = p1.y + muA * (p2.y - p1.y);
			return intersectionPoint;
		} else {
			return null;
		}
	}

	/**
	 * Returns the first point where a line segment enters a circle, or null
	 * if the segment does not touch the circle.
	 */
	public static Vector2f circleLineIntersection(Vector2f p1, Vector2f p2, Vector2f circleCenter, float radius) {
		float px = p2.x - p1.x;
		float py = p2.y - p1.y;

		float something = px*px + py*py;

		// u projects the circle centre onto the line, which gives the closest point on the
		// infinite line. When p1 equals p2 this divides by zero, but u is not used in that case
		// because the point falls back to p1.
		float u =  ((circleCenter.x - p1.x) * px + (circleCenter.y - p1.y) * py) / something;

		Vector2f intersection = new Vector2f();
		
		if (something == 0) {
			intersection.set(p1);
		} else {
			intersection.x = p1.x + u * px;
			intersection.y = p1.y + u * py;
		}
		float dist = (intersection.x - circleCenter.x)*(intersection.x - circleCenter.x)
				+ (intersection.y - circleCenter.y)*(intersection.y - circleCenter.y);

		// squared distance from the circle center to the line, compared
		// against the squared radius to avoid a sqrt
		if (dist > radius * radius) {
			// this means line does not intersect circle
			return null;
		}

		// the line segment is actually a point inside the circle
		if (something == 0) {
			return intersection;
		}

		// solve for where the line crosses the circle
		float a = (p2.x - p1.x)*(p2.x - p1.x) + (p2.y - p1.y)*(p2.y - p1.y);
		// These are the coefficients of a t² + b t + c = 0 for points p1 + t(p2 - p1) on the
		// circle, where c is the squared distance from p1 to the centre minus the squared radius.
		float b = 2*((p2.x - p1.x)*(p1.x - circleCenter.x) + 
				(p2.y - p1.y)*(p1.y - circleCenter.y));
		float c = circleCenter.x * circleCenter.x + circleCenter.y * circleCenter.y + p1.x * p1.x + p1.y * p1.y
				- 2 * (circleCenter.x * p1.x + circleCenter.y * p1.y) - radius * radius;
		float answer = b * b - 4 * a * c;
		if (answer < 0) {
			// line does not intersect circle
			return null;
		} else {
			// we know that the infinite line intersects the circle,
			// but this could be outside the line segment,
			// so do a line segment intersection test
			float temp1 = (-b + (float) Math.sqrt(answer)) / (2*a);
			float temp2 = (-b - (float) Math.sqrt(answer)) / (2*a);
			float toUse = temp1;
			// Since a is positive, temp2 is the smaller root, which is the entry point. It is used
			// when non-negative. If p1 starts inside the circle, temp2 is negative and the exit
			// root temp1 is kept. For example, (-5,0) to (5,0) against radius 2 at the origin
			// gives roots 0.3 and 0.7, so 0.3 is chosen and the hit is at (-2,0).
			if (temp2 < temp1 && temp2 >= 0 || temp1 < 0) {
				toUse = temp2;
			}
			if (toUse < 0 || toUse > 1) {
				return null;
			}

			intersection.x = p1.x + toUse * px;
			intersection.y = p1.y + toUse * py;
			return intersection;
		}
	}

	/**
	 * Returns the contact point of two circles that are overlapping, or null,
	 * if those circles are not overlapping. Care should be taken to ensure
	 * circles are overlapping before using the point for any purpose other than
	 * rendering.
	 * 
	 * @param center
	 * @param radius
	 * @param circleCenter
	 * @param circleRadius
	 * @return contact point between two object
	 */
	public static Vector2f circleContactPoint(Vector2f center, float radius, Vector2f circleCenter,
			float circleRadius) {
		float distDeltaX = center.x - circleCenter.x;
		float distDeltaY = center.y - circleCenter.y;
		float distSquared = distDeltaX * distDeltaX + distDeltaY * distDeltaY;
		if (distSquared > (radius + circleRadius) * (radius + circleRadius)) {
			// not actually intersecting
			return null;
		} else {
			// return contact point
			Vector2f contactPoint = new Vector2f();
			// The point is the midpoint between the two centres and ignores the radii. For
			// example, centres (0,0) and (4,0) give (2,0).
			contactPoint.x = circleCenter.x + (distDeltaX / 2f);
			contactPoint.y = circleCenter.y + (distDeltaY / 2f);
			return contactPoint;
		}
	}

	public static void demo(String[] args) {
		Vector2f pt1 = new Vector2f();
		pt1.set(0f, 0f);
		float radius = 2f;
		
		Vector2f pt2 = new Vector2f();
		pt2.set(-1f, 1f);
		
		Vector2f pt3 = new Vector2f();
		pt3.set(-1f, 1f);
		
		// The start and end are the same point, so the degenerate path runs: the squared distance
		// is 2, which is within the squared radius of 4, and (-1,1) is printed.
		Vector2f test = circleLineIntersection(pt2, pt3, pt1, radius);
		if (test == null) {
			System.out.println("No intersection");
		} else {
			System.out.println("Intersection at: " + test.x + "," + test.y);
		}
	}
}
