/*
 * Raises a ship's shield while an enemy or an enemy missile is close enough to hit it, and drops
 * it when nothing is near or when its flux runs too high, so that the flux can bleed off.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

public class ShieldAI {
	/** How far beyond the ship's own hull an enemy counts as dangerous. */
	private static final float DANGER_RANGE = 900f;
	private static final float MISSILE_RANGE = 600f;

	private final Ship ship;
	private final ShipwideAIFlags flags;
	private final AIContext context;
	private final ShipAIConfig config;
	private IntervalTracker tracker = new IntervalTracker(0.1f, 0.2f);

	public ShieldAI(Ship ship, ShipwideAIFlags flags, AIContext context, ShipAIConfig config) {
		this.ship = ship;
		this.flags = flags;
		this.context = context;
		this.config = config;
	}

	public void advance(float amount) {
		if (ship.getShield() == null) return;
		tracker.advance(amount);
		if (!tracker.intervalElapsed()) return;

		boolean danger = isInDanger();
		boolean fluxOk = ship.getFluxLevel() < config.shieldFluxLevel && !ship.getFluxTracker().isOverloadedOrVenting();
		boolean want = danger && fluxOk && !flags.hasFlag(ShipwideAIFlags.AIFlags.DO_NOT_USE_FLUX);
		if (want != ship.isShieldOn()) {
			ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TOGGLE_SHIELD_OR_PHASE_CLOAK, null, true));
		}
		// a shield that turns is held toward the nearest danger
		if (!ship.getShield().isFront() && context.getThreat() != null) {
			ship.getShield().setFacingTarget(context.getThreat().getShip().getLocation());
		} else if (!ship.getShield().isFront() && context.getTarget() != null) {
			ship.getShield().setFacingTarget(context.getTarget().getShip().getLocation());
		}
	}

	private boolean isInDanger() {
		AIContext.ShipInfo threat = context.getThreat();
		if (threat != null && threat.getDistance() < DANGER_RANGE + ship.getCollisionRadius() + threat.getShip().getCollisionRadius()) {
			return true;
		}
		AIContext.ShipInfo target = context.getTarget();
		if (target != null && target.getDistance() < DANGER_RANGE + ship.getCollisionRadius() + target.getShip().getCollisionRadius()) {
			return true;
		}
		for (Missile missile : CombatEngine.getInstance().getObjects().getList(Missile.class)) {
			if (missile.getOwner() == ship.getOwner() || missile.isFizzling()) continue;
			if (Utils.getDistance(missile.getLocation(), ship.getLocation()) < MISSILE_RANGE + ship.getCollisionRadius()) {
				return true;
			}
		}
		return false;
	}
}
