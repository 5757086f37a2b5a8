/*
 * The war room: the combat HUD's command view, shown over the battle (Tab) with the whole map in
 * sight. It keeps an overlay marker for every ship, objective and planet; a left click selects
 * through the SelectionManager (or, on empty space, clears the selection and the order's rings), a right click turns the selected ships
 * of the player's side into a BattleGroup and gives it a FleetAssignment2 - attack the enemy ship
 * clicked, capture the objective clicked, or move to the point; with Shift held, retreat - which the side's task manager
 * hands to the ships' AI and the engine to its CombatListeners. IndicatorManager rings the order's target and a TextPopup shows the order.
 * Hovering over a marker shows a CombatTooltipPanel. The selection brackets and rings are drawn
 * in the battle view too.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.FleetAssignment2;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class Warroom implements IndicatorTracker, TargetContext {

	/** What the camera follows: a ship, or a fixed point. */
	public static class FollowTarget {
		private final Ship ship;
		private final Vector2f location;

		public FollowTarget(Ship ship) {
			this.ship = ship;
			this.location = null;
		}

		public FollowTarget(Vector2f location) {
			this.ship = null;
			this.location = new Vector2f(location);
		}

		public Ship getShip() {
			return ship;
		}

		public Vector2f getLocation() {
			return ship != null ? ship.getLocation() : location;
		}
	}

	private final Map<Object, IndicatorTarget> indicators = new LinkedHashMap<Object, IndicatorTarget>();
	private final SelectionManager selection;
	private final IndicatorManager rings;
	private final TextPopup popup = new TextPopup();
	private final Vector2f popupLocation = new Vector2f();
	private final CombatTooltipPanel tooltipPanel = new CombatTooltipPanel();
	private IndicatorTarget hovered;
	private Object tooltipFor;
	private boolean visible = false;

	public Warroom() {
		selection = new SelectionManager(this);
		rings = new IndicatorManager(this);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible) setHovered(null);
	}

	public SelectionManager getSelectionManager() {
		return selection;
	}

	public IndicatorManager getIndicatorManager() {
		return rings;
	}

	public CombatTooltipPanel getTooltipPanel() {
		return tooltipPanel;
	}

	public IndicatorTarget getHovered() {
		return hovered;
	}

	public IndicatorTarget getIndicator(Object key) {
		return indicators.get(key);
	}

	public Map<Object, IndicatorTarget> getIndicators() {
		return indicators;
	}

	public IndicatorTarget getMemberTarget(CombatFleetManager.DeployedFleetMember member) {
		return member == null ? null : getShipTarget(member.getShip());
	}

	public IndicatorTarget getShipTarget(Ship ship) {
		return indicators.get(ship);
	}

	public IndicatorTarget getWingTarget(FighterWing wing) {
		return indicators.get(wing);
	}

	/** Adds markers for what came into the battle and drops those of what left it. */
	private void syncIndicators() {
		CombatEngine engine = CombatEngine.getInstance();
		Set<Object> present = new HashSet<Object>();
		for (Ship ship : engine.getShips()) {
			if (ship.isHulk() || !engine.isShipAlive(ship)) continue;
			if (ship.isFighter()) {
				// a wing's marker is keyed by the wing (as SelectionManager looks it up) and follows its leader
				FighterWing wing = ship.getWing();
				if (wing == null || wing.getLeader() != ship) continue;
				present.add(wing);
				IndicatorTarget old = indicators.get(wing);
				if (old != null && old.getEntity() != ship) {
					indicators.remove(wing);
					old.onRemoved();
					rings.hideEntry(old);
					if (old == hovered) setHovered(null);
					old = null;
				}
				if (old == null) indicators.put(wing, new ShipIndicatorTarget(ship, null));
				continue;
			}
			present.add(ship);
			if (!indicators.containsKey(ship)) {
				CombatFleetManager manager = engine.getFleetManager(ship.getOriginalOwner());
				indicators.put(ship, new ShipIndicatorTarget(ship, manager == null ? null : manager.getDeployedFleetMember(ship)));
			}
		}
		for (BattleObjective objective : engine.getObjects().getList(BattleObjective.class)) {
			present.add(objective);
			if (!indicators.containsKey(objective)) indicators.put(objective, new ObjectiveMarker(objective));
		}
		for (Planet planet : engine.getObjects().getList(Planet.class)) {
			if (planet.isBackgroundPlanet()) continue;
			present.add(planet);
			if (!indicators.containsKey(planet)) indicators.put(planet, new PlanetMarker(planet));
		}
		for (Object key : new ArrayList<Object>(indicators.keySet())) {
			if (present.contains(key)) continue;
			// a lost ship's rings and brackets go with it
			if (key instanceof Ship) rings.removeShip((Ship) key);
			IndicatorTarget gone = indicators.remove(key);
			gone.onRemoved();
			rings.hideEntry(gone);
			selection.deselect(gone);
			if (gone == hovered) setHovered(null);
		}
	}

	public void advance(float amount) {
		syncIndicators();
		for (IndicatorTarget target : indicators.values()) {
			target.advance(amount);
		}
		selection.advance(amount);
		rings.advance(amount);
		popup.advance(amount);
		if (hovered != null) tooltipPanel.advance(amount);
	}

	/** The marker under the world point, nearest first; fogged enemy ships are not found. */
	public IndicatorTarget findTarget(Vector2f point, float scale) {
		IndicatorTarget best = null;
		float bestDist = Float.MAX_VALUE;
		for (IndicatorTarget target : indicators.values()) {
			if (!target.isAlwaysVisible() && !CombatEngine.getInstance().getPlayerPOVFog().isVisible(target.getLocation())) continue;
			float dist = Vector2f.sub(point, target.getLocation(), null).length();
			// at least 15 screen pixels around small things
			float reach = Math.max(target.getRadius(1f), 15f / scale);
			if (dist <= reach && dist < bestDist) {
				best = target;
				bestDist = dist;
			}
		}
		return best;
	}

	/**
	 * Mouse input in the war room; worldPoint maps the event's screen point into the battle, scale
	 * is screen pixels per world unit.
	 */
	public void processInput(InputEventList events, PointMapper worldPoint, float scale) {
		for (InputEvent event : events) {
			if (event.isConsumed() || !event.isMouseEvent()) continue;
			Vector2f point = worldPoint.toWorld(event.getX(), event.getY());
			IndicatorTarget target = findTarget(point, scale);
			if (event.isMouseMoveEvent()) {
				setHovered(target);
			} else if (event.isLMBDownEvent()) {
				if (target != null) {
					selection.select(target);
				} else {
					// empty space: nothing selected, and the last order's rings go too
					selection.deselectAll();
					rings.clear();
				}
				event.consume();
			} else if (event.isRMBDownEvent()) {
				giveOrder(point, target, event.isShiftDown());
				event.consume();
			}
		}
	}

	/** Screen and world points, as the view that shows the war room maps them. */
	public static interface PointMapper {
		Vector2f toWorld(float screenX, float screenY);

		Vector2f toScreen(Vector2f world);
	}

	public FleetAssignment2 giveOrder(Vector2f point, IndicatorTarget target) {
		return giveOrder(point, target, false);
	}

	/**
	 * Orders the selected ships of the player's side: retreat, or attack an enemy ship, capture an
	 * objective, or move to the point. Returns the order, or null when none of the player's ships
	 * is selected.
	 */
	public FleetAssignment2 giveOrder(Vector2f point, IndicatorTarget target, boolean retreat) {
		List<CombatFleetManager.DeployedFleetMember> members = selection.getSelectedMembers();
		if (members.isEmpty()) return null;
		CombatEngine engine = CombatEngine.getInstance();
		int playerId = engine.getPlayerId();
		BattleGroup group = new BattleGroup(playerId, members);

		FleetAssignment2 assignment;
		Object entity = target == null ? null : target.getEntity();
		CombatFleetManager.DeployedFleetMember targetMember = IndicatorTracker.getFleetMember(target);
		if (retreat) {
			assignment = new FleetAssignment2(group, FleetAssignment2.AssignmentType.RETREAT, new Vector2f(point));
			target = null;
		} else if (entity instanceof BattleObjective) {
			assignment = new FleetAssignment2(group, FleetAssignment2.AssignmentType.CAPTURE, (BattleObjective) entity);
		} else if (targetMember != null && ((Ship) entity).getOwner() != playerId) {
			assignment = new FleetAssignment2(group, FleetAssignment2.AssignmentType.ATTACK, targetMember);
		} else {
			assignment = new FleetAssignment2(group, FleetAssignment2.AssignmentType.MOVE, new Vector2f(point));
			target = null;
		}
		group.setAssignment(assignment);
		engine.addBattleGroup(group);

		rings.clearExceptSelected();
		rings.setSelected(target);
		rings.updateFromBattleGroup(group);
		popup.showText(assignment.getDescription());
		popupLocation.set(assignment.getLocation());

		engine.getFleetManager(playerId).getTaskManager(false).giveAssignment(assignment, group.getMembers());
		engine.notifyOrderGiven(playerId, assignment);
		return assignment;
	}

	private void setHovered(IndicatorTarget target) {
		if (target == hovered) return;
		if (hovered != null) hovered.setHighlighted(false);
		hovered = target;
		if (hovered != null) hovered.setHighlighted(true);
		Object entity = hovered == null ? null : hovered.getEntity();
		if (entity == tooltipFor) return;
		tooltipFor = entity;
		tooltipPanel.clearChildren();
		CombatFleetManager.DeployedFleetMember member = IndicatorTracker.getFleetMember(hovered);
		if (member != null && member.getMember() != null) {
			tooltipPanel.populateForFleetMember(member);
		} else if (entity instanceof BattleObjective) {
			tooltipPanel.addObjectiveInfo((BattleObjective) entity);
		}
	}

	/**
	 * Draws in coordinates where a world point p lies at p * scale: the markers (war room only),
	 * the selection brackets, the order rings and the order's popup.
	 */
	public void render(float scale, float alpha) {
		if (visible) {
			for (IndicatorTarget target : indicators.values()) {
				target.renderGlow(false, scale, alpha);
			}
			for (IndicatorTarget target : indicators.values()) {
				target.renderOutline(false, scale, alpha);
				target.renderBrackets(false, scale, alpha);
			}
		}
		selection.render(scale, alpha);
		rings.render(scale, alpha);
		popup.render(popupLocation.x * scale, popupLocation.y * scale + 30f, alpha);
	}
}
