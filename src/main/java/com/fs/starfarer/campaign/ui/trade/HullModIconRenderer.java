/*
 * Paints a hull mod's icon in a given box. It draws the sprite centred, then a second sprite pass
 * scaled by glow, then a translucent scanline gradient panel over the sprite's bounds, and a
 * spotlight pass last. Mods the player's character already knows are drawn at half alpha and get
 * no spotlight.
 */
package com.fs.starfarer.campaign.ui.trade;

import com.fs.graphics.Sprite;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.renderers.SpotlightRenderer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.widgets.GradientPanel;

import java.awt.Color;

public class HullModIconRenderer implements IconPainter {

	private String hullModId;
	private Sprite sprite;
	
	public HullModIconRenderer(String hullModId) {
		// The sprite is loaded once from the mod's spec. The id is kept so each paint can check
		// whether the player knows the mod.
		this.hullModId = hullModId;
		
		HullModSpec spec = SpecStore.getSpec(HullModSpec.class, hullModId);
		sprite = new Sprite(spec.getSpriteName());
	}
	
	public void paint(float x, float y, float w, float h, float alpha, float glow) {
		// Centre of the box, then shifted by (-2, -1): x 10 with w 40 gives 28.
		x = x + w/2f;
		y = y + h/2f;
		
		x -= 2f;
		y -= 1f;

		float xInt = (int) x;
		float yInt = (int) y;
		float wInt = (int) w;
		float hInt = (int) h;
		
		// hull mods the player already knows are drawn dimmed
		boolean known = Global.getSector().getCharacterData().knowsHullMod(hullModId);
		float alphaMult = 1f;
		if (known) {
			alphaMult = 0.5f;
		}
		
		sprite.setNormalBlend();
		sprite.setAlphaMult(alpha * alphaMult);
		sprite.renderAtCenter(x, y);
		
		
		if (glow > 0f) {
			// The glow pass repeats the same sprite at up to half the base alpha, so glow 1 adds a
			// second draw at half strength.
			sprite.setAlphaMult(alpha * glow * 0.5f * alphaMult);
			sprite.renderAtCenter(x, y);
		}
		
		
		SpotlightRenderer s = new SpotlightRenderer();
		s.setEnabled(true);
		
		GradientPanel image = new GradientPanel(
				TextureLoader.load(StarfarerSettings.getSpriteName("ui", "scanline11")), 10f, 10f);
		Color c1 = new Color(30, 114, 132, 100);
		Color c2 = new Color(10, 38, 44, 100);
		
		Color c3 = new Color(30, 114, 132, 75);
		Color c4 = new Color(10, 38, 44, 75);
		
		image.setAdditiveBlend(false);
		image.setFillColors(c1, c2);
		image.setSize(sprite.getWidth(), sprite.getHeight() + 1);
		
		// Placed at the sprite's bottom-left corner, one pixel lower and one pixel taller, so it
		// covers the sprite's whole area.
		image.render(x - sprite.getWidth()/2f, y - sprite.getHeight()/2f - 1, alpha);
		
		if (!known) {
			s.render(sprite, x, y, alpha * 0.67f * alphaMult, true);
		}
	}
}
