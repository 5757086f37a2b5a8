/*
 * Draws a sprite highlighted by a spot glow and an overlaid grid, using the framebuffer's alpha
 * channel as a mask so that the spot and grid show only where the sprite and spot overlap. render
 * writes the sprite's alpha into destination alpha and multiplies it by the spot's alpha. It then
 * adds the spot and grid colours scaled by that destination alpha. While enabled, the pass is
 * wrapped in StencilUtil calls and the mask area is refilled afterward.
 */
package com.fs.starfarer.renderers;

import static org.lwjgl.opengl.GL11.*;

import com.fs.graphics.Sprite;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.renderers.damage.StencilUtil;

import java.awt.Color;

public class SpotlightRenderer {
	private Sprite spot;
	private Sprite grid;
	
	private float gridSize;
	
	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);
	
	private boolean enabled = false;
	
	public SpotlightRenderer() {
		spot = new Sprite(TextureLoader.load("graphics/hud/spotlight_small.png"));
		spot.setColor(new Color(255, 255, 0));
		spot.setBlendFunc(GL_DST_ALPHA, GL_ONE);
		
		grid = new Sprite(TextureLoader.load("graphics/hud/grid_small.png"));
		grid.setColor(new Color(255, 210, 0));
		grid.setBlendFunc(GL_DST_ALPHA, GL_ONE);
		
		// Base grid size comes from the grid texture's width; fitToSprite scales from this value.
		gridSize = grid.getWidth();
		enabled = true;
	}
	
	public void setGridSize(float size) {
		gridSize = size;
		grid.setSize(size, size);
	}
	
	public void setColors(Color gridColor, Color spotColor) {
		spot.setColor(spotColor);
		grid.setColor(gridColor);
	}
	
	public void setSpotColor(Color spotColor) {
		spot.setColor(spotColor);
	}
	
	public void setGridColor(Color gridColor) {
		grid.setColor(gridColor);
	}
	
	public Color getSpotColor() {
		return spot.getColor();
	}
	
	/**
	 * Scales the grid from gridSize without changing gridSize itself, so repeated calls do not
	 * compound. The spot is 1.25 times the sprite, so a 64-pixel sprite gets an 80-pixel spot.
	 */
	public void fitToSprite(Sprite sprite, float multiplier) {
		grid.setSize(gridSize * multiplier, gridSize * multiplier);
		spot.setSize(sprite.getWidth() * 1.25f, sprite.getHeight() * 1.25f);
	}

	/**
	 * Sprite box is shrunk by 2 pixels and the grid box grown by 2. The stencil area adds a
	 * further 5-pixel margin per side, hence the +10 on its size.
	 */
	public void render(Sprite sprite, float x, float y, float alphaMult, boolean drawSpot) {
		float gridTrueX = grid.getWidth() + 2;
		float gridTrueY = grid.getHeight() + 2;
		float spriteTrueX = sprite.getWidth() - 2;
		float spriteTrueY = sprite.getHeight() - 2;
		
		if (enabled){
			StencilUtil.beginStencil((int)(x - gridTrueX / 2f - 5), (int)(y - gridTrueY / 2f - 5), (int)gridTrueX + 10, (int)gridTrueY + 10, 1);
			BoxRenderer.fill(x - spriteTrueX / 2f, y - spriteTrueY / 2f, spriteTrueX, spriteTrueY, Color.white, 1);
			StencilUtil.endStencil();
		}
		
		// Only alpha is written here; the sprite and spot change the mask, not the visible colour.
		glColorMask(false, false, false, true);
		
		if (enabled)
			BoxRenderer.mask(x - spriteTrueX / 2f, y - spriteTrueY / 2f, spriteTrueX, spriteTrueY, TRANSPARENT, 1);
		else 
			BoxRenderer.mask(x - gridTrueX / 2f, y - gridTrueY / 2f, gridTrueX, gridTrueY, TRANSPARENT, 1);
					
		//WRITE THE SPRITE'S ALPHA INTO THE DESTINATION ALPHA
		sprite.setAlphaMult(alphaMult);
		// SRC_ALPHA, ZERO replaces destination alpha with the sprite's alpha times itself. ZERO,
		// SRC_ALPHA then multiplies that by the spot's alpha.
		sprite.setBlendFunc(GL_SRC_ALPHA, GL_ZERO);
		sprite.renderAtCenter(x, y);
		
		spot.setAlphaMult(alphaMult);
		spot.setBlendFunc(GL_ZERO, GL_SRC_ALPHA);
		spot.renderAtCenter(x, y);
		
		// Alpha writes stay off when disabled, so the mask is left in destination alpha.
		glColorMask(true, true, true, (enabled));

		//RESTORE THE SPRITE'S NORMAL BLENDING
		sprite.setBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		
		if (drawSpot){
			// DST_ALPHA, ONE adds the spot colour weighted by the mask.
			spot.setBlendFunc(GL_DST_ALPHA, GL_ONE);
			spot.renderAtCenter(x, y);
		}
		
		//DRAW GRID ON TOP AND CENTER IT
		grid.renderAtCenter(x - .5f, (int)y);


		// Refills the sprite box in the alpha channel only, overwriting the mask left by this
		// pass.
		if (enabled){
			glColorMask(false, false, false, true);
			BoxRenderer.fill(x - spriteTrueX / 2f, y - spriteTrueY / 2f, spriteTrueX, spriteTrueY, Color.white, 1);
			
			glColorMask(true, true, true, true);
		}
		
		if (enabled)
			StencilUtil.restoreStencil();

	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
