/*
 * A named point on a hull, in the hull's own frame: a weapon slot's anchor, one of its launch
 * points, or an engine's location.
 */
package com.fs.starfarer.loading.specs;

import org.lwjgl.util.vector.Vector2f;

public class SlotNode {
	private String id;
	private Vector2f position;

	public SlotNode(String id, Vector2f position) {
		this.id = id;
		this.position = position;
	}

	public Vector2f getPosition() {
		return position;
	}
}
