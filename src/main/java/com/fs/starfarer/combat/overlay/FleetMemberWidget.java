/*
 * The hover area over a deployed ship in the combat tooltip panel: it carries the member's
 * tooltip and shows the ship's name along its lower edge.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.font.SpriteSource;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.UIComponent;

public class FleetMemberWidget extends UIComponent {
	private final CombatFleetManager.DeployedFleetMember member;
	private final SpriteSource name;

	public FleetMemberWidget(CombatFleetManager.DeployedFleetMember member) {
		this.member = member;
		name = new SpriteSource(member.getShip().getName(), "graphics/fonts/victor14.fnt");
		name.setColor(ColorPalette.HUD_TEXT);
		name.setShadowed(true);
	}

	public CombatFleetManager.DeployedFleetMember getMember() {
		return member;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		name.setAlpha(alphaMult);
		name.draw((int) (p.getCenterX() - name.getWidth() / 2f), (int) p.getY());
	}
}
