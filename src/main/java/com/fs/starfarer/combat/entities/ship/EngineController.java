/*
 * A ship's engines: one damageable component per engine slot, each with its own health tracker.
 * When every engine is disabled the ship is flamed out and cannot thrust or turn until one is
 * repaired. It also draws the engine flames, brighter while thrusting.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.EngineSlotSpec;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class EngineController implements ShipComponents {

	/** One engine of a ship, as the health and malfunction trackers see it. */
	public static interface ShipComponentAPI extends HealthTracker.Disableable {
		HealthTracker getHealthTracker();
		boolean isSystemActivated();
		Vector2f getLocation();
		Vector2f getRelativeLocation();
	}

	/** An engine slot turned into a damageable engine. */
	public class ShipEngine implements ShipComponentAPI {
		private EngineSlotSpec slot;
		private HealthTracker health;

		private ShipEngine(EngineSlotSpec slot) {
			this.slot = slot;
		}

		public HealthTracker getHealthTracker() {
			return health;
		}

		public boolean isSystemActivated() {
			return false;
		}

		public Vector2f getRelativeLocation() {
			return slot.getLocation();
		}

		public Vector2f getLocation() {
			return toWorld(slot.getLocation());
		}

		public EngineSlotSpec getSlot() {
			return slot;
		}

		public void applyDamage(float damage, Object source) {
			if (health != null) health.applyDamage3(damage);
		}

		public void disable() {
			disable(false);
		}

		public void disable(boolean permanent) {
			if (health != null) health.disable3(permanent);
		}

		public boolean isDisabled() {
			return health != null && health.isDisabled2();
		}

		public boolean isPermanentlyDisabled() {
			return health != null && health.isPermanentlyDisabled2();
		}

		public boolean isDamageable() {
			return health != null;
		}

		public HealthTracker.ComponentType getComponentType() {
			return HealthTracker.ComponentType.ENGINE;
		}
	}

	/** Draws the flames of the engines that work. */
	public class EngineGlow {
		public boolean hasSystemEngines() {
			return false;
		}

		public void render(float alphaMult) {
			float level = engineUsedLastFrame ? 1f : 0.5f;
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			for (ShipEngine e : engines) {
				if (e.isDisabled()) continue;
				Vector2f loc = e.getLocation();
				float angle = ship.getFacing() + e.slot.getAngle();
				Vector2f dir = Utils.unitVectorAtAngle(angle);
				Vector2f perp = new Vector2f(-dir.y, dir.x);
				float len = e.slot.getLength() * level;
				float w = e.slot.getWidth() / 2f;
				GL11.glBegin(GL11.GL_TRIANGLES);
				GL11.glColor4f(1f, 0.8f, 0.5f, 0.8f * alphaMult);
				GL11.glVertex2f(loc.x + perp.x * w, loc.y + perp.y * w);
				GL11.glVertex2f(loc.x - perp.x * w, loc.y - perp.y * w);
				GL11.glColor4f(1f, 0.5f, 0.2f, 0f);
				GL11.glVertex2f(loc.x + dir.x * len, loc.y + dir.y * len);
				GL11.glEnd();
			}
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	private Ship ship;
	private List<ShipEngine> engines = new ArrayList<ShipEngine>();
	private EngineGlow glow = new EngineGlow();
	private boolean engineUsedLastFrame = false;
	private boolean engineUsed = false;
	private boolean forcedFlameout = false;

	public EngineController(Ship ship) {
		this.ship = ship;
		for (EngineSlotSpec slot : ship.getHullSpec().getEngineSlots()) {
			engines.add(new ShipEngine(slot));
		}
	}

	/** Gives every engine its health tracker; runs once the ship's stats are final. */
	public void initDamageableEngineComponents() {
		for (ShipEngine e : engines) {
			float maxHealth = ship.getMaxHitpoints() * 0.1f;
			e.health = new HealthTracker(Math.max(1f, maxHealth), 15f, e, ship);
		}
	}

	public void advance(float amount) {
		engineUsedLastFrame = engineUsed;
		boolean repairing = !ship.isHulk();
		for (ShipEngine e : engines) {
			if (e.health != null) e.health.advanceWithMalfunctions(amount, repairing, false);
		}
		if (forcedFlameout) {
			boolean anyActive = false;
			for (ShipEngine e : engines) {
				if (!e.isDisabled()) anyActive = true;
			}
			if (anyActive) forcedFlameout = false;
		}
	}

	/** Disables every engine; they come back as they are repaired. */
	public void forceFlameout() {
		for (ShipEngine e : engines) {
			e.disable();
		}
		forcedFlameout = true;
	}

	public boolean isFlamedOut() {
		if (engines.isEmpty()) return forcedFlameout;
		for (ShipEngine e : engines) {
			if (!e.isDisabled()) return false;
		}
		return true;
	}

	/** The ship's top speed as its engines allow now (0 when flamed out). */
	public float getEffectiveMaxSpeed() {
		return isFlamedOut() ? 0f : ship.getMaxSpeed();
	}

	public float getEffectiveTurnAcceleration() {
		return isFlamedOut() ? 0f : ship.getStats().getTurnAcceleration().getModifiedValue();
	}

	/** Turning stops as fast as it starts. */
	public float getTurnDeceleration() {
		return ship.getStats().getTurnAcceleration().getModifiedValue();
	}

	public boolean isDisabled() {
		return isFlamedOut();
	}

	/** The engines were forced out (by a collision) and none works again yet. */
	public boolean isFlamingOut() {
		return forcedFlameout;
	}

	public void setEngineUsed(boolean used) {
		engineUsed = used;
	}

	public boolean wasEngineUsedLastFrame() {
		return engineUsedLastFrame;
	}

	public List<? extends ShipComponentAPI> getEngines() {
		return engines;
	}

	public EngineGlow getEngineGlow() {
		return glow;
	}

	public void render(float alphaMult) {
		glow.render(alphaMult);
	}

	private Vector2f toWorld(Vector2f rel) {
		double a = Math.toRadians(ship.getFacing());
		float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
		return new Vector2f(ship.getLocation().x + rel.x * cos - rel.y * sin,
							ship.getLocation().y + rel.x * sin + rel.y * cos);
	}
}
