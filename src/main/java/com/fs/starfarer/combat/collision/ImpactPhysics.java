/*
 * Pushes a movable object hit at a point: the push follows the line from the impactor to the hit
 * point, and is the impact mass over the target's mass; an off-centre hit also spins the target.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class ImpactPhysics {

	/** A shot of that mass coming from "from" hits the target at the point. */
	public static void applyImpulse(Vector2f from, float impactMass, Object target, Vector2f point) {
		if (!(target instanceof Movable)) return;
		Vector2f dir = Vector2f.sub(point, from, new Vector2f());
		if (dir.lengthSquared() <= 0) return;
		Utils.normalize(dir);
		push((Movable) target, dir, impactMass, point);
	}

	/** A hit of that impact mass at the point, pushing away from the target's centre. */
	public static void applyImpulse(float impactMass, Movable target, Vector2f point) {
		Vector2f dir = Vector2f.sub(point, target.getLocation(), new Vector2f());
		if (dir.lengthSquared() <= 0) return;
		Utils.normalize(dir);
		dir.negate();
		push(target, dir, impactMass, point);
	}

	/** A projectile hits: it pushes along its own flight with its mass. */
	public static void projectileContact(BallisticProjectile shot, Object target, Vector2f point) {
		if (!(target instanceof Movable)) return;
		Vector2f dir = new Vector2f(shot.getVelocity());
		if (dir.lengthSquared() <= 0) return;
		Utils.normalize(dir);
		push((Movable) target, dir, shot.getMass(), point);
	}

	private static void push(Movable target, Vector2f dir, float impactMass, Vector2f point) {
		float mass = Math.max(1f, target.getMass());
		float speed = impactMass / mass;
		target.getVelocity().x += dir.x * speed;
		target.getVelocity().y += dir.y * speed;
		Vector2f arm = Vector2f.sub(point, target.getLocation(), new Vector2f());
		float torque = arm.x * dir.y - arm.y * dir.x;
		target.setAngularVelocity(target.getAngularVelocity() + torque * speed * 0.01f);
	}
}
