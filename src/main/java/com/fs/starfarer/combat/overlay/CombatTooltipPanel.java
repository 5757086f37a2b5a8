/*
 * Builds the contents of a combat tooltip panel. It shows either a fleet member widget that
 * carries an expanded fleet member tooltip, or text blocks describing a battle objective or a
 * waypoint. Text blocks are auto-sized labels in one font, stacked top-down, and each block sizes
 * itself to the sum of its label heights. Only populateForFleetMember clears earlier children; the
 * objective and waypoint methods add to whatever is already there.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.ui.DialogParent;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.ui.TextLabel;

import java.awt.Color;

public class CombatTooltipPanel extends DialogParent {
	
	public CombatTooltipPanel() {		
		setSize(1000, 1000);
	}
		
	
	/**
	 * The commander's stats are passed only when the member has a fleet commander; otherwise the
	 * tooltip gets null stats. Current combat readiness is read from the deployed ship.
	 */
	public void populateForFleetMember(CombatFleetManager.DeployedFleetMember value) {
		clearChildren();
		
		FleetMemberWidget widget = new FleetMemberWidget(value);
		add(widget).setSize(200, 200).inBL(0, 0);
		
		CharacterStats stats = null;
		Person person = (Person) value.getMember().getFleetCommander();
		if (person != null) {
			stats = person.getStats();
		}
		
		StandardTooltipV2.TooltipParams config = new StandardTooltipV2.TooltipParams();
		config.setCurrentCR(value.getShip().getCurrentCR());
		float height = 0;
		widget.setTooltip(height, StandardTooltipV2.createFleetMemberExpandedTooltip(value.getMember(), config, stats));
		// Anchors the tooltip to the widget, offset -7 horizontally and by the widget height plus
		// 5 vertically.
		widget.setTooltipPositionRelativeToAnchor(-7, widget.getHeight() + 5, widget);
	}
	


	public void addObjectiveInfo(BattleObjective objective) {
		Color color = ColorPalette.INFO_TEXT;
		
		String text = null;
		// The objective's long description is the only list item, and it is wrapped to a width of
		// 300.
		DialogParent text1 = createListText(objective.getDisplayNameForTask(), 300f, color, objective.getEffect().getLongDescription());
		add(text1).inBL(0, 0);
	}
	
	
	/**
	 * Adds the waypoint's task name, followed by a fixed explanatory sentence wrapped to a width
	 * of 200.
	 */
	public void addWaypointInfo(BattlefieldWaypoint value) {
		Color color = ColorPalette.INFO_TEXT;
		
		String text = "航点是用来在你的舰队分配任务.";
		DialogParent text1 = createTwoLineText(value.getDisplayNameForTask(), 
											text, 
											200f, color);
		add(text1).inBL(0, 0);
	}
	
	
	/**
	 * The second line is wrapped to width before sizing. Example: line heights 14 and 42 give a
	 * block height of 14 + 15 + 42 = 71.
	 */
	private DialogParent createTwoLineText(String line1, String line2, float width, Color color) {
		DialogParent p = new DialogParent();
		
		TextLabel text1 = createDefaultLabel(line1, color, Alignment.LMID);
		TextLabel text2 = createDefaultLabel(line2, color, Alignment.LMID);
		text2.autoSizeToWidth(width);
		
		float pad = 15f;
		p.add(text1).inTL(0, 0);
		p.add(text2).belowLeft(text1, pad);
		p.setSize(width, text1.getRenderer().getTextHeight() + pad + text2.getRenderer().getTextHeight());
		
		return p;
	}
	
	
	
	private DialogParent createListText(String header, float width, Color color, String... strings) {
		DialogParent p = new DialogParent();
		
		TextLabel text1 = createDefaultLabel(header, color, Alignment.LMID);
		
		float pad = 15f;
		p.add(text1).inTL(0, 0);
		
		TextLabel last = null;
		
		float height = 0;
		// Only the first item is padded 15 below the header; later items sit flush. Example: a
		// header of 14 and items of 20 and 28 give 14 + 15 + 20 + 28 = 77. With no items the
		// height is just the header's.
		for (String s : strings) {
			TextLabel text2 = createDefaultLabel(s, color, Alignment.LMID);
			text2.autoSizeToWidth(width);
			
			if (last == null) {
				p.add(text2).belowLeft(text1, pad);
				height += pad + text2.getRenderer().getTextHeight();
			} else {
				p.add(text2).belowLeft(last, 0);
				height += 0 + text2.getRenderer().getTextHeight();
			}
			last = text2;
		}
		
		p.setSize(width, text1.getRenderer().getTextHeight() + height);
		
		return p;
	}
	

	private TextLabel createDefaultLabel(String text, Color color, Alignment align) {
		return createLabel(text, color, align, "graphics/fonts/victor14.fnt");
	}
	private TextLabel createLabel(String text, Color color, Alignment align, String font) {
		TextLabel label = new TextLabel(text, font);
		label.setAlignment(align);
		label.setColor(color);
		label.getRenderer().setAntialiased(true);
		label.autoSize();
		return label;
	}
	
}
