/*
 * Geometry the engine and the AI share: where the map's inside lies, how hard two bodies meet,
 * whether a spot is taken, which ships are near, and thrusting or turning a ship toward a goal.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.effects.FighterBay;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.combat.map.BattleMap;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class CollisionMath {

	/** Left (POSITIVE) or right (NEGATIVE) of a ship's facing. */
	public static enum Side {
		POSITIVE, NEGATIVE;
	}

	/** The nearest ship on one side of another, and how far. */
	public static class Neighbor {
		private Ship entity;
		private float distance;

		public Neighbor(Ship entity, float distance) {
			this.entity = entity;
			this.distance = distance;
		}

		public Ship getEntity() {
			return entity;
		}

		public float getDistance() {
			return distance;
		}
	}

	/** The unit direction from a point outside the map back toward its nearest inside. */
	public static Vector2f getDirectionIntoMap(Vector2f loc, BattleMap map) {
		Vector2f dir = new Vector2f();
		if (loc.x < map.getMinX()) dir.x = 1f;
		if (loc.x > map.getMaxX()) dir.x = -1f;
		if (loc.y < map.getMinY()) dir.y = 1f;
		if (loc.y > map.getMaxY()) dir.y = -1f;
		if (dir.lengthSquared() == 0) {
			Vector2f.sub(map.getCenter(), loc, dir);
		}
		Utils.normalize(dir);
		return dir;
	}

	/** The closing speed of the two along the line between them (0 when parting). */
	public static float computeImpact(Collidable a, Collidable b) {
		Vector2f line = Vector2f.sub(b.getLocation(), a.getLocation(), new Vector2f());
		if (line.lengthSquared() == 0) return 0f;
		Utils.normalize(line);
		Vector2f rel = Vector2f.sub(a.getVelocity(), b.getVelocity(), new Vector2f());
		return Math.max(0f, Vector2f.dot(rel, line));
	}

	/** How many times heavier the first is than the second. */
	public static float getSizeRatio(Collidable a, Collidable b) {
		return a.getMass() / Math.max(1f, b.getMass());
	}

	/** Whether another live ship already sits where this one would be placed. */
	public static boolean isLocationBlocked(Ship ship, Vector2f loc) {
		for (Ship other : CombatEngine.getInstance().getShips()) {
			if (other == ship || other.isFighter()) continue;
			float dist = Utils.getDistance(other.getLocation(), loc);
			if (dist < other.getCollisionRadius() + ship.getCollisionRadius()) return true;
		}
		return false;
	}

	/** The nearest live friendly ship on that side of the ship's facing. */
	public static Neighbor findNeighbor(Ship ship, Side side, boolean sameOwner, Ship exclude) {
		Neighbor best = null;
		for (Ship other : CombatEngine.getInstance().getShips()) {
			if (other == ship || other == exclude || other.isHulk() || other.isFighter()) continue;
			if (sameOwner && other.getOwner() != ship.getOwner()) continue;
			float bearing = Utils.getAngle(ship.getLocation(), other.getLocation());
			float diff = Utils.normalizeAngle(bearing - ship.getFacing());
			boolean positive = diff > 0 && diff < 180;
			if (positive != (side == Side.POSITIVE)) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (best == null || dist < best.distance) best = new Neighbor(other, dist);
		}
		return best;
	}

	/** The nearest live enemy ship (not a fighter) within range of the ship. */
	public static Ship findNearestShip(Ship ship, float range) {
		return findNearestShip(ship, false, range);
	}

	public static Ship findNearestShip(Ship ship, boolean includeFighters, float range) {
		Ship best = null;
		float bestDist = range;
		for (Ship other : CombatEngine.getInstance().getShips()) {
			if (other.getOwner() == ship.getOwner() || other.isHulk()) continue;
			if (!includeFighters && other.isFighter()) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist <= bestDist) {
				best = other;
				bestDist = dist;
			}
		}
		return best;
	}

	/** The nearest live ship not of that side to a point. */
	public static Ship findNearestShip(int owner, Vector2f loc) {
		Ship best = null;
		float bestDist = Float.MAX_VALUE;
		for (Ship other : CombatEngine.getInstance().getShips()) {
			if (other.getOwner() == owner || other.isHulk()) continue;
			float dist = Utils.getDistance(loc, other.getLocation());
			if (dist < bestDist) {
				best = other;
				bestDist = dist;
			}
		}
		return best;
	}

	/** The nearest live enemy, fighters included, within range. */
	public static Ship findNearestTarget(Ship ship, float range) {
		return findNearestShip(ship, true, range);
	}

	/** The nearest live enemy of "of" within range of the point, other than "exclude". */
	public static Ship findNearbyShip(Ship of, Vector2f loc, float range, Ship exclude) {
		Ship best = null;
		float bestDist = range;
		for (Ship other : CombatEngine.getInstance().getShips()) {
			if (other == exclude || other == of || other.isHulk()) continue;
			if (other.getOwner() == of.getOwner()) continue;
			float dist = Utils.getDistance(loc, other.getLocation());
			if (dist <= bestDist) {
				best = other;
				bestDist = dist;
			}
		}
		return best;
	}

	/** Seconds until two moving points come closest; 0 when they are parting. */
	public static float timeToCollision(Vector2f loc1, Vector2f loc2, Vector2f vel1, Vector2f vel2) {
		Vector2f dp = Vector2f.sub(loc2, loc1, new Vector2f());
		Vector2f dv = Vector2f.sub(vel2, vel1, new Vector2f());
		float dv2 = dv.lengthSquared();
		if (dv2 == 0) return Float.MAX_VALUE;
		float t = -Vector2f.dot(dp, dv) / dv2;
		return Math.max(0f, t);
	}

	/** Thrusts the ship toward the heading; speed is the wanted speed. */
	public static void accelerateInDirection(Ship ship, float heading, float speed) {
		float diff = Math.abs(Utils.distanceFromArc(ship.getFacing(), 0f, heading));
		if (diff < 45f) {
			if (ship.getVelocity().length() < speed) {
				ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null, true));
			}
		} else if (diff > 135f) {
			ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE_BACKWARDS, null, true));
		} else {
			float side = Utils.normalizeAngle(heading - ship.getFacing());
			ship.giveCommand(new Ship.ShipCommand(side < 180 ? Ship.ShipCommandType.STRAFE_LEFT : Ship.ShipCommandType.STRAFE_RIGHT, null, true));
		}
	}

	/** Turns the ship toward the facing, easing off so as not to overshoot. */
	public static void turnToFacing(Ship ship, float tolerance, float facing) {
		float diff = Utils.normalizeAngle(facing - ship.getFacing());
		if (diff > 180) diff -= 360;
		if (Math.abs(diff) <= tolerance) return;
		float w = ship.getAngularVelocity();
		float turnAcc = Math.max(1f, ship.getStats().getTurnAcceleration().getModifiedValue());
		float stopAngle = w * w / (2f * turnAcc);
		if (Math.signum(diff) == Math.signum(w) && stopAngle >= Math.abs(diff)) return;
		ship.giveCommand(new Ship.ShipCommand(diff > 0 ? Ship.ShipCommandType.TURN_LEFT : Ship.ShipCommandType.TURN_RIGHT, null, true));
	}

	/**
	 * How many enemy ships of at least the hull size stand in the way from the ship to the point:
	 * within range of the ship and within clearance (plus their own radius) of the line between.
	 */
	public static int countBlockers(Ship ship, Vector2f loc, float clearance, float range, ShipAPI.HullSize minSize, Ship exclude) {
		int count = 0;
		Vector2f from = ship.getLocation();
		Vector2f line = Vector2f.sub(loc, from, new Vector2f());
		float lengthSq = line.lengthSquared();
		for (Ship other : CombatEngine.getInstance().getShips()) {
			if (other == ship || other == exclude || other.isHulk()) continue;
			if (other.getOwner() == ship.getOwner() || other.getOwner() > 1) continue;
			if (other.getHullSize().ordinal() < minSize.ordinal()) continue;
			if (Utils.getDistance(from, other.getLocation()) > range) continue;
			float t = lengthSq <= 0 ? 0f : ((other.getLocation().x - from.x) * line.x + (other.getLocation().y - from.y) * line.y) / lengthSq;
			if (t < 0 || t > 1) continue;
			Vector2f closest = new Vector2f(from.x + line.x * t, from.y + line.y * t);
			if (Utils.getDistance(closest, other.getLocation()) < clearance + other.getCollisionRadius()) count++;
		}
		return count;
	}

	/**
	 * How far the ship strikes: for a carrier the reach of its longest-ranged wing, else the reach
	 * of its longest-ranged weapon. The weapon, when given, is the one measured.
	 */
	public static float getStrikeRange(Ship ship, BeamWeaponSystem weapon) {
		if (weapon != null) return weapon.getRange();
		float range = 0f;
		for (FighterBay bay : ship.getLaunchBays()) {
			range = Math.max(range, ship.getMutableStats().getFighterWingRange().computeEffective(bay.getWingSpec().getRange()));
		}
		if (range > 0) return range;
		for (BeamWeaponSystem w : ship.getUsableWeapons()) {
			range = Math.max(range, w.getRange());
		}
		return range;
	}

	/** Turns the controlled ship's nose toward the point. */
	public static void faceTowards(ShipController controller, Vector2f loc) {
		Ship ship = (Ship) controller;
		turnToFacing(ship, 1f, Utils.getAngle(ship.getLocation(), loc));
	}

	/** Whether two wings are led by the same ship. */
	public static boolean sameLeader(Ship leader1, Ship leader2) {
		return leader1 != null && leader1 == leader2;
	}

	/**
	 * The nearest entity not of the side, of one of the collision classes, within range of the
	 * point (what a proximity fuse reacts to).
	 */
	public static CombatEntity findNearestTarget(Vector2f loc, int owner, float range, CollisionClass[] classes) {
		CombatEntity best = null;
		float bestDist = Float.MAX_VALUE;
		for (Object o : CombatEngine.getInstance().getObjects().getList(Object.class)) {
			if (!(o instanceof CombatEntity)) continue;
			CombatEntity other = (CombatEntity) o;
			if (other.getOwner() == owner || other.getOwner() > 1) continue;
			if (other instanceof Ship && ((Ship) other).isHulk()) continue;
			boolean wanted = false;
			for (CollisionClass c : classes) {
				if (other.getCollisionClass() == c) wanted = true;
			}
			if (!wanted) continue;
			float dist = Utils.getDistance(loc, other.getLocation()) - other.getCollisionRadius();
			if (dist <= range && dist < bestDist) {
				bestDist = dist;
				best = other;
			}
		}
		return best;
	}
}
