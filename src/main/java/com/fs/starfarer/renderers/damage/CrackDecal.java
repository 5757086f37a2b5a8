/*
 * One armour cell's damage mark in a ship's frame: cracks, holes or burns from the hull style's
 * overlay textures, darker as the cell's armour goes, and glowing hot just after a hit.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.SpriteTexture;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * Draws one armour cell's damage mark as up to two textured quads centred on its position and
 * turned by its angle. The primary texture grows more opaque as the cell's health fraction falls.
 * The secondary texture glows after each setColorValue and fades as update runs down the heat.
 * Grid coordinates are stored only so callers can identify the cell.
 */
public class CrackDecal {

	public static enum CrackStyle {
		CRACKS, HOLES, BURNS;
	}

	private SpriteTexture primary, secondary;
	private CrackStyle style;
	private float scale;
	private float x, y;
	private int gridX, gridY;
	private float cellSize;
	private float healthFraction = 1f;
	private float colorValue = 0f;
	private float heat = 0f;
	private float hullFraction = 1f;
	private float angle;

	public CrackDecal(SpriteTexture primary, SpriteTexture secondary, CrackStyle style, float scale,
					  float x, float y, int gridX, int gridY, float cellSize) {
		this.primary = primary;
		this.secondary = secondary;
		this.style = style;
		this.scale = scale;
		this.x = x;
		this.y = y;
		this.gridX = gridX;
		this.gridY = gridY;
		this.cellSize = cellSize;
		// Picks one of four quarter-turns (0, 90, 180 or 270 degrees) from the shared random
		// source; drawQuad applies it.
		this.angle = DecalUtils.random.nextInt(4) * 90f;
	}

	/** How hot the last hit left the cell (0..255 of red-orange). */
	public void setColorValue(float colorValue) {
		// The cap keeps the glow's green channel in render at most 1. Every hit restarts heat at
		// full.
		this.colorValue = Math.min(255f, colorValue);
		this.heat = 1f;
	}

	public void setHealthFraction(float healthFraction) {
		this.healthFraction = healthFraction;
	}

	public void update(float amount, float hullFraction, Vector2f shipLoc) {
		this.hullFraction = hullFraction;
		// Heat drops by the elapsed time and stops at 0, so a glow lasts one unit of update time
		// after the last hit.
		heat = Math.max(0f, heat - amount);
	}

	public void render(float alphaMult) {
		// Health outside 0..1 is clamped. At full health the damage is 0 and nothing is drawn, not
		// even a heat glow.
		float damage = 1f - Math.max(0f, Math.min(1f, healthFraction));
		if (damage <= 0) return;
		// Example: HOLES (ordinal 1), scale 2 and cellSize 10 give 10 * 2.0 * 1.0 = 20. scale/2 is
		// held between 0.5 and 2.
		float size = cellSize * (1.5f + 0.5f * style.ordinal()) * Math.min(2f, Math.max(0.5f, scale / 2f));
		drawQuad(primary, size, alphaMult * damage, 1f, 1f, 1f);
		if (heat > 0 && secondary != null) {
			float c = colorValue / 255f;
			// The glow is 80% of the mark's size and its alpha follows heat. Green runs from 0.5
			// at colour value 0 to 1 at 255.
			drawQuad(secondary, size * 0.8f, alphaMult * heat, 1f, 0.5f + 0.5f * c, 0.2f);
		}
	}

	private void drawQuad(SpriteTexture tex, float size, float alpha, float r, float g, float b) {
		if (tex == null) return;
		float h = size / 2f;
		// The push and pop keep this quad's translate and rotate from leaking into later drawing.
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		GL11.glRotatef(angle, 0, 0, 1);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		tex.bind();
		// Blending is switched on, but the blend function is left as the caller set it.
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glColor4f(r, g, b, alpha);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(-h, -h);
		GL11.glTexCoord2f(tex.getTexWidth(), 0);
		GL11.glVertex2f(h, -h);
		GL11.glTexCoord2f(tex.getTexWidth(), tex.getTexHeight());
		GL11.glVertex2f(h, h);
		GL11.glTexCoord2f(0, tex.getTexHeight());
		GL11.glVertex2f(-h, h);
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glPopMatrix();
	}

	public int getGridX() {
		return gridX;
	}

	public int getGridY() {
		return gridY;
	}
}
