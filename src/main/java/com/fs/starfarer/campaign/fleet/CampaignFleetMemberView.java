/*
 * How one fleet member shows on the campaign map (drawn near the fleet's place): a plain triangle
 * with its engine flames, an extra alpha, the jitter of a warp in or out, and the engine colours and
 * sizes other code may shift.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.util.ColorShifterUtil;
import com.fs.starfarer.api.util.ValueShifterUtil;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

import org.lwjgl.util.vector.Vector2f;

public class CampaignFleetMemberView {
	/** Ship slot positions and engine sizes are shrunk by this on the campaign map. */
	public static final float SCALE = 0.3f;
	private CampaignFleet fleet;
	private FleetMember member;
	private float extraAlphaMult = 1f;
	private ColorShifterUtil engineColor;
	private ColorShifterUtil engineGlowColor;
	private ValueShifterUtil engineWidthMult = new ValueShifterUtil(1f);
	private ValueShifterUtil engineHeightMult = new ValueShifterUtil(1f);
	private ValueShifterUtil engineGlowSizeMult = new ValueShifterUtil(1f);
	private transient CampaignShipEngineGlow engineGlow;

	/** Seconds left of the current warp jitter; the effect lasts one second. */
	private float jitterLeft = 0f;

	/** A display of the member apart from the map (a formation display) draws it about an origin. */
	private float facing;
	private float offsetX, offsetY;
	private float originX, originY, originFacing;
	private boolean useLight = false;

	public CampaignFleetMemberView(CampaignFleet fleet, FleetMember member) {
		this.fleet = fleet;
		this.member = member;
	}

	public CampaignFleet getFleet() {
		return fleet;
	}

	/** The member's engine flames; they take their colour from the hull's engine style. */
	public CampaignShipEngineGlow getEngineGlow() {
		if (engineGlow == null) {
			engineGlow = new CampaignShipEngineGlow(member, SCALE);
			engineColor = new ColorShifterUtil(engineGlow.getColor());
			engineGlowColor = new ColorShifterUtil(engineGlow.getColor());
		}
		return engineGlow;
	}

	public ColorShifterUtil getEngineColor() {
		getEngineGlow();
		return engineColor;
	}

	public ColorShifterUtil getEngineGlowColor() {
		getEngineGlow();
		return engineGlowColor;
	}

	public ValueShifterUtil getEngineWidthMult() {
		return engineWidthMult;
	}

	public ValueShifterUtil getEngineHeightMult() {
		return engineHeightMult;
	}

	public ValueShifterUtil getEngineGlowSizeMult() {
		return engineGlowSizeMult;
	}

	public FleetMember getMember() {
		return member;
	}

	public Vector2f getAbsoluteLocation() {
		return fleet.getLocation();
	}

	public Vector2f getAbsoluteVelocity() {
		return fleet.getVelocity();
	}

	public void setExtraAlphaMult(float extraAlphaMult) {
		this.extraAlphaMult = extraAlphaMult;
	}

	/**
	 * Starts a one-second warp jitter. Drawing it (strength from `from` to `to`, `copies` copies of
	 * the ship up to `range` away in `color`) is not done: the campaign view draws fleets as plain shapes.
	 */
	public void setJitter(float from, float to, Color color, int copies, float range) {
		jitterLeft = 1f;
	}

	public boolean isJittering() {
		return jitterLeft > 0f;
	}

	public void advance(float amount) {
		jitterLeft = Math.max(0f, jitterLeft - amount);
		getEngineGlow().advance(this, amount);
	}

	/** As advance; the fleet view is null for a member shown apart from its fleet's view. */
	public void advance(float amount, CampaignFleetView fleetView) {
		advance(amount);
	}

	public void setFacing(float facing) {
		this.facing = facing;
	}

	/** Places the member at this offset from the origin instead of its slot in the fleet. */
	public void overrideOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	/** The point (relative to the fleet's place) and facing the offset is measured from. */
	public void setOrigin(float x, float y, float facing) {
		originX = x;
		originY = y;
		originFacing = facing;
	}

	/** Whether the member is lit by its fleet's light source. */
	public void setUseLight(boolean useLight) {
		this.useLight = useLight;
	}

	/**
	 * Draws the member at its overridden offset from the origin. Drawn at another facing than the
	 * origin's, the offset and the member's own facing turn by the difference. The colour is its
	 * fleet's faction colour or, when lit, that colour blended a quarter toward the light's colour,
	 * less the farther the light is (none beyond 20000 map units).
	 */
	public void render(float lightDistance, Color lightColor, float facing, float alpha) {
		Color color = fleet.getFaction().getColor();
		if (useLight && lightColor != null) {
			float light = 0.25f * Math.max(0f, 1f - lightDistance / 20000f);
			color = ColorUtil.blend(color, lightColor, light);
		}
		float turn = facing - originFacing;
		double angle = Math.toRadians(turn);
		float x = originX + offsetX * (float) Math.cos(angle) - offsetY * (float) Math.sin(angle);
		float y = originY + offsetX * (float) Math.sin(angle) + offsetY * (float) Math.cos(angle);
		render(x, y, this.facing + turn, color, alpha);
	}

	/**
	 * Draws the member at the offset from the fleet's centre (map units): a plain triangle in the
	 * fleet's colour pointing along the facing, its engine flames behind it.
	 */
	public void render(float offsetX, float offsetY, float facing, Color color, float alpha) {
		alpha *= extraAlphaMult;
		if (isJittering()) alpha *= 0.5f + 0.5f * (float) Math.random();
		float size = member.getHullSpec().getHullSize() == ShipAPI.HullSize.FIGHTER ? 8f : 16f;
		GL11.glPushMatrix();
		GL11.glTranslatef(fleet.getLocation().x + offsetX, fleet.getLocation().y + offsetY, 0);
		getEngineGlow().render(this, facing, alpha);
		GL11.glRotatef(facing, 0, 0, 1);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		ColorUtil.glColorWithAlphaMult(color, alpha);
		GL11.glBegin(GL11.GL_TRIANGLES);
		GL11.glVertex2f(size * 1.5f, 0);
		GL11.glVertex2f(-size, size);
		GL11.glVertex2f(-size, -size);
		GL11.glEnd();
		GL11.glPopMatrix();
	}
}
