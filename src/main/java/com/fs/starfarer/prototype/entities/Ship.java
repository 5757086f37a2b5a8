/*
 * A sandbox ship: shield energy, armour, and one beam it keeps on its target. Its shield stays up,
 * facing the target, while it has energy. The beam is in the world (where the world tests it as a
 * Projectile) from fire until stopFire.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.prototype.CombatWorld;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.prototype.Viewport;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.opengl.GL11;

public class Ship extends SpaceObject implements LayeredRenderable<CombatLayer, Viewport> {
	public static final String SPRITE = "graphics/ships/prototype_ship.png";
	public static final float BEAM_RANGE = 600f;
	public static final float BEAM_DAMAGE = 100f;

	private Ship target;
	private float energy = 500f;
	private float armor = 1000f;
	private Color color = Color.white;
	private Projectile beam;
	/** Made on first render, when a GL context exists. */
	private Sprite sprite;

	/** The target may be null: the ship then fires at nothing. */
	public Ship(Ship target) {
		this.target = target;
		beam = new Projectile(this, BEAM_DAMAGE, new Color(255, 230, 150, 200));
	}

	public void setTarget(Ship target) {
		this.target = target;
	}

	public void advance(float elapsed) {
		if (target != null) facing = Utils.getAngle(location, target.getLocation());
		getShield().setFacing(facing);
		getShield().setActive(energy > 0);

		double rad = Math.toRadians(facing);
		beam.getStart().set(location);
		beam.getEnd().set(location.x + (float) Math.cos(rad) * BEAM_RANGE, location.y + (float) Math.sin(rad) * BEAM_RANGE);
		beam.setHitLocation(null);
	}

	/** Puts the beam into the world, if there is a target. */
	public void fire(CombatWorld world) {
		if (target != null) world.add(beam);
	}

	public void stopFire(CombatWorld world) {
		world.remove(beam);
	}

	public float getEnergy() {
		return energy;
	}

	public void setEnergy(float energy) {
		this.energy = energy;
	}

	public float getArmor() {
		return armor;
	}

	public void setArmor(float armor) {
		this.armor = armor;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public EnumSet<CombatLayer> getActiveLayers() {
		return EnumSet.of(CombatLayer.FRIGATES_LAYER);
	}

	public void render(CombatLayer layer, Viewport viewport) {
		if (sprite == null) sprite = new Sprite(SPRITE);
		sprite.setColor(color);
		sprite.setAngle(facing);
		sprite.renderAtCenter(location.x, location.y);

		if (!getShield().isActive()) return;
		float from = getShield().getFacing() - getShield().getArc() / 2f;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		GL11.glColor4f(0.4f, 0.8f, 1f, 0.05f);
		GL11.glVertex2f(location.x, location.y);
		GL11.glColor4f(0.4f, 0.8f, 1f, 0.4f);
		for (int i = 0; i <= 32; i++) {
			double a = Math.toRadians(from + getShield().getArc() * i / 32f);
			GL11.glVertex2f(location.x + (float) Math.cos(a) * shieldRadius, location.y + (float) Math.sin(a) * shieldRadius);
		}
		GL11.glEnd();
	}
}
