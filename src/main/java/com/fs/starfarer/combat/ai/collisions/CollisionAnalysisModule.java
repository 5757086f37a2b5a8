/*
 * Looks ahead along one ship's course for something it would run into: ships (other than the one
 * it is going for and small fighters), and the obstacles it was told about. When the course meets
 * one within a few seconds, it offers an avoidance heading past that obstacle, on the side nearer
 * the heading the ship wants; otherwise the ship's own target heading stands. The target heading
 * is a request for one frame: it counts until it is read.
 */
package com.fs.starfarer.combat.ai.collisions;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class CollisionAnalysisModule {
	/** Seconds of travel looked ahead. */
	private static final float LOOKAHEAD = 3f;
	/** Room kept between hulls when passing. */
	private static final float CLEARANCE = 50f;

	private final Ship ship;
	private final Maneuver.ManeuverHost host;
	private List<CombatEntity> obstacles = new ArrayList<CombatEntity>();
	/** The thing the ship is going for, which it need not steer around. */
	private Object target;

	private boolean hasTargetHeading = false;
	private float targetHeading = 0f;
	private boolean hasAvoidanceHeading = false;
	private float avoidanceHeading = 0f;
	private boolean collisionDetected = false;
	private CombatEntity collisionEntity;

	public CollisionAnalysisModule(Ship ship, Maneuver.ManeuverHost host) {
		this.ship = ship;
		this.host = host;
	}

	public void addObstacle(CombatEntity obstacle) {
		if (!obstacles.contains(obstacle)) obstacles.add(obstacle);
	}

	public void removeObstacle(CombatEntity obstacle) {
		obstacles.remove(obstacle);
	}

	public void setTargetShip(Ship target) {
		this.target = target;
	}

	public void setTargetAsteroid(Asteroid target) {
		this.target = target;
	}

	public void setTargetMissile(Missile target) {
		this.target = target;
	}

	public void setTargetPlanet(Planet target) {
		this.target = target;
	}

	public void setTargetHeading(float heading) {
		this.targetHeading = heading;
		this.hasTargetHeading = true;
	}

	public boolean hasTargetHeading() {
		return hasTargetHeading;
	}

	public float getTargetHeading() {
		hasTargetHeading = false;
		return targetHeading;
	}

	public boolean hasAvoidanceHeading() {
		return hasAvoidanceHeading;
	}

	public float getAvoidanceHeading() {
		return avoidanceHeading;
	}

	public boolean isCollisionDetected() {
		return collisionDetected;
	}

	public CombatEntity getCollisionEntity() {
		return collisionEntity;
	}

	public Vector2f getTargetVector() {
		return Utils.unitVectorAtAngle(targetHeading);
	}

	public Vector2f getAvoidanceVector() {
		if (!hasAvoidanceHeading) return new Vector2f();
		return Utils.unitVectorAtAngle(avoidanceHeading);
	}

	/**
	 * Finds the first thing the ship's course meets within the look-ahead time. The course is the
	 * wanted heading at the ship's top speed, or its present velocity when it has no heading;
	 * friction (0..1) shortens the look-ahead for ships that slow down on their own.
	 */
	public void prepareCollision(float friction) {
		collisionDetected = false;
		collisionEntity = null;
		hasAvoidanceHeading = false;
		host.getFlockingAI().getEngineAI().setAvoidingCollision(false);

		Vector2f vel;
		if (hasTargetHeading) {
			vel = Utils.unitVectorAtAngle(targetHeading);
			vel.scale(Math.max(ship.getVelocity().length(), ship.getMaxSpeed() * 0.5f));
		} else {
			vel = new Vector2f(ship.getVelocity());
		}
		if (vel.lengthSquared() < 1f) return;
		float lookahead = LOOKAHEAD * (1f - Math.max(0f, Math.min(1f, friction)) * 0.5f);

		float best = Float.MAX_VALUE;
		List<CombatEntity> candidates = new ArrayList<CombatEntity>(obstacles);
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (other == ship || other.isFighter() || ship.isFighter()) continue;
			candidates.add(other);
		}
		for (CombatEntity other : candidates) {
			if (other == target || other == ship) continue;
			float t = timeToClosest(other, vel);
			if (t < 0 || t > lookahead) continue;
			Vector2f self = new Vector2f(ship.getLocation().x + vel.x * t, ship.getLocation().y + vel.y * t);
			Vector2f them = new Vector2f(other.getLocation().x + other.getVelocity().x * t, other.getLocation().y + other.getVelocity().y * t);
			float miss = Utils.getDistance(self, them);
			if (miss < ship.getCollisionRadius() + other.getCollisionRadius() + CLEARANCE && t < best) {
				best = t;
				collisionEntity = other;
			}
		}
		collisionDetected = collisionEntity != null;
	}

	private float timeToClosest(CombatEntity other, Vector2f vel) {
		float rx = other.getLocation().x - ship.getLocation().x;
		float ry = other.getLocation().y - ship.getLocation().y;
		float vx = other.getVelocity().x - vel.x;
		float vy = other.getVelocity().y - vel.y;
		float vv = vx * vx + vy * vy;
		if (vv <= 0.0001f) return -1f;
		return -(rx * vx + ry * vy) / vv;
	}

	/**
	 * Steers past the obstacle found: at right angles to the line towards it, on the side closer
	 * to where the ship wants to go.
	 */
	public void handleCollision() {
		if (collisionEntity == null) return;
		float toObstacle = Utils.getAngle(ship.getLocation(), collisionEntity.getLocation());
		float wanted = hasTargetHeading ? targetHeading : Utils.computeAngle(ship.getVelocity());
		float left = Utils.normalizeAngle(toObstacle + 90f);
		float right = Utils.normalizeAngle(toObstacle - 90f);
		avoidanceHeading = Utils.getAngleDiff(left, wanted) < Utils.getAngleDiff(right, wanted) ? left : right;
		hasAvoidanceHeading = true;
		host.getFlockingAI().getEngineAI().setAvoidingCollision(true);
	}
}
