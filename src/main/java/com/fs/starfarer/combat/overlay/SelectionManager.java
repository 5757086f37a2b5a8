/*
 * Keeps the set of selected overlay targets and draws fading corner brackets around each one.
 * Selecting a target adds an entry to activeEntries, and it fades in there. Deselecting, clearing,
 * or losing the target from the host's indicator map moves the entry to fadingEntries. There it
 * keeps drawing while its fader runs down, and advance drops it once brightness reaches zero.
 * advance must run every frame for fades to progress and for stale targets to be dropped. Targets
 * are matched by IndicatorTarget reference, not by the entity behind them.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.font.SpriteSource;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.renderers.ArcRenderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelectionManager {
	/**
	 * Per-target bracket state: a fader for the grow and fade animation, plus the labels drawn
	 * beside the brackets.
	 */
	private class SelectionEntry {
		private float age;
		private IndicatorTarget target = null;
		private Fader fader = new Fader(0, .1f, .1f);
		private SpriteSource groupLabel;
		private CombatFleetManager.DeployedFleetMember member = null;
		private SpriteSource assignmentLabel;
		
		public void advanceTime(float amount) {
			fader.advance(amount);
			age += amount * 100f;
		}
		
		public SelectionEntry(IndicatorTarget brackets) {
			this.age = 0;
			this.target = brackets;
			groupLabel = new SpriteSource("", "graphics/fonts/victor14.fnt");
			groupLabel.setColor(ColorPalette.HUD_TEXT);
			assignmentLabel = new SpriteSource("", "graphics/fonts/victor14.fnt");
			assignmentLabel.setColor(ColorPalette.HUD_TEXT);
			assignmentLabel.setText("自由分配");

			
			// A fleet member is only looked up for targets with the player's color id, so
			// control-group numbers appear only on the player's own ships.
			if (brackets.getColorId() == CombatEngine.getInstance().getPlayerId()) {
				member = IndicatorTracker.getFleetMember(brackets);
			}
		}
		public void render(float scale, float alpha, boolean outlineFlash) {
			if (target == null) return;
			// Targets that are not always visible are skipped while the player's fog hides their
			// location.
			if (!target.isAlwaysVisible()) {
				if (!CombatEngine.getInstance().getPlayerPOVFog().isVisible(target.getLocation())) {
					return;
				}
			}

			float cx = (float) (target.getLocation().x * scale);
			float cy = (float) (target.getLocation().y * scale);
			// Snapping the centre to whole pixels keeps the thin bracket lines from blurring
			// across pixel boundaries.
			cx = (float) Math.round(cx);
			cy = (float) Math.round(cy);
			
			float width = (float) Math.round(target.getRadius(scale));
			// The box grows with the square root of brightness, and the +15 gives a minimum size.
			// For example, radius 20 at brightness 0.25 gives 20*0.5*2+15 = 35, and at full
			// brightness 55.
			width = (width * (float) Math.sqrt(fader.getBrightness())) * 2f + 15;
			float height = (float) Math.round(target.getRadius(scale));
			height = (height * (float) Math.sqrt(fader.getBrightness())) * 2f + 15;

			
			
			float currAlpha = fader.getBrightness();
			// Each horizontal arm spans a quarter of the box width, leaving the middle of the top
			// and bottom edges open.
			float margin = width * .25f;	
			{
				Color color = ColorPalette.SELECTION_BRACKET;		
				float size = 2f;			
				
				// The first pass draws 2-px coloured lines. The short arms get alphas currAlpha,
				// half and 0, while the vertical sides stay at currAlpha throughout.
				ArcRenderer.renderLine(lineTexture, 
						cx - width/2, cy + height/2, 
						cx - width/2 + margin, cy + height/2, size, color, currAlpha, currAlpha * 0.5f, 0, false);	
				ArcRenderer.renderLine(lineTexture, 
						cx - width/2, cy - height/2, 
						cx - width/2 + margin, cy - height/2, size, color, currAlpha, currAlpha * 0.5f, 0, false);				
				
				ArcRenderer.renderLine(lineTexture, 
						cx - width/2, cy - height/2, 
						cx - width/2, cy + height/2, size, color, currAlpha, currAlpha, currAlpha, false);				
				
				
				ArcRenderer.renderLine(lineTexture, 
						cx + width/2, cy + height/2, 
						cx + width/2 - margin, cy + height/2, size, color, currAlpha, currAlpha * 0.5f, 0, false);	
				ArcRenderer.renderLine(lineTexture, 
						cx + width/2, cy - height/2, 
						cx + width/2 - margin, cy - height/2, size, color, currAlpha, currAlpha * 0.5f, 0, false);				
				
				ArcRenderer.renderLine(lineTexture, 
						cx + width/2, cy - height/2, 
						cx + width/2, cy + height/2, size, color, currAlpha, currAlpha, currAlpha, false);				
			}
			
	
			
			
			{
				// The second pass retraces the same six lines as 1-px white at a quarter of the
				// first pass's alpha.
				Color color = Color.white;		
				float size = 1f;			
				float b = 0.25f;
				ArcRenderer.renderLine(lineTexture, 
						cx - width/2, cy + height/2, 
						cx - width/2 + margin, cy + height/2, size, color, currAlpha * b, currAlpha * b * 0.5f, 0, true);	
				ArcRenderer.renderLine(lineTexture, 
						cx - width/2, cy - height/2, 
						cx - width/2 + margin, cy - height/2, size, color, currAlpha * b, currAlpha * b * 0.5f, 0, true);				
				
				ArcRenderer.renderLine(lineTexture, 
						cx - width/2, cy - height/2, 
						cx - width/2, cy + height/2, size, color, currAlpha * b, currAlpha * b, currAlpha * b, true);				
				
				
				ArcRenderer.renderLine(lineTexture, 
						cx + width/2, cy + height/2, 
						cx + width/2 - margin, cy + height/2, size, color, currAlpha * b, currAlpha * b * 0.5f, 0, true);	
				ArcRenderer.renderLine(lineTexture, 
						cx + width/2, cy - height/2, 
						cx + width/2 - margin, cy - height/2, size, color, currAlpha * b, currAlpha * b * 0.5f, 0, true);				
				
				ArcRenderer.renderLine(lineTexture, 
						cx + width/2, cy - height/2, 
						cx + width/2, cy + height/2, size, color, currAlpha * b, currAlpha * b, currAlpha * b, true);				
			}
			
			
			// control group number above the top-left corner of the brackets
			if (member != null) {
				int group = CampaignEngine.getInstance().getUIData().getControlGroups().getGroupIndexForFleetMember(member.getMember());
				if (group >= 0) {
					// The label box uses the full radius without the fader term, so the number
					// stays in place while the brackets animate.
					float tw = (float) Math.round(target.getRadius(scale)) * 2 + 15;
					float th = (float) Math.round(target.getRadius(scale)) * 2 + 15;
					groupLabel.setAlpha(alpha * fader.getBrightness());
					// Group indices are zero-based but shown one-based, so index 0 is drawn as
					// "1"; a negative index means no group and draws nothing.
					groupLabel.setText((group + 1) + "");
					float x = cx - tw/2;
					float y = cy + th/2 + 2;
					groupLabel.draw(x, y);
				}
			}
		}
	
		public IndicatorTarget getTarget() {
			return target;
		}
	}
	
	private com.fs.graphics.SpriteTexture lineTexture;
	/**
	 * Selected entries, in selection order; getSoleTarget relies on this list holding exactly one
	 * entry.
	 */
	private List<SelectionEntry> activeEntries = new LinkedList<SelectionEntry>();
	/**
	 * Entries no longer selected that are still fading out; they are drawn but never reported as
	 * selected.
	 */
	private List<SelectionEntry> fadingEntries = new LinkedList<SelectionEntry>();
	private IndicatorTracker host;
	public SelectionManager(IndicatorTracker host) {
		this.host = host;
		lineTexture = com.fs.graphics.TextureLoader.load("graphics/hud/line4x4.png");
	}
	
	/**
	 * Compares the indicator itself by reference.
	 */
	public boolean contains(IndicatorTarget entity) {
		for (SelectionEntry e : activeEntries) {
			if (e.target == entity) return true;
		}
		return false;
	}
	

	/**
	 * Compares the entity behind each indicator rather than the indicator.
	 */
	public boolean containsTarget(Object target) {
		for (SelectionEntry e : activeEntries) {
			if (e.target.getEntity() == target) return true;
		}
		return false;
	}
	
	
	/**
	 * A deployed member resolves to its ship, or to the ship's wing if it has one, since that is
	 * the key used to look up the indicator. If the lookup yields null, setSelected still performs
	 * the clear when singleOnly is true.
	 */
	public void selectTask(CombatTask.TaskTarget task, boolean singleOnly) {
		Object sel = task;
		if (task.getAsDFM() != null) {
			Ship ship = task.getAsDFM().getShip();
			sel = ship;
			if (ship.getWing() != null) {
				sel = ship.getWing();
			}
		}
		setSelected(host.getIndicator(sel), singleOnly);
	}
	
	/**
	 * Maps an indicator back to the key its host stores it under, using the same ship-to-wing rule
	 * as selectTask; advance uses it to detect targets that have disappeared.
	 */
	private Object resolveTarget(IndicatorTarget target) {
		Object sel = target.getEntity();
		if (sel instanceof Ship) {
			Ship ship = (Ship) sel;
			if (ship.getWing() != null) {
				sel = ship.getWing();
			}
		}
		return sel;
	}
	
	public void select(IndicatorTarget entity) {
		setSelected(entity, true); // by default will deselect everything else 
	}

	/**
	 * Only the first matching entry is moved. The break also matters because continuing the
	 * for-each after remove would fail on the next iteration. The target's highlight is cleared
	 * and its pulse fader forced in.
	 */
	public void deselect(IndicatorTarget entity) {
		if (entity == null) return;
		for (SelectionEntry e : activeEntries) {
			if (e.target == entity) {
				activeEntries.remove(e);
				e.fader.fadeOut();
				fadingEntries.add(e);
				
				entity.setHighlighted(false);
				entity.getPulseFader().forceIn();
				break;
			}
		}
	}

	/**
	 * The clear runs before the null check, so setSelected(null, true) still deselects everything.
	 * Re-selecting an already active target is a no-op and does not restart its fade.
	 */
	public void setSelected(IndicatorTarget entity, boolean clearOthers) {
		if (clearOthers) {
			deselectAll();
		}
		if (entity == null) return;
		for (SelectionEntry e : activeEntries) {
			if (e.target == entity) {
				return;
			}
		}
		SelectionEntry e = new SelectionEntry(entity);
		e.fader.fadeIn();
		activeEntries.add(e);
	}
	

	/**
	 * Clears the highlight on every indicator the host holds, not only on the selected ones.
	 */
	public void deselectAll() {
		for (IndicatorTarget brk : host.getIndicators().values()) {
			brk.setHighlighted(false);
		}
		for (SelectionEntry e : activeEntries) {
			e.fader.fadeOut();
			fadingEntries.add(e);
		}
		activeEntries.clear();
	}

	/**
	 * Returns null for both an empty and a multiple selection.
	 */
	public IndicatorTarget getSoleTarget() {
		if (activeEntries.size() != 1) return null;
		return activeEntries.get(0).target;
	}

	public List<IndicatorTarget> getTargets() {
		List<IndicatorTarget> result = new ArrayList<IndicatorTarget>();
		for (SelectionEntry e : activeEntries) {
			result.add(e.target);
		}
		return result;
	}

	/**
	 * Non-fleet targets and members not owned by the player are left out, so the result can be
	 * shorter than getTargets.
	 */
	public List<CombatFleetManager.DeployedFleetMember> getSelectedMembers() {
		List<CombatFleetManager.DeployedFleetMember> result = new ArrayList<CombatFleetManager.DeployedFleetMember>();
		List<IndicatorTarget> selected = getTargets();
		for (IndicatorTarget o : selected) {
			CombatFleetManager.DeployedFleetMember m = IndicatorTracker.getFleetMember(o);
			if (m != null) {
				if (m.getOwner() == CombatEngine.getInstance().getPlayerId()) {
					result.add(m);
				}
			}
		}
		return result;
	}

	/**
	 * The fleet manager is chosen by the ship's original owner, so a ship whose current owner
	 * differs is still found.
	 */
	public CombatFleetManager.DeployedFleetMember getSelectedMember() {
		IndicatorTarget sel = getSoleTarget();
		if (sel == null) return null;
		
		Object entity = sel.getEntity();
		if (entity instanceof Ship) {
			Ship ship = (Ship) entity;
			
			int owner = ship.getOriginalOwner();
			CombatFleetManager cfm = CombatEngine.getInstance().getFleetManager(owner);
			if (cfm != null) {
				return cfm.getDeployedFleetMember(ship);
			}
		}
		return null;
	}

	/**
	 * For a ship, this returns its deployed member, which is therefore returned as a TaskTarget.
	 */
	public CombatTask.TaskTarget getSelectedTask() {
		IndicatorTarget sel = getSoleTarget();
		if (sel == null) return null;
		
		Object entity = sel.getEntity();
		if (entity instanceof CombatTask.TaskTarget) {
			return (CombatTask.TaskTarget) entity;
		} else if (entity instanceof Ship) {
			return getSelectedMember();
		}
		return null;
	}
	

	/**
	 * Fading entries are drawn after active ones, so they layer on top.
	 */
	public void render(float scale, float alpha) {
		for (SelectionEntry e : activeEntries) {
			e.render(scale, alpha, false);
		}
		for (SelectionEntry e : fadingEntries) {
			e.render(scale, alpha, false);
		}
	}
	
	public void advance(float amount) {
		// Removals are collected and applied after each loop, because removing from a list while
		// iterating over it with for-each fails.
		List<SelectionEntry> removeQueue = new LinkedList<SelectionEntry>();
		for (SelectionEntry e : activeEntries) {
			e.advanceTime(amount);
			if (!host.getIndicators().containsKey(resolveTarget(e.target))) {
				e.fader.fadeOut();
				fadingEntries.add(e);
				removeQueue.add(e);
			}
		}
		activeEntries.removeAll(removeQueue);
		removeQueue.clear();
		
		for (SelectionEntry e : fadingEntries) {
			e.advanceTime(amount);
			// Entries are discarded only when brightness is exactly zero.
			if (e.fader.getBrightness() == 0) {
				removeQueue.add(e);
			}
		}		
		fadingEntries.removeAll(removeQueue);
	}
	

	
}
