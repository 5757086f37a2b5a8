/*
 * The overlay marker of a ship: its place and size, its side's colour, and in the war room an
 * icon of the ship (a ShipMarker) turned the way its side faces. Ships of the player's side are
 * always shown; others only where the player's fog of war lets them be seen.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.widgets.markers.ShipMarker;

import org.lwjgl.util.vector.Vector2f;

public class ShipIndicatorTarget extends BaseMarker {
	private static final float ICON_SIZE = 24f;

	private final Ship ship;
	private ShipMarker icon;

	public ShipIndicatorTarget(Ship ship, CombatFleetManager.DeployedFleetMember member) {
		this.ship = ship;
		int playerId = CombatEngine.getInstance().getPlayerId();
		if (member != null) {
			icon = new ShipMarker(member, ICON_SIZE, playerId);
		}
		getFader().forceIn();
		setInteractable(ship.getOwner() == playerId);
	}

	public int getColorId() {
		return ship.getOwner();
	}

	public float getRadius(float scale) {
		return ship.getCollisionRadius() * scale;
	}

	public Object getEntity() {
		return ship;
	}

	public Vector2f getLocation() {
		return ship.getLocation();
	}

	public void renderBrackets(boolean isScaling, float scale, float alpha) {
	}

	/** The ship's icon, drawn at its place in the war room's scale. */
	public void renderOutline(boolean isScaling, float scale, float alpha) {
		if (icon == null) return;
		if (!isAlwaysVisible() && !CombatEngine.getInstance().getPlayerPOVFog().isVisible(getLocation())) return;
		if (isSelectable()) {
			icon.setHighlighted();
		} else {
			icon.restoreColor();
		}
		icon.setPosition(ship.getLocation().x * scale, ship.getLocation().y * scale, Math.max(ICON_SIZE, getRadius(scale) * 2f));
	}

	public void renderGlow(boolean isScaling, float scale, float alpha) {
	}
}
