/*
 * Where each fighter of a wing flies relative to its leader. The V: the leader at the point, the
 * others in pairs behind it, alternately to its left and right, each pair one step further back
 * and out.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.loading.FormationType;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class FighterWingFormation {
	/** The wing spec's formation; V is the one there is, and what getLocationInFormation lays out. */
	private final FormationType type;

	public FighterWingFormation(FormationType type) {
		this.type = type;
	}

	/** The slot of the index-th member (0 is the leader's own place), in map coordinates. */
	public Vector2f getLocationInFormation(Ship leader, int index) {
		if (index <= 0) return new Vector2f(leader.getLocation());
		int row = (index + 1) / 2;
		float side = index % 2 == 1 ? 1f : -1f;
		float spacing = leader.getCollisionRadius() * 2f + 20f;
		// back along the leader's facing and out to one side, both growing with the row
		Vector2f back = Utils.unitVectorAtAngle(leader.getFacing() + 180f);
		back.scale(row * spacing);
		Vector2f out = Utils.unitVectorAtAngle(leader.getFacing() + 90f * side);
		out.scale(row * spacing);
		Vector2f result = new Vector2f(leader.getLocation());
		Vector2f.add(result, back, result);
		Vector2f.add(result, out, result);
		return result;
	}
}
