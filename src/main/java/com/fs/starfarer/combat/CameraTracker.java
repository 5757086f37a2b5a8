/*
 * Moves a camera position toward a target point once per frame. Targets are passed in unscaled and
 * stored multiplied by the zoom, and by 3 more when scaled is set. advance steps the position
 * toward the target and stops updating once it arrives. It starts updating again when startMoving
 * is called or a mouse drag is seen.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.MouseDragTracker;

import org.lwjgl.util.vector.Vector2f;

public class CameraTracker {
	
	private static final float MAX_DISTANCE = 750;
	private static final float MAX_EXTRA_SPEED = 350;
	private static final float MIN_SPEED = 25;

	private Vector2f target = new Vector2f();
	private Vector2f position = new Vector2f();
	
	private boolean moving = true;
	
	private MouseDragTracker velocity = new MouseDragTracker();
	private boolean scaled = false;
	private boolean forceBoost = false;
	
	private float zoom = 2f;
	
	
	public CameraTracker() {
		position.set(0, 0);
		target.set(0, 0);
	}
	
	
	public void setForceBoost(boolean b) {
		this.forceBoost = b;
	}


	public boolean isScaled() {
		return scaled;
	}


	public void setScaled(boolean scaled) {
		this.scaled = scaled;
	}


	/**
	 * Example: with zoom 2 and scaled on, the input (10, 5) is stored as the target (60, 30).
	 */
	public void setTarget(float x, float y) {
		if (scaled) {
			x *= 3;
			y *= 3;
		}
		
		float scaledX = x * zoom;
		float scaledY = y * zoom;
		target.set(scaledX, scaledY);
	}
	
	public Vector2f getTarget() {
		return target;
	}
	
	public Vector2f getPosition() {
		return position;
	}
	
	public float getZoom() {
		return zoom;
	}
	
	/**
	 * Dividing by zoom undoes the zoom multiply in setTarget, so the target lands on the current
	 * position, or at three times it when scaled is on.
	 */
	public void syncTargetToPosition() {
		setTarget(getX() / zoom, getY() / zoom);
	}

	public void setPosition(float x, float y) {
		position.set(x, y);
	}
	
	
	public void startMoving() {
		moving = true;
	}
	
	public void advance(float time) {
		// Zoom is reassigned every frame: 1 while a tutorial overlay is shown and 2 otherwise.
		if (CombatEngine.getInstance().getCombatUI().getTutorialOverlay() != null) {
			zoom = 1f;
		} else {
			zoom = 2f;
		}
		velocity.update();
		Vector2f vector = Vector2f.sub(target, position, new Vector2f());
		float distance = vector.length();
		float mouseVelocity = (float) Math.sqrt(velocity.getDeltaX() * velocity.getDeltaX() + velocity.getDeltaY() * velocity.getDeltaY());
		float mouseSpeed = mouseVelocity / time;
		float extraSpeed = 0;
		// This check runs before the early return below, so a drag of at least 7 units can restart
		// a camera that has already arrived.
		if (mouseVelocity >= 7f * (scaled ? 1f : 1f)) startMoving();
		if (distance > 300 || forceBoost) extraSpeed = MAX_EXTRA_SPEED;
		
		if (!moving) return;
		
		float factor = distance / MAX_DISTANCE;
		if (factor > 1f) factor = 1f;
		// Example: a distance of 375 with the boost gives factor 0.5, so speed = 25 + (350 + 350 -
		// 25) * 0.5 = 362.5.
		float speed = MIN_SPEED + (MAX_EXTRA_SPEED + extraSpeed - MIN_SPEED) * factor;
		
		if (!scaled && distance > 500) {
			speed *= 1.25f;
		}
		
		// close enough to arrive this frame
		if (distance <= speed * time) {
			speed = distance / time;
			moving = false;
		}
		Utils.normalize(vector);
		vector.scale(speed);
		position.x += vector.x * time;
		position.y += vector.y * time;
	}
	
	
	public float getX() {
		return position.x;
	}
	public float getY() {
		return position.y;
	}
}
