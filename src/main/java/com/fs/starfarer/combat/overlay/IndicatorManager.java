/*
 * Keeps the rotating ring indicators drawn over combat targets and tracks one selected target.
 * Entries stay in activeEntries until they are hidden, cleared or left out of a battle-group
 * update. They then fade out in fadingEntries, and advance discards them once fully dark. The
 * selected target is never cleared by clearExceptSelected or group updates, and it is drawn bright
 * with extra arcs. Targets come from the TargetContext and are matched to entries by identity, so
 * a member must map to the same target object each time for its entry to be found.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.SpriteTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.ArcRenderer;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IndicatorManager {

	/**
	 * Each target has at most one entry here, because entries are only created through
	 * getOrAddEntry, which reuses an existing one.
	 */
	private List<IndicatorEntry> activeEntries = new LinkedList<IndicatorEntry>();
	/**
	 * Entries here are still rendered until their fader brightness reaches exactly 0.
	 */
	private List<IndicatorEntry> fadingEntries = new LinkedList<IndicatorEntry>();
	private IndicatorTarget selected;
	private SpriteTexture texture;
	private TargetContext context;

	public IndicatorManager(TargetContext context) {
		this.context = context;
		texture = TextureLoader.load("graphics/hud/line4x4.png");
	}

	public boolean contains(IndicatorTarget target) {
		for (IndicatorEntry entry : activeEntries) {
			if (entry.target == target) return true;
		}
		return false;
	}

	public BattleGroup getFocusBattleGroup() {
		for (IndicatorEntry entry : activeEntries) {
			if (entry.target == selected) continue;
			if (entry.target instanceof ShipIndicatorTarget) {
				ShipIndicatorTarget t = (ShipIndicatorTarget) entry.target;
				Ship s = (Ship) t.getEntity();
				return CombatEngine.getInstance().getBattleGroup(s);
			}
		}
		return null;
	}

	/**
	 * Returns the ship only when exactly one non-selected ship target has an entry; a second ship
	 * target returns null at once. Example: entries for ships A and B plus the selected C give
	 * null, while A and C alone give A.
	 */
	public Ship findSingleShip() {
		Ship ship = null;
		for (IndicatorEntry entry : activeEntries) {
			if (entry.target == selected) continue;
			if (entry.target instanceof ShipIndicatorTarget) {
				if (ship != null) return null;
				ShipIndicatorTarget t = (ShipIndicatorTarget) entry.target;
				if (t.getEntity() instanceof Ship) {
					ship = (Ship) t.getEntity();
				}
			}
		}
		return ship;
	}

	public Ship getSelectedShip() {
		if (selected != null && (selected instanceof ShipIndicatorTarget)) {
			return (Ship) selected.getEntity();
		}
		return null;
	}

	/**
	 * Whether an entry is active or fading, it gets the bright extra arcs if its target is the
	 * selected one.
	 */
	public void render(float viewport, float alpha) {
		for (IndicatorEntry entry : activeEntries) {
			boolean bright = false;
			if (entry.target == selected) bright = true;
			entry.render(viewport, alpha, bright);
		}
		for (IndicatorEntry entry : fadingEntries) {
			boolean bright = false;
			if (entry.target == selected) bright = true;
			entry.render(viewport, alpha, bright);
		}
	}

	public void advance(float amount) {
		for (IndicatorEntry entry : activeEntries) {
			entry.advance(amount);
		}

		// Removals are collected first, because removing from fadingEntries inside its own
		// for-each loop would throw ConcurrentModificationException.
		List<IndicatorEntry> toRemove = new LinkedList<IndicatorEntry>();
		for (IndicatorEntry entry : fadingEntries) {
			entry.advance(amount);
			if (entry.fader.getBrightness() == 0) {
				toRemove.add(entry);
			}
		}
		fadingEntries.removeAll(toRemove);
	}


	/**
	 * Makes the indicators match the battle group. Each member's target is notified and gets an
	 * entry, and new entries fade in. Every other active entry except the selected one fades out.
	 * Members with no target are ignored.
	 */
	public void updateFromBattleGroup(BattleGroup battleGroup) {
		List<IndicatorEntry> usedEntries = new LinkedList<IndicatorEntry>();
		for (CombatFleetManager.DeployedFleetMember member : battleGroup.getMembers()) {
			IndicatorTarget target = context.getMemberTarget(member);
			if (target != null) {
				target.onAdded();
				IndicatorEntry entry = findEntry(target);
				if (entry == null) {
					entry = getOrAddEntry(target);
				}
				usedEntries.add(entry);
			}
		}

		List<IndicatorEntry> entriesToFade = new LinkedList<IndicatorEntry>();
		for (IndicatorEntry entry : activeEntries) {
			if (!usedEntries.contains(entry)) {
				if (entry.target != selected) {
					entriesToFade.add(entry);
						
					entry.fader.fadeOut();
					fadingEntries.add(entry);
				}
			}
		}
		// The entries are removed after the loop, for the same reason as in advance: the list
		// cannot change while it is being iterated.
		activeEntries.removeAll(entriesToFade);
	}

	public void hideMember(CombatFleetManager.DeployedFleetMember member) {
		IndicatorTarget target = context.getMemberTarget(member);
		hideEntry(target);
	}

	public void removeShip(Ship ship) {
		IndicatorTarget target = context.getShipTarget(ship);
		hideEntry(target);
	}

	public void removeAiTarget(FighterWing target) {
		IndicatorTarget indicatorTarget = context.getWingTarget(target);
		hideEntry(indicatorTarget);
	}

	/**
	 * Does nothing for a null or unknown target, since getOrAddEntry never creates an entry for
	 * null.
	 */
	public void hideEntry(IndicatorTarget indicatorTarget) {
		for (IndicatorEntry entry : activeEntries) {
			if (entry.target == indicatorTarget) {
				activeEntries.remove(entry);
				entry.fader.fadeOut();
				fadingEntries.add(entry);
				// Breaking right after the removal is required, because continuing the for-each
				// over the changed LinkedList would throw ConcurrentModificationException.
				break;
			}
		}
	}

	/**
	 * New entries start at brightness 0 and fade in, and that rising brightness drives the radius
	 * bounce in render.
	 */
	public IndicatorEntry getOrAddEntry(IndicatorTarget target) {
		if (target == null) return null;
		for (IndicatorEntry entry : activeEntries) {
			if (entry.target == target) return entry;
		}
		IndicatorEntry entry = new IndicatorEntry(target);
		entry.fader.fadeIn();
		activeEntries.add(entry);
		return entry;
	}

	private IndicatorEntry findEntry(IndicatorTarget target) {
		for (IndicatorEntry entry : activeEntries) {
			if (entry.target == target) return entry;
		}
		return null;
	}

	public void clearExceptSelected() {
		for (IndicatorEntry entry : activeEntries) {
			if (entry.target != selected) {
				entry.fader.fadeOut();
				fadingEntries.add(entry);
			}
		}

		// This second pass removes through the iterator so the list can shrink while it is walked;
		// the selected entry stays active.
		Iterator <IndicatorEntry> i = activeEntries.iterator();
		while (i.hasNext()) {
			IndicatorEntry entry = i.next();
			if (entry.target != selected) {
				i.remove();
			}
		}
	}

	public void hideSelected() {
		for (IndicatorEntry entry : activeEntries) {
			if (entry.target == selected) {
				activeEntries.remove(entry);
				entry.fader.fadeOut();
				fadingEntries.add(entry);
				break;
			}
		}
	}
	public void clear() {
		for (IndicatorEntry entry : activeEntries) {
			entry.fader.fadeOut();
			fadingEntries.add(entry);
		}
		activeEntries.clear();
	}

	public IndicatorTarget getSelected() {
		return selected;
	}

	/**
	 * Makes sure the new selection has an entry. The previously selected target's entry is left
	 * active, not faded.
	 */
	public void setSelected(IndicatorTarget selected) {
		this.selected = selected;
		if (selected != null) {
			selected.onAdded();
			if (findEntry(selected) == null) {
				getOrAddEntry(selected);
			}
		}
	}

	private class IndicatorEntry {
		private IndicatorTarget target;
		private Fader fader = new Fader(0, 0.1f, 0.2f);
		/**
		 * Rotation of the arcs in degrees. Advance adds 100 per unit of amount, and the value is
		 * never wrapped.
		 */
		private float angle = 0;
		public IndicatorEntry(IndicatorTarget target) {
			this.target = target;
		}

		public void advance(float amount) {
			fader.advance(amount);
			angle += 100f * amount;
		}

		public void render(float viewport, float alpha, boolean bright) {
			if (target == null) return;
			// Targets that are not always visible are skipped while their location lies in a
			// fogged cell of the player's fog of war.
			if (!target.isAlwaysVisible() && 
					!CombatEngine.getInstance().getPlayerPOVFog().isVisible(target.getLocation())) return;

			float brightness = fader.getBrightness();
			// radius overshoots while fading in, then settles back
			float bounce;
			// Worked values: brightness 0 gives 0.75, 0.5 gives 1.25 and 1 gives 1.0, so the ring
			// grows to 125% and then settles at the target radius.
			if (brightness <= 0.5f) {
				bounce = 0.75f + brightness;
			} else {
				bounce = 1.25f - (brightness - 0.5f) / 2f;
			}
			float radius = target.getRadius(viewport) * bounce;

			// Both the location and the radius are scaled by viewport, so the ring is drawn in
			// viewport units.
			float cx = target.getLocation().x * viewport;
			float cy = target.getLocation().y * viewport;

			Color color = Utils.getOwnerColor(target.getColorId());
			// Draws three 90-degree arcs spaced 120 degrees apart, all turned by angle. With angle
			// 30 they span 30–120, 150–240 and 270–360.
			for (float i = 0; i < 3; i++) {
				float start = i * 120f + angle;
				float end = start + 90f;
				ArcRenderer.drawArc(texture, cx, cy, start, end, 5f, radius, 2f, color, 255, 55, alpha * brightness, false);
			}

			// counter-rotating outer arcs mark the selected target
			if (bright) {
				// Draws four 60-degree arcs every 90 degrees at radius + 5, turned by -angle.
				for (float i = 0; i < 4; i++) {
					float start = i * 90f - angle;
					float end = start + 60f;
					ArcRenderer.drawArc(texture, cx, cy, start, end, 5f, radius + 5f, 2f, color, 255, 55, alpha * brightness, false);
				}
			}
		}

	}
	


}
