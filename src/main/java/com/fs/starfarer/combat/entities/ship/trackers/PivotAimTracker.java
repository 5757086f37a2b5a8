/*
 * Turns an aim direction toward a target point, or back to a rest angle when there is no target,
 * at a limited speed relative to a rotating pivot supplied through PivotSource. The facing is
 * stored relative to the pivot, so the pivot's own rotation carries it along. update converts it
 * to an absolute angle, steps it, clamps it to the arc around the rest angle and stores it back as
 * relative. getFacing, localToWorld and localToRelative read that state to place points in the
 * world.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class PivotAimTracker {

	public static interface PivotSource {
		public Vector2f getPivotLocation();
		public Vector2f getRelativePivotLocation();
		public float getPivotFacing();
		public float getPivotTurnRate();
	}
	
	private PivotSource source;
	
	/**
	 * Seconds without a target that must pass (strictly more than this) before the facing starts
	 * returning to rest.
	 */
	private float idleDelay = 15f;
	
	private float restFacing;
	private float idleTimer;
	
	private float relativeFacing;
	private float targetFacing;
	
	private float turnRate, maxSpeed;
	
	private boolean clamped = false;
	
	private boolean useSpring = false;
	private float springStrength = 0f;
	private float springVelocity = 0f;
	private float damping = 0f;
	
	
	public float getMaxSpeed() {
		return maxSpeed;
	}

	public void reset() {
		// Putting the timer just past idleDelay makes the next update with no target head straight
		// for the rest angle instead of holding.
		idleTimer = idleDelay + 0.1f;
		relativeFacing = restFacing;
	}
	
	
	public boolean isClamped() {
		return clamped;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
		// Spring strength and damping follow maxSpeed; with maxSpeed 30 they become strength 30
		// and damping 10.
		springStrength = maxSpeed;
		damping = maxSpeed / 3f;
	}
	
	
	public PivotAimTracker(float restFacing, float turnRate, float maxSpeed, PivotSource source) {
		this.restFacing = restFacing;
		this.turnRate = turnRate;
		this.maxSpeed = maxSpeed;
		
		this.source = source;
		
		reset();

		springStrength = maxSpeed;
		damping = maxSpeed / 3f;
	}

	public float getFacing() {
		return Utils.normalizeAngle(relativeFacing + source.getPivotFacing());
	}
	
	public Vector2f localToWorld(Vector2f point) {
		Vector2f loc = source.getPivotLocation();
		float angle = getFacing();
		// Rotates the local point by the current absolute facing in degrees and adds the pivot
		// location; at facing 90, point (10, 0) gives cos 0 and sin 1, so it lands 10 units along
		// +y from the pivot.
		float cos = (float) Math.cos(Math.toRadians(angle));
		float sin = (float) Math.sin(Math.toRadians(angle));
		
		Vector2f worldPoint = new Vector2f(loc);
		worldPoint.x += (cos * point.x) - (sin * point.y);
		worldPoint.y += (sin * point.x) + (cos * point.y);
		return worldPoint;
	}

	public Vector2f localToRelative(Vector2f point) {
		// Same rotation as localToWorld, but added to the pivot's relative location instead of its
		// world location.
		Vector2f loc = source.getRelativePivotLocation();
		float angle = getFacing();
		float cos = (float) Math.cos(Math.toRadians(angle));
		float sin = (float) Math.sin(Math.toRadians(angle));
		
		Vector2f relPoint = new Vector2f(loc);
		relPoint.x += (cos * point.x) - (sin * point.y);
		relPoint.y += (sin * point.x) + (cos * point.y);
		return relPoint;
	}
	
	
	
	public PivotSource getPivot() {
		return source;
	}


	/**
	 * A one-shot target that the next update uses in place of its argument and then clears.
	 */
	private Vector2f pendingTarget = null;
	public void setPendingTarget(Vector2f pendingTarget) {
		this.pendingTarget = pendingTarget;
	}
	
	public void update(Vector2f target, float dt) {
		if (pendingTarget != null) {
			target = pendingTarget;
			pendingTarget = null;
		}
		
		Vector2f loc = source.getPivotLocation();
		
		float sourceFacing = source.getPivotFacing();
		float currRestFacing = restFacing + sourceFacing;
		
		if (target == null) { // regular, idle behavior
			idleTimer += dt;
			// While the timer is within idleDelay the target is the current facing, so the aim
			// holds still; once it passes, the aim heads back to rest.
			if (idleTimer > idleDelay) {
				targetFacing = currRestFacing;
			} else {
				targetFacing = relativeFacing + sourceFacing;
			}
		} else { // turret behavior
			idleTimer = 0f;
			float targetAngle = Utils.computeAngle(Vector2f.sub(target, loc, new Vector2f()));
			
			targetFacing = targetAngle;
		}
		
		float currFacing = relativeFacing + sourceFacing;
		float newFacing;
		
		if (!useSpring) { // straightforward rotate to face
			float dir = Utils.getTurnDirection(currFacing, targetFacing, currRestFacing, turnRate);
			float sourceAngularVelocity = 1f * source.getPivotTurnRate(); 
			// The pivot's own turn rate is ignored when the turn direction matches its sign or
			// when maxSpeed is not positive; otherwise turnSpeed can exceed maxSpeed, e.g.
			// maxSpeed 30 against a pivot turning at 50 gives max(30, 45) = 45.
			if (dir == Math.signum(sourceAngularVelocity) || maxSpeed <= 0) {
				sourceAngularVelocity = 0;
			}
			float turnSpeed = Math.max(maxSpeed, Math.abs(sourceAngularVelocity) - 5f);
			float facingDiff = Utils.getAngleDiff(targetFacing, currFacing);
			float turnDegrees = turnSpeed * dt;
			
			// Shrinking the step to the remaining difference makes the last frame stop on the
			// target rather than pass it.
			if (facingDiff < turnDegrees) {
				turnDegrees = facingDiff;
			}
			newFacing = currFacing + dir * turnDegrees;
		} else { // rotate using springs
			// Spring branch: velocity gains springStrength*dt in the turn direction, is capped at
			// maxSpeed, then loses damping*dt in magnitude, with damping capped at the current
			// speed so it cannot flip the sign.
			float offMax = Utils.getTurnDirection(currFacing, targetFacing, currRestFacing, turnRate);
			offMax = springStrength * dt * offMax;
			springVelocity += offMax;
			
			if (Math.abs(springVelocity) > maxSpeed) {
				springVelocity = maxSpeed * Math.signum(springVelocity);
			}
			
			float damping = this.damping;
			if (damping > Math.abs(springVelocity)) {
				damping = Math.abs(springVelocity);
			}
			float speedDiff = damping * -1;
			springVelocity += speedDiff * dt * Math.signum(springVelocity);
			
			newFacing = currFacing + (springVelocity * dt);
		}
		
		
		setRelativeFacing(clampToLimit(currRestFacing, newFacing), sourceFacing);
	}

	private void setRelativeFacing(float angle, float sourceFacing) {
		relativeFacing = Utils.normalizeAngle(angle - sourceFacing);
	}
	
	
	private float clampToLimit(float restFacing, float absoluteFacing) {
		// turnRate is passed to Utils as the arc around the rest angle; results outside it are
		// clamped, clamped is set and springVelocity is zeroed so a spring does not keep driving
		// into the limit.
		if (!Utils.isInArc(restFacing, turnRate, absoluteFacing)) {
			absoluteFacing = Utils.clampToArc(restFacing, turnRate, absoluteFacing);
			springVelocity = 0;
			clamped = true;
		} else {
			clamped = false;
		}
		return absoluteFacing;
	}
	
	public static void main(String args[]) {
		//test angles
		Vector2f v = new Vector2f(-10, -10);
		Utils.normalize(v);
		float angle = (float) Math.acos(v.x);
		float degrees = (float)Math.toDegrees(angle);
		if (v.y < 0) {
			degrees += 180f;
		}

		System.out.println(degrees);
	}


	public void setTurnRate(float turnRate) {
		this.turnRate = turnRate;
	}

	/**
	 * Stores an absolute facing as relative to the pivot, with no clamping and no change to the
	 * idle timer.
	 */
	public void setFacing(float facing) {
		float pivotFacing = source.getPivotFacing();
		float angle = facing;
		relativeFacing = Utils.normalizeAngle(angle - pivotFacing);
	}
	
}
