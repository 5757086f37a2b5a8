/*
 * A beam segment fired by a ship: from start to end, doing damage per second to what it crosses.
 * The combat world records where it hit this frame; it is drawn up to that point.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.prototype.Viewport;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class Projectile implements LayeredRenderable<CombatLayer, Viewport> {
	private SpaceObject source;
	private Vector2f start = new Vector2f();
	private Vector2f end = new Vector2f();
	private float damage;
	private Vector2f hitLocation;
	private Color color;

	public Projectile(SpaceObject source, float damage, Color color) {
		this.source = source;
		this.damage = damage;
		this.color = color;
	}

	public SpaceObject getSource() {
		return source;
	}

	public Vector2f getStart() {
		return start;
	}

	public Vector2f getEnd() {
		return end;
	}

	/** Damage per second. */
	public float getDamage() {
		return damage;
	}

	/** Null when the beam hit nothing this frame. */
	public void setHitLocation(Vector2f hitLocation) {
		this.hitLocation = hitLocation;
	}

	public EnumSet<CombatLayer> getActiveLayers() {
		return EnumSet.of(CombatLayer.ABOVE_SHIPS_LAYER);
	}

	public void render(CombatLayer layer, Viewport viewport) {
		Vector2f to = hitLocation != null ? hitLocation : end;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glLineWidth(3f);
		GL11.glBegin(GL11.GL_LINES);
		ColorUtil.applyColor(color);
		GL11.glVertex2f(start.x, start.y);
		GL11.glVertex2f(to.x, to.y);
		GL11.glEnd();
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
}
