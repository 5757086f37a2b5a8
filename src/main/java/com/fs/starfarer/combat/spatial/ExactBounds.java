/*
 * The exact collision outline of an entity: line segments in the entity's own frame, in the order
 * they were added.
 */
package com.fs.starfarer.combat.spatial;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ExactBounds implements Cloneable {
	/** One outline segment from p1 to p2. */
	public static class Segment {
		public final Vector2f p1, p2;

		public Segment(float x1, float y1, float x2, float y2) {
			p1 = new Vector2f(x1, y1);
			p2 = new Vector2f(x2, y2);
		}
	}

	private List<Segment> segments = new ArrayList<Segment>();

	public List<Segment> getSegments() {
		return segments;
	}

	public void addSegment(float x1, float y1, float x2, float y2) {
		segments.add(new Segment(x1, y1, x2, y2));
	}

	/** The copy has its own segment list; segments themselves are never changed, so they are shared. */
	@Override
	public ExactBounds clone() {
		try {
			ExactBounds result = (ExactBounds) super.clone();
			result.segments = new ArrayList<Segment>(segments);
			return result;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
