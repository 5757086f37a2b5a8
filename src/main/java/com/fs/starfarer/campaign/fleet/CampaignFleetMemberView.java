/*
 * How one fleet member shows on the campaign map (drawn at the fleet's place): an extra alpha and
 * the jitter of a warp in or out.
 */
package com.fs.starfarer.campaign.fleet;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class CampaignFleetMemberView {
	private CampaignFleet fleet;
	private FleetMember member;
	private float extraAlphaMult = 1f;

	/** Seconds left of the current warp jitter; the effect lasts one second. */
	private float jitterLeft = 0f;

	public CampaignFleetMemberView(CampaignFleet fleet, FleetMember member) {
		this.fleet = fleet;
		this.member = member;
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
	 * the ship up to `range` away in `color`) belongs to the campaign renderer a later issue adds.
	 */
	public void setJitter(float from, float to, Color color, int copies, float range) {
		jitterLeft = 1f;
	}

	public boolean isJittering() {
		return jitterLeft > 0f;
	}

	public void advance(float amount) {
		jitterLeft = Math.max(0f, jitterLeft - amount);
	}
}
