/*
 * Chooses which side of a map marker its label should sit on, so that labels avoid nearby markers.
 * Callers fill the shared list from getNeighbors with Positioned items and then ask getAlignment
 * for each one. The aligner first counts neighbours that are roughly in the same row or column. If
 * that does not settle a side, it falls back to the directions of the nearest neighbours, using a
 * distance that weights vertical offset heavily. The result is always one of BMID, TMID, LMID or
 * RMID.
 */
package com.fs.starfarer.coreui.map;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class MapLabelAligner {
	/**
	 * Positions are read again on every comparison, so the value should stay the same for the
	 * whole of one alignment call.
	 */
	public interface Positioned {
		Vector2f getPosition();
	}
	
	/**
	 * Reads the marker entity's location on each call, so an entity that moves is picked up
	 * without rebuilding the list.
	 */
	public static class EntityLocation implements Positioned {
		private MapEntityMarker entity;
		public EntityLocation(MapEntityMarker entity) {
			super();
			this.entity = entity;
		}
		public Vector2f getPosition() {
			return entity.getEntity().getLocation();
		}
	}

	/**
	 * Shared by every query; entries are compared by identity, so the label being aligned can sit
	 * in this list and is skipped.
	 */
	private List<Positioned> labels = new ArrayList<Positioned>();
	private final float labelWidth;
	private final float labelHeight;
	

	public MapLabelAligner(float labelWidth, float labelHeight) {
		super();
		this.labelWidth = labelWidth;
		this.labelHeight = labelHeight;
	}


	/**
	 * Returns the live list rather than a copy, so adding to or removing from it changes what
	 * later alignments consider.
	 */
	public List<Positioned> getNeighbors() {
		return labels;
	}
	
	public Alignment getAlignment(Positioned label) {
		return computeAlignment2(label);
	}
	
	public Alignment computeAlignment2(Positioned label) {
		float top = 0, bottom = 0, left = 0, right = 0;
		
		float halfHeight = labelHeight * 0.5f;
		float halfWidth = labelWidth * 0.5f;
		
		// Example: labelHeight 40 gives halfHeight 20 and miss 10, and a neighbour counts as in
		// the same row when |oy| < 10.
		float miss = halfHeight * 0.5f;
		for (Positioned other : labels) {
			if (other == label) continue;
			
			float ox = other.getPosition().x - label.getPosition().x;
			float oy = other.getPosition().y - label.getPosition().y;
			
			if (Math.abs(oy) < halfHeight / 2f) {
				// A neighbour within miss of the label's x, such as ox = 5 when miss is 10, counts
				// as both right and left.
				if (ox >= -miss) {
					right++;
				}
				if (ox < miss) {
					left++;
				}
			}
			if (Math.abs(ox) < halfWidth / 2f) {
				if (oy >= -miss) {
					top++;
				}
				if (oy < miss) {
					bottom++;
				}
			}
		}
		
		// Checked in this order, so a clear bottom with something to the right wins over every
		// other case; with no neighbours at all every count is 0, and none of these branches
		// match.
		if (bottom <= 0 && right > 0) {
			return Alignment.BMID;
		} else if (top <= 0 && left > 0) {
			return Alignment.TMID;
		} else if (left <= 0 && top > 0) {
			return Alignment.LMID;
		} else if (right <= 0 && bottom > 0) {
			return Alignment.RMID;
		}
		
		
		// Each call excludes the ones already found, which gives the first, second and third
		// nearest by findNearest's weighted distance.
		Positioned left1 = findNearest(label, null, null);
		Positioned left2 = findNearest(label, left1, null);
		Positioned left3 = findNearest(label, left1, left2);
		
		// Reached when the list holds nothing but the label itself.
		if (left1 == null) {
			return Alignment.RMID;
		}
		if (left2 == null) left2 = left1;
		if (left3 == null) left3 = left1;
		
		float angle1 = Utils.normalizeAngle(Utils.getAngle(label.getPosition(), left1.getPosition()));
		float angle2 = Utils.normalizeAngle(Utils.getAngle(label.getPosition(), left2.getPosition()));
		
		float absDiff = Utils.getAngleDiff(angle1, angle2);

		float dist1 = Utils.getDistance(label.getPosition(), left1.getPosition());
		float dist2 = Utils.getDistance(label.getPosition(), left2.getPosition());

		// direction halfway between the two nearest neighbours
		float angle = angle1 + 0.5f * Utils.getTurnDirection(angle1, angle2) * absDiff;
		
		// One close neighbour (under 2000 by Utils.getDistance) with the next one far away is
		// decided by the close neighbour's direction and vertical offset, not by the bisecting
		// angle.
		boolean specialCase = dist1 < 2000f && dist2 > 2000f;
		if (specialCase) {
			float missHoriz = 600f;
			float dist = 10000f;
			if (Utils.isInArc(0f, 180f, angle1)) {
				if (Utils.isInArc(180f, 90f, angle2) && !(Math.abs(label.getPosition().x - left2.getPosition().x) > dist)) {
					if (Math.abs(label.getPosition().y - left1.getPosition().y) >= missHoriz && !Utils.isInArc(0, 90f, angle2)) {
						return Alignment.RMID;
					} else {
						if (label.getPosition().y > left1.getPosition().y) {
							return Alignment.TMID;
						} else {
							return Alignment.BMID;
						}
					}
				} else {
					return Alignment.LMID;
				}
			} else if (Utils.isInArc(180f, 180f, angle1)) {
				if (Utils.isInArc(0f, 90f, angle2) && !(Math.abs(label.getPosition().x - left2.getPosition().x) > dist)) {
					if (Math.abs(label.getPosition().y - left1.getPosition().y) >= missHoriz && !Utils.isInArc(180f, 90f, angle2)) {
						return Alignment.LMID;
					} else {
						if (label.getPosition().y >= left1.getPosition().y) {
							return Alignment.TMID;
						} else {
							return Alignment.BMID;
						}
					}
				} else {
					return Alignment.RMID;
				}
			}
		}
		
		// Maps the bisecting direction to a side, one 90-degree sector each; BMID below covers any
		// angle no test matched.
		if (Utils.isInArc(90f, 90f, angle)) {
			return Alignment.BMID;
		} else if (Utils.isInArc(180f, 90f, angle)) {
			return Alignment.RMID;
		} else if (Utils.isInArc(0f, 90f, angle)) {
			return Alignment.LMID;
		} else if (Utils.isInArc(270f, 90f, angle)) {
			return Alignment.TMID;
		}
		
		return Alignment.BMID;
	}
	
	/**
	 * Picks the first side with no count, checking bottom, top, right and then left; returns null
	 * when all four sides are taken.
	 */
	private Alignment alignmentFromSides(float top, float bottom, float left, float right) {
		if (bottom <= 0) {
			return Alignment.BMID;
		} else if (top <= 0) {
			return Alignment.TMID;
		} else if (right <= 0) {
			return Alignment.RMID;
		} else if (left <= 0) {
			return Alignment.LMID;
		}
		
		return null;
	}
	
	/**
	 * Example: dx 100 and dy 2500 gives dy = 2000 + 500 × 10 = 7000 and a distance of 7100, so
	 * neighbours in other rows rank far behind those beside the label. Returns null when nothing
	 * is left after the exclusions, and ties keep the earlier entry.
	 */
	private Positioned findNearest(Positioned label, Positioned notThis, Positioned notThat) {
		Positioned min = null;
		float minDist = Float.MAX_VALUE;
		
		for (Positioned other : labels) {
			if (other == label) continue;
			if (other == notThis) continue;
			if (other == notThat) continue;
			
			// Manhattan distance; vertical offset beyond 2000 counts ten times as much
			float dx = Math.abs(label.getPosition().x - other.getPosition().x);
			float dy = Math.abs(label.getPosition().y - other.getPosition().y);
			if (dy > 2000) {
				dy = 2000 + (dy - 2000f) * 10;
			}
			float dist = dx + dy;
			
			if (dist < minDist) {
				minDist = dist;
				min = other;
			}
		}
		
		return min;
	}
	
	/**
	 * Counts the other labels that Utils.isWithinRange accepts for the given radius and angle
	 * around this label.
	 */
	private int countWithinRange(Positioned label, float radius, float angle) {
		int count = 0;
		for (Positioned other : labels) {
			if (other == label) continue;
			if (Utils.isWithinRange(radius, angle, label.getPosition(), other.getPosition())) {
				count++;
			}
		}
		return count;
	}
}
