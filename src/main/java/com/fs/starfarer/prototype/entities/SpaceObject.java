/*
 * An object in the sandbox's combat world: live location and velocity vectors (callers move it by
 * changing them), a facing, a collision radius, and a shield with a larger radius that covers an
 * arc around its own facing.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class SpaceObject {
	/** Up or down, and the arc in degrees it covers around its facing. */
	public class Shield {
		private boolean active;
		private float facing;
		private float arc = 180f;

		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public float getFacing() {
			return facing;
		}

		public void setFacing(float facing) {
			this.facing = facing;
		}

		public float getArc() {
			return arc;
		}

		/** Whether the point lies in the covered arc, seen from the object's centre. */
		public boolean isWithinArc(Vector2f point) {
			return Utils.isInArc(facing, arc, location, point);
		}
	}

	protected Vector2f location = new Vector2f();
	protected Vector2f velocity = new Vector2f();
	protected float facing;
	protected float collisionRadius = 30f;
	protected float shieldRadius = 45f;
	private Shield shield = new Shield();

	public Vector2f getLocation() {
		return location;
	}

	public Vector2f getVelocity() {
		return velocity;
	}

	public float getFacing() {
		return facing;
	}

	public float getCollisionRadius() {
		return collisionRadius;
	}

	public float getShieldRadius() {
		return shieldRadius;
	}

	public Shield getShield() {
		return shield;
	}
}
