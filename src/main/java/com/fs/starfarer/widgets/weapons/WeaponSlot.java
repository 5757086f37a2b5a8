/*
 * One row of the weapon panel: a weapon's group number and name, brighter in the selected group
 * and on autofire, with a bar for its reload (or ammo left) and a red name while it is disabled.
 */
package com.fs.starfarer.widgets.weapons;

import com.fs.graphics.font.SpriteSource;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.BeamWeaponSystem;
import com.fs.starfarer.renderers.BoxRenderer;
import com.fs.starfarer.ui.UIBounds;
import com.fs.starfarer.ui.UIComponent;

import java.awt.Color;

public class WeaponSlot extends UIComponent {
	private static final Color BAR = new Color(40, 120, 140, 200);
	private static final Color DIM = new Color(110, 140, 150, 255);

	private final int group;
	private final BeamWeaponSystem weapon;
	private final SpriteSource label;

	public WeaponSlot(int group, BeamWeaponSystem weapon) {
		this.group = group;
		this.weapon = weapon;
		label = new SpriteSource((group + 1) + "  " + weapon.getSpec().getWeaponName(), "graphics/fonts/victor10.fnt");
	}

	public BeamWeaponSystem getWeapon() {
		return weapon;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		UIBounds p = getPosition();
		float fill;
		if (weapon.usesAmmo() && weapon.getMaxAmmo() > 0) {
			fill = weapon.getAmmo() / (float) weapon.getMaxAmmo();
		} else {
			fill = weapon.getCooldown() <= 0 ? 1f : 1f - weapon.getCooldownRemaining() / weapon.getCooldown();
		}
		BoxRenderer.fill(p.getX(), p.getY(), p.getWidth() * Math.max(0f, Math.min(1f, fill)), p.getHeight(), BAR, alphaMult * 0.5f);
		Ship ship = weapon.getShip();
		boolean selected = ship != null && ship.getSelectedGroup() == group;
		Color color = weapon.isDisabled() ? ColorPalette.HOSTILE : selected ? ColorPalette.HUD_TEXT : DIM;
		label.setColor(color);
		label.setAlpha(alphaMult);
		label.draw((int) p.getX() + 2, (int) p.getY());
	}
}
