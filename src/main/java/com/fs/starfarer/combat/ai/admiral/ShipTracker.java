/*
 * Holds a list of combat targets for the admiral AI. Each Target wraps either a single ship or a
 * fighter wing. pruneDead drops targets that are no longer alive or whose wing is destroyed.
 * Callers get the live list itself and may add the same ship more than once.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShipTracker {
	public static class Target {
		Ship ship; 
		FighterWing group;
		
		public Target(Ship ship) {
			this.ship = ship;
		}
		public Target(FighterWing group) {
			this.group = group;
		}
		/**
		 * A Target with neither ship nor wing counts as inactive and is removed by pruneDead.
		 */
		public boolean isActive() {
			if (ship != null) {
				return ship.isAlive();
			} else if (group != null) {
				return !group.isDestroyed();
			}
			return false;
		}
		
		public Ship getShip() {
			return ship;
		}
		public FighterWing getGroup() {
			return group;
		}
		/**
		 * For a wing, the wing's leader stands in as the ship to aim at.
		 */
		public Ship resolveShip() {
			if (ship != null) return ship;
			if (group != null) {
				return group.getLeader();
			}
			return null;
		}
	}
	
	private List<Target> targets = new ArrayList<Target>();
	
	public void pruneDead() {
		for (Iterator<Target> iter = targets.iterator(); iter.hasNext();) {
			Target t = iter.next();
			if (!t.isActive()) {
				iter.remove();
			}
		}
	}
	
	public void addShip(Ship ship) {
		Target t = new Target(ship);
		targets.add(t);
	}
	
	public void addGroup(FighterWing group) {
		Target t = new Target(group);
		targets.add(t);
	}
	
	public List<Target> getTargets() {
		return targets;
	}
}
