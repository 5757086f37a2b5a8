/*
 * A ship's shield: raised and lowered by the pilot, it unfolds to its arc around its facing (the
 * ship's for a FRONT shield, the pilot's aim for an OMNI one), costs flux to keep up, and turns
 * hits inside its arc into hard flux.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ShieldSpec;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ShieldSystem implements ShieldAPI {

	/** How much flux a point of damage of each type makes on a shield. */
	public static float getShieldMult(DamageType type) {
		if (type == DamageType.KINETIC) return 2f;
		if (type == DamageType.HIGH_EXPLOSIVE) return 0.5f;
		return 1f;
	}

	private ShieldSpec spec;
	private float arc;
	private float radius;
	private float upkeep;
	private float fluxPerDamage;
	private ShieldType type;
	private Ship ship;
	private Color innerColor = new Color(120, 180, 255, 75);
	private Color ringColor = Color.white;
	private Vector2f center = new Vector2f();
	private boolean on = false;
	private float activeArc = 0f;
	private float facing;
	private Vector2f facingTarget = null;

	public ShieldSystem(ShieldSpec spec, float arc, float radius, float upkeep, float fluxPerDamage, ShieldType type, Ship ship) {
		this.spec = spec;
		this.arc = arc;
		// A radius of zero or less falls back to the ship's collision radius, so a spec without
		// its own radius still gets a shield as wide as the ship.
		this.radius = radius > 0 ? radius : ship.getCollisionRadius();
		this.upkeep = upkeep;
		this.fluxPerDamage = fluxPerDamage;
		this.type = type;
		this.ship = ship;
		// The facing starts at the ship's, so an OMNI shield raised before any aim is set unfolds
		// straight ahead.
		this.facing = ship.getFacing();
	}

	public void setInnerColor(Color innerColor) {
		// A null colour is ignored and the previous colour stays.
		if (innerColor != null) this.innerColor = innerColor;
	}

	public void setRingColor(Color ringColor) {
		if (ringColor != null) this.ringColor = ringColor;
	}

	public void setCenter(float x, float y) {
		center.set(x, y);
	}

	public void toggle() {
		if (on) turnOff(); else turnOn();
	}

	public void turnOn() {
		// Refused while overloaded, venting or a hulk, so toggle then leaves the shield down.
		if (ship.getFluxTracker().isOverloadedOrVenting() || ship.isHulk()) return;
		on = true;
	}

	public void turnOff() {
		on = false;
	}

	public boolean isOn() {
		return on;
	}

	public boolean isOff() {
		return !on;
	}

	public boolean isFront() {
		return type == ShieldType.FRONT;
	}

	/** Where an OMNI shield should face (the pilot's aim); null keeps it where it is. */
	public void setFacingTarget(Vector2f point) {
		// The point is copied, so later changes to the caller's vector do not move the target.
		this.facingTarget = point == null ? null : new Vector2f(point);
	}

	public void advance(float amount) {
		// An overload or vent that starts while the shield is up drops it at once.
		if (on && ship.getFluxTracker().isOverloadedOrVenting()) on = false;
		// Unfolding at twice the arc per second takes half a second whatever the arc: an arc of
		// 120 opens at 240 degrees per second, and folds at the same rate.
		float unfoldRate = arc * 2f;
		if (on) {
			activeArc = Math.min(arc, activeArc + unfoldRate * amount);
			// upkeep is flux per second (the hull data's upkeep times its dissipation)
			ship.getFluxTracker().increaseFlux(ship.getStats().getShieldUpkeepMult().computeEffective(upkeep) * amount, false);
		} else {
			activeArc = Math.max(0f, activeArc - unfoldRate * amount);
		}
		// An OMNI shield with a target turns toward it, any other type is locked to the ship's
		// facing, and an OMNI shield with no target drifts back toward the ship's facing.
		if (type == ShieldType.OMNI && facingTarget != null) {
			float wanted = Utils.getAngle(getLocation(), facingTarget);
			facing = Utils.approach(facing, closest(facing, wanted), 30f, 4f, amount);
			facing = Utils.normalizeAngle(facing);
		} else if (type != ShieldType.OMNI) {
			facing = ship.getFacing();
		} else if (facingTarget == null) {
			facing = Utils.approach(facing, closest(facing, ship.getFacing()), 30f, 4f, amount);
			facing = Utils.normalizeAngle(facing);
		}
	}

	/**
	 * Gives the equivalent of the target angle that lies within 180 degrees of the start, so the
	 * turn goes the short way: from 10 to 350, d is 340, becomes -20, and the result is -10.
	 */
	private static float closest(float from, float to) {
		float d = Utils.normalizeAngle(to - from);
		if (d > 180) d -= 360;
		return from + d;
	}

	/** The shield's centre in the world. */
	public Vector2f getLocation() {
		// The centre offset is in the ship's frame and is rotated by its facing: facing 90 turns
		// an offset of (10, 0) into (0, 10).
		double a = Math.toRadians(ship.getFacing());
		float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
		return new Vector2f(ship.getLocation().x + center.x * cos - center.y * sin,
							ship.getLocation().y + center.x * sin + center.y * cos);
	}

	/** Whether a point on the ship lies in the direction the raised part of the shield covers. */
	public boolean isWithinArc(Vector2f point) {
		// A shield still folding after being turned off is drawn but stops nothing, since this
		// check needs it on.
		if (!on || activeArc <= 0) return false;
		float angle = Utils.getAngle(getLocation(), point);
		// A distance of zero or less from the arc means the angle lies inside it.
		return Utils.distanceFromArc(facing, activeArc, angle) <= 0;
	}

	public float getFluxPerPointOfDamage() {
		// The stored flux per damage is scaled by the ship's shield-damage-taken stat.
		return ship.getStats().getShieldDamageTakenMult().computeEffective(fluxPerDamage);
	}

	public float getUpkeep() {
		return upkeep;
	}

	public float getFacing() {
		return facing;
	}

	public float getActiveArc() {
		return activeArc;
	}

	public float getArc() {
		return arc;
	}

	public float getRadius() {
		return radius;
	}

	public ShieldType getType() {
		return type;
	}

	public ShieldSpec getSpec() {
		return spec;
	}

	public void render(CombatViewport viewport) {
		// Drawing follows the active arc, not the on flag, so a folding shield is still shown.
		if (activeArc <= 0) return;
		Vector2f loc = getLocation();
		float alpha = viewport.getAlphaMult();
		// One rim segment per 6 degrees, at least 4: an arc of 120 gives 20 segments, an arc of 12
		// gives 4.
		int segments = Math.max(4, (int) (activeArc / 6f));
		float start = facing - activeArc / 2f;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		// The centre vertex has 30% of the alpha and the rim full alpha, so the fill fades toward
		// the middle.
		color(innerColor, alpha * 0.3f);
		GL11.glVertex2f(loc.x, loc.y);
		color(innerColor, alpha);
		// Running to segments inclusive gives segments plus one rim points, reaching both ends of
		// the arc.
		for (int i = 0; i <= segments; i++) {
			Vector2f p = Utils.unitVectorAtAngle(start + activeArc * i / segments);
			GL11.glVertex2f(loc.x + p.x * radius, loc.y + p.y * radius);
		}
		GL11.glEnd();
		GL11.glLineWidth(2f);
		GL11.glBegin(GL11.GL_LINE_STRIP);
		color(ringColor, alpha);
		for (int i = 0; i <= segments; i++) {
			Vector2f p = Utils.unitVectorAtAngle(start + activeArc * i / segments);
			GL11.glVertex2f(loc.x + p.x * radius, loc.y + p.y * radius);
		}
		GL11.glEnd();
		GL11.glLineWidth(1f);
	}

	private static void color(Color c, float alpha) {
		// The colour's own alpha is scaled by the given factor; glColor4ub reads the bytes as
		// unsigned, so values above 127 survive the cast.
		GL11.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) (c.getAlpha() * alpha));
	}
}
