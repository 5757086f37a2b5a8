/*
 * Marks a planet with its spec's icon, tinted and scaled to the planet's diameter. The fader is
 * forced in at construction, so the marker is visible and valid at once. Outline and glow passes
 * draw nothing.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.entities.terrain.Planet;

import org.lwjgl.util.vector.Vector2f;

public class PlanetMarker extends BaseMarker {

	private Planet planet;
	private Sprite sprite;
	
	public PlanetMarker(Planet planet) {
		this.planet = planet;
		sprite = new Sprite(planet.getPlanetSpec().getIconTexture());
		sprite.setColor(planet.getPlanetSpec().getIconColor());
		getFader().forceIn();
		setInteractable(true);
	}
	
	/**
	 * Adds nothing beyond the base advance.
	 */
	@Override
	public void advance(float amount) {
		super.advance(amount);
	}

	public int getColorId() {
		// 100 is the same owner value that ObjectiveMarker treats as neutral.
		return 100;
	}

	public float getRadius(float scale) {
		return planet.getRadius() * scale;
	}

	public Object getEntity() {
		return planet;
	}

	public Vector2f getLocation() {
		return planet.getLocation();
	}

	public void renderBrackets(boolean isScaling, float scale, float alpha) {
		// The icon spans the scaled diameter: radius 50 at scale 0.1 gives 10 per side of the
		// radius and a 10×10 sprite... more precisely, 5 per radius and a 10×10 sprite.
		float size = getRadius(scale) * 2;
		sprite.setAlphaMult(alpha * getFader().getBrightness());
		sprite.setSize(size, size);
		sprite.setAngle(0);
		sprite.renderAtCenter(planet.getLocation().x * scale, planet.getLocation().y * scale);
	}

	public void renderOutline(boolean isScaling, float scale, float alpha) {
		
	}

	public void renderGlow(boolean isScaling, float scale, float alpha) {
		
	}

}
