/*
 * Draws a jump point on the system map as a magenta icon, or as a radar circle in radar mode, and
 * gives it a one-line tooltip. Its drawn size and the size it reports both scale with the map zoom
 * and double in radar mode.
 */
package com.fs.starfarer.coreui.map;

import com.fs.graphics.font.SpriteSource;
import com.fs.graphics.Sprite;
import com.fs.starfarer.ColorPalette;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

public class JumpPointMarker extends MapEntityMarker {

	private JumpPoint jumpPoint;
	
	private SpriteSource spriteSource;
	
	public JumpPointMarker(StarSystem area, JumpPoint jumpPoint) {
		super(area, jumpPoint);
		this.jumpPoint = jumpPoint;
		
		// The radar circle is used only when the map is in radar mode and the static
		// StarSystem.showRadarIcons flag is set.
		sprite = StarfarerSettings.getSprite("systemMap", "icon_jump_point");
		if (area.isRadarMode() && StarSystem.showRadarIcons) {
			sprite = StarfarerSettings.getSprite("systemMap", "radar_circle");
		}
		
		sprite.setColor(new Color(255, 0, 255));
	}

	@Override
	public void prepareRender(float systemZoom, float systemAlphaMult) {
		float alpha = systemAlphaMult * brightnessFader.getBrightness();
		
		float mapLocX = getScreenX(systemZoom);
		float mapLocY = getScreenY(systemZoom);
		
		// Example: zoom 0.05 gives 35 pixels, or 70 in radar mode.
		float size = 700 * systemZoom;
		if (system.isRadarMode()) {
			size *= 2;
		}
		sprite.setSize(size, size);
		// Radar mode draws through the inherited renderSpriteAt. The normal path sets alpha itself
		// and centres the sprite at coordinates cut down to whole pixels.
		if (system.isRadarMode()) {
			renderSpriteAt(mapLocX, mapLocY, alpha);
		} else {
			sprite.setAlphaMult(alpha);
			sprite.renderAtCenter((int)mapLocX, (int)mapLocY);
		}
	}
	
	
	@Override
	public void renderSprite(float systemZoom, float systemAlphaMult) {
		super.renderSprite(systemZoom, systemAlphaMult);
		
		// In radar mode only the inherited drawing happens.
		if (system.isRadarMode()) return;
		
		
		float alpha = systemAlphaMult * brightnessFader.getBrightness();
		
		float mapLocX = getScreenX(systemZoom);
		float mapLocY = getScreenY(systemZoom);
		
		float radius = entity.getRadius() * systemZoom * 3.5f;
		float scale = 1f/systemZoom * 0.0375f;
	}
	
	
	public Sprite getSprite() {
		return sprite;
	}

	@Override
	public float getSize() {
		// Reads the zoom from the system, not from a render argument, and returns half the drawn width,
		// so zoom 0.05 gives 17.5.
		float size = 700 * system.getZoom();
		if (system.isRadarMode()) {
			size *= 2;
		}
		return size / 2;
	}

	@Override
	public boolean hasTooltip() {
		return true;
	}

	@Override
	public void appendTooltip(TooltipMakerAPI tooltip, boolean expanded) {
		float pad = 3f;
		Color color = ColorPalette.HIGHLIGHT;
		// Only the entity name appears, highlighted, with no top padding.
		tooltip.addPara(entity.getName(), color, 0f);
		
	}

	@Override
	public float getPreferredWidth() {
		return 300f;
	}
	
	@Override
	public boolean isDraggable() {
		return true;
	}
}
