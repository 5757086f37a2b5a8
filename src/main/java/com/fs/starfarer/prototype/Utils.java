/*
 * Vector and angle helpers shared by the sandbox and the game. Angles are degrees in 0..360,
 * counter-clockwise from the +x axis.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.ColorPalette;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;
import org.lwjgl.util.vector.Vector3f;

public class Utils {
	/** Scales the vector to length 1 in place; a zero vector stays zero. */
	public static Vector2f normalize(Vector2f v) {
		float length = v.length();
		if (length != 0) v.scale(1f / length);
		return v;
	}

	public static float distance(Vector2f a, Vector2f b) {
		return (float) Math.hypot(b.x - a.x, b.y - a.y);
	}

	/** The direction of the vector. */
	public static float computeAngle(Vector2f v) {
		float angle = (float) Math.toDegrees(Math.atan2(v.y, v.x));
		return angle < 0 ? angle + 360 : angle;
	}

	/** The angle brought into 0..360. */
	public static float normalizeAngle(float angle) {
		angle %= 360f;
		return angle < 0 ? angle + 360f : angle;
	}

	/** The unit vector pointing at the angle. */
	public static Vector2f unitVectorAtAngle(float angle) {
		double r = Math.toRadians(angle);
		return new Vector2f((float) Math.cos(r), (float) Math.sin(r));
	}

	/** The same as distance (callers use both names). */
	public static float getDistance(Vector2f a, Vector2f b) {
		return distance(a, b);
	}

	/**
	 * Moves value toward target by the gap times rate per second, but at least minSpeed per second,
	 * over amount seconds, never past the target.
	 */
	public static float approach(float value, float target, float minSpeed, float rate, float amount) {
		float gap = target - value;
		float step = Math.max(minSpeed, Math.abs(gap) * rate) * amount;
		if (step >= Math.abs(gap)) return target;
		return value + Math.signum(gap) * step;
	}

	/** The direction from one point to another. */
	public static float getAngle(Vector2f from, Vector2f to) {
		return computeAngle(Vector2f.sub(to, from, null));
	}

	/**
	 * How many degrees the angle lies outside the arc of that width centred on arcFacing; 0 when
	 * inside.
	 */
	public static float distanceFromArc(float arcFacing, float arc, float angle) {
		float diff = Math.abs(((angle - arcFacing) % 360 + 540) % 360 - 180);
		return Math.max(0, diff - arc / 2f);
	}

	/** Whether the direction from one point to another lies within arc/2 degrees of direction. */
	public static boolean isInArc(float direction, float arc, Vector2f from, Vector2f to) {
		return distanceFromArc(direction, arc, getAngle(from, to)) == 0;
	}

	/** The absolute difference between two angles, 0..180. */
	public static float getAngleDiff(float a, float b) {
		return Math.abs(((a - b) % 360 + 540) % 360 - 180);
	}

	/** 1 when turning from one angle to the other is shortest counter-clockwise, -1 clockwise, 0 when equal. */
	public static float getClosestTurnDirection(float from, float to) {
		float diff = ((to - from) % 360 + 540) % 360 - 180;
		return Math.signum(diff);
	}

	/** Whether the angle lies within arc/2 degrees of direction. */
	public static boolean isInArc(float direction, float arc, float angle) {
		return distanceFromArc(direction, arc, angle) == 0;
	}

	/** The angle moved to the nearest edge of the arc when it lies outside it. */
	public static float clampToArc(float direction, float arc, float angle) {
		if (isInArc(direction, arc, angle)) return angle;
		float left = normalizeAngle(direction + arc / 2f);
		float right = normalizeAngle(direction - arc / 2f);
		return distanceFromArc(left, 0, angle) < distanceFromArc(right, 0, angle) ? left : right;
	}

	/**
	 * Which way (1 left, -1 right, 0 none) to turn from current to target without crossing the
	 * back of an arc of that width around rest; a full circle takes the shorter way.
	 */
	public static float getTurnDirection(float current, float target, float rest, float arc) {
		float diff = normalizeAngle(target - current);
		if (diff == 0) return 0;
		float dir = diff > 180 ? -1f : 1f;
		if (arc >= 360) return dir;
		// the way that passes through the forbidden back of the arc is not taken
		float back = normalizeAngle(rest + 180f);
		float toBack = normalizeAngle(back - current);
		float span = dir > 0 ? diff : 360 - diff;
		float backDist = dir > 0 ? toBack : 360 - toBack;
		if (backDist > 0 && backDist < span) dir = -dir;
		return dir;
	}

	/** Which way (1 left, -1 right, 0 none) is shorter from current to target. */
	public static float getTurnDirection(float current, float target) {
		return getTurnDirection(current, target, current, 360f);
	}

	public static float distanceSquared(Vector2f a, Vector2f b) {
		float dx = b.x - a.x, dy = b.y - a.y;
		return dx * dx + dy * dy;
	}

	/** The direction from one point to another (the same as getAngle). */
	public static float getFacingTowards(Vector2f from, Vector2f to) {
		return getAngle(from, to);
	}

	/** The direction of a vector (the same as computeAngle). */
	public static float getFacing(Vector2f v) {
		return computeAngle(v);
	}

	/** The vector turned 90 degrees to the left. */
	public static Vector2f getPerp(Vector2f v) {
		return new Vector2f(-v.y, v.x);
	}

	/** The vector turned by the angle in degrees. */
	public static Vector2f rotate(Vector2f v, float angle) {
		double r = Math.toRadians(angle);
		float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
		return new Vector2f(v.x * cos - v.y * sin, v.x * sin + v.y * cos);
	}

	public static float getDistance3D(Vector3f a, Vector3f b) {
		return Vector3f.sub(a, b, null).length();
	}

	/** Least-squares line through the points: {slope, intercept}. */
	public static float[] linearRegression(java.util.List<Float> xs, java.util.List<Float> ys) {
		int n = Math.min(xs.size(), ys.size());
		if (n == 0) return new float[] {0f, 0f};
		double sx = 0, sy = 0, sxx = 0, sxy = 0;
		for (int i = 0; i < n; i++) {
			sx += xs.get(i);
			sy += ys.get(i);
			sxx += xs.get(i) * xs.get(i);
			sxy += xs.get(i) * ys.get(i);
		}
		double d = n * sxx - sx * sx;
		if (d == 0) return new float[] {0f, (float) (sy / n)};
		double slope = (n * sxy - sx * sy) / d;
		return new float[] {(float) slope, (float) ((sy - slope * sx) / n)};
	}

	/** Whether the second point is within radius of the first and in the 90-degree arc centred on angle. */
	public static boolean isWithinRange(float radius, float angle, Vector2f from, Vector2f to) {
		return getDistance(from, to) <= radius && isInArc(angle, 90f, from, to);
	}

	/**
	 * The colour of a battle side: 0 the player's, 1 the enemy's, any other owner (100 for
	 * neutral objectives) grey; bright blends it a third of the way toward white.
	 */
	public static Color getOwnerColor(int owner, boolean bright) {
		Color color = owner == 0 ? ColorPalette.FRIENDLY : owner == 1 ? ColorPalette.HOSTILE : ColorPalette.NEUTRAL;
		return bright ? ColorUtil.blend(color, Color.white, 0.33f) : color;
	}

	public static Color getOwnerColor(int owner) {
		return getOwnerColor(owner, false);
	}

	/**
	 * What a fleet member is worth in a fight: its fleet points times how whole its hull is, and
	 * with withCR also times its CR against the most it can have.
	 */
	public static float combatValue(com.fs.starfarer.campaign.fleet.FleetMember member, boolean withCR) {
		float value = member.getFleetPointCost() * member.getStatus().getHullFraction();
		if (withCR) {
			float max = member.getRepairTracker().getMaxCR();
			if (max > 0) value *= member.getCR() / max;
		}
		return value;
	}
}
