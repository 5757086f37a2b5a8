/*
 * A sign in the battle: a block of text at a place on the map, drawn below the ships, that the
 * tutorial puts up and changes (setText).
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.font.SpriteSource;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.combat.CombatLayer;
import com.fs.starfarer.combat.CombatViewport;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class Billboard implements LayeredRenderable<CombatLayer, CombatViewport> {
	private static final float WIDTH = 400f;
	private final Vector2f location;
	private final SpriteSource label;

	public Billboard(float x, float y, String text) {
		location = new Vector2f(x, y);
		label = new SpriteSource(text, "graphics/fonts/orbitron20aa.fnt");
		label.setColor(ColorPalette.HUD_TEXT);
		label.setMaxWidth(WIDTH);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public EnumSet<CombatLayer> getActiveLayers() {
		return EnumSet.of(CombatLayer.BELOW_SHIPS_LAYER);
	}

	/** The text's block has its lower left corner at the billboard's place. */
	public void render(CombatLayer layer, CombatViewport viewport) {
		label.setAlpha(viewport.getAlphaMult());
		label.draw(location.x, location.y);
	}
}
