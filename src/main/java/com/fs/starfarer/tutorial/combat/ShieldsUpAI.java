/*
 * The pilot of the tutorial's shield target: it turns to face the player's ship and keeps its
 * shield up toward it whenever the shield can be raised, and never fires.
 */
package com.fs.starfarer.tutorial.combat;

import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.CollisionMath;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

public class ShieldsUpAI implements ShipAIPlugin {
	private final Ship ship;

	public ShieldsUpAI(Ship ship) {
		this.ship = ship;
	}

	public void advance(float amount) {
		Ship player = CombatEngine.getInstance().getPlayerShip();
		if (player == null) return;
		CollisionMath.turnToFacing(ship, 5f, Utils.getAngle(ship.getLocation(), player.getLocation()));
		if (ship.getShield() == null) return;
		ship.getShield().setFacingTarget(player.getLocation());
		if (ship.getShield().isOff() && !ship.getFluxTracker().isOverloadedOrVenting()) {
			ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TOGGLE_SHIELD_OR_PHASE_CLOAK, null, true));
		}
	}

	public boolean needsRefit() {
		return false;
	}
}
