/*
 * Runs timed maneuvers one at a time, in the order they were added, for one ship. enqueue appends
 * an entry and makes it current when nothing is running. advance ticks the current entry and drops
 * it once its own timer passes its duration, then pulls the next entry from the list on the
 * following call. StrafeTargetManeuverV2, EngageTargetManeuver and AttackRunManeuver leave a short
 * MANEUVER_TARGET flag on the ship when they expire.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.List;

public class ManeuverQueue {

	private class ManeuverEntry {
		private Maneuver maneuver;
		private float duration;
		private float elapsed;
		private boolean done = false;
		
		public ManeuverEntry(Maneuver maneuver, float duration) {
			super();
			this.maneuver = maneuver;
			this.duration = duration;
			this.elapsed = 0f;
		}
		
		public void advance(float amount) {
			maneuver.advance(amount);
			elapsed += amount;
			
			// Expiry depends only on elapsed time and never on the maneuver's isFinished, e.g.
			// with duration 2 the entry ends on the first tick that pushes elapsed past 2.
			if (elapsed > duration) {
				done = true;
			}
		}

		public boolean isDone() {
			return done;
		}

		public Maneuver getManeuver() {
			return maneuver;
		}
	}
	
	private List<ManeuverEntry> queue = new ArrayList<ManeuverEntry>();
	private ManeuverEntry current = null;
	private Ship ship;
	
	
	

	public ManeuverQueue(Ship ship) {
		super();
		this.ship = ship;
	}
	
	/**
	 * Counts only waiting entries, because the current one has already been removed from the list.
	 */
	public float getRemainingTotal() {
		float total = 0f;
		
		for (ManeuverEntry entry : queue) {
			total += entry.duration - entry.elapsed;
		}
		
		return total;
	}

	public void enqueue(Maneuver maneuver, float duration) {
		queue.add(new ManeuverEntry(maneuver, duration));
		if (current == null) {
			current = queue.remove(0);
		}
	}

	public void advance(float amount) {
		if (current != null && current.isDone()) {
			current = null;
		}
		
		if (current == null && queue.isEmpty()) return;
		
		
		if (current == null) {
			current = queue.remove(0);
		}
		
		current.advance(amount);
		if (current != null && current.isDone()) {
			if (current.getManeuver() instanceof StrafeTargetManeuverV2 || 
					current.getManeuver() instanceof EngageTargetManeuver
					|| current.getManeuver() instanceof AttackRunManeuver) {
				// The flag lasts 1 and carries the attack config of the maneuver that just
				// expired.
				ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.MANEUVER_TARGET, 1f, current.getManeuver().getAttackConfig());
			}
			current = null;
		}
	}

	public void clear() {
		queue.clear();
		current = null;
	}
	
	/**
	 * Resets the current maneuver but leaves it in place with its timer still running.
	 */
	public void cancelCurrent() {
		if (current == null) return;
		
		current.getManeuver().reset();
	}
	
	/**
	 * With nothing running, this and getCurrentCost return Float.MAX_VALUE; the cost is the
	 * maneuver's priority.
	 */
	public float getCurrentRemainingTime() {
		if (current == null) return Float.MAX_VALUE;
		return current.getManeuver().getRemainingTime();
	}
	
	public float getCurrentCost() {
		if (current == null) return Float.MAX_VALUE;
		return current.getManeuver().getPriority();
	}
	
	public boolean isCurrentFinished() {
		// Returns false when idle, so an empty queue is never read as a finished maneuver.
		if (current == null) return false;
		return current.getManeuver().isFinished();
	}
	public Maneuver getCurrent() {
		return current == null ? null : current.getManeuver();
	}

	public boolean isEmpty() {
		if (current == null && queue.isEmpty()) return true;
		return false;
	}
}
