/*
 * Sits between higher-level ship AI and an EngineAI. It records targets, obstacles and a desired
 * facing, and lets a CollisionAnalysisModule supply either an avoidance heading or a target
 * heading. Each advance hands the chosen heading to the engine AI as a clamped speed fraction. The
 * maxSpeed field is shared state between calls: prepareCollision or setMaxSpeed sets it, advance
 * divides it by the effective max speed and then resets it. Before any of those calls, maxSpeed is
 * 0, so the first advance gives a speed fraction of 0.
 */
package com.fs.starfarer.combat.ai.movement;

import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.ai.collisions.CollisionAnalysisModule;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class ShipNavigator {
	private Ship ship;
	private EngineAI engineAI;
	private CollisionAnalysisModule collisionModule;
	private float desiredHeading = Float.MAX_VALUE;
	private float desiredFacing = Float.MAX_VALUE;
	/**
	 * An upper bound set by the caller on the speed fraction passed to the engine AI.
	 */
	private float speedCap = 1f;
	private Vector2f targetLocation = null;
	/**
	 * An absolute speed limit. Because advance resets it to the effective max speed afterwards, a
	 * value from setMaxSpeed lasts for one advance only.
	 */
	private float maxSpeed;

	public void addObstacle(CombatEntity obstacle) {
		if (obstacle == null) return;
		this.collisionModule.addObstacle(obstacle);
	}
	
	public void removeObstacle(CombatEntity obstacle) {
		if (obstacle == null) return;
		this.collisionModule.removeObstacle(obstacle);
	}


	public void setSpeedCap(float speedCap) {
		this.speedCap = speedCap;
	}


	public ShipNavigator(Ship ship, EngineAI engineAI, Maneuver.ManeuverHost maneuverHost) {
		this.ship = ship;
		this.engineAI =  engineAI;
		collisionModule = new CollisionAnalysisModule(ship, maneuverHost);
	}
	
	/**
	 * Routes the entity to the collision module by its type. Planets count only if they are stars
	 * and not background planets, and null or any other entity is ignored.
	 */
	public void setTarget(CombatEntity entity) {
		if (entity instanceof Ship) {
			this.collisionModule.setTargetShip((Ship) entity);
		} else if (entity instanceof Asteroid) {
			this.collisionModule.setTargetAsteroid((Asteroid) entity);
		} else if (entity instanceof Missile) {
			this.collisionModule.setTargetMissile((Missile) entity);
		} else if (entity instanceof Planet && ((Planet) entity).isStar() && !((Planet) entity).isBackgroundPlanet()) {
			this.collisionModule.setTargetPlanet((Planet) entity);
		}
	}
	public void setTargetEntity(CombatEntity entity) {
		setTarget(entity);
	}
	
	/**
	 * The bearing is computed from the ship's location at call time, and desiredHeading is left
	 * unchanged.
	 */
	public void setTargetPoint(Vector2f point) {
		this.collisionModule.setTargetHeading(Utils.getAngle(ship.getLocation(), point));
	}
	
	public void setDesiredHeading(float heading) {
		this.desiredHeading = heading;
		this.collisionModule.setTargetHeading(heading);
	}
	
	public float getDesiredHeading() {
		return desiredHeading;
	}
	
	
	public void setDesiredFacing(float desiredFacing) {
		this.desiredFacing = desiredFacing;
	}
	
	public void prepareCollision(float friction) {
		this.maxSpeed = ship.getEngineController().getEffectiveMaxSpeed();
		this.collisionModule.prepareCollision(friction);
	}
	public boolean isCollisionDetected() {
		return this.collisionModule.isCollisionDetected();
	}
	
	public float getMaxSpeed() {
		return maxSpeed;
	}
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void advance(float amount) {
		// Example: maxSpeed 150 with an effective max of 300 gives 0.5. A speedCap field of 0.3
		// lowers it to 0.3, and the result is always clamped to 0..1.
		float speedCap = maxSpeed / ship.getEngineController().getEffectiveMaxSpeed();
		if (speedCap > this.speedCap) {
			speedCap = this.speedCap;
		}
		if (speedCap > 1f) speedCap = 1f;
		if (speedCap < 0f) speedCap = 0f;
		
		float heading = 0f;
		boolean headingSet = false;
		
		// A detected collision is handled first, so the headings below are read only after the
		// module has processed it.
		if (this.collisionModule.isCollisionDetected()) {
			this.collisionModule.handleCollision();
		}
		
		// The avoidance heading takes priority over the target heading.
		if (this.collisionModule.hasAvoidanceHeading()) {
			heading = this.collisionModule.getAvoidanceHeading();
			headingSet = true;
		} else if (this.collisionModule.hasTargetHeading()) {
			heading = this.collisionModule.getTargetHeading();
			headingSet = true;
		}
		
		
		if (headingSet) {
			engineAI.setDesiredHeading(heading, speedCap);
		} else {
			// With no heading, the engine AI holds the current facing at a speed fraction of zero.
			engineAI.setDesiredHeading(ship.getFacing(), 0f);
		}
		// The facing is forwarded every frame, including Float.MAX_VALUE when none is set, which
		// BasicEngineAI treats as no facing.
		engineAI.setDesiredFacing(desiredFacing);
		
		maxSpeed = ship.getEngineController().getEffectiveMaxSpeed();
	}

	public EngineAI getEngineAI() {
		return engineAI;
	}
	public Vector2f getAvoidanceVector() {
		return collisionModule.getAvoidanceVector();
	}
	public Vector2f getTargetVector() {
		return collisionModule.getTargetVector();
	}
	
	public CombatEntity getCollisionResult() {
		return collisionModule.getCollisionEntity();
	}
	public CollisionAnalysisModule getCollisionModule() {
		return collisionModule;
	}


	public float getDesiredFacing() {
		return desiredFacing;
	}
}
