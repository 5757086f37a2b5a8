/*
 * Keeps star particles covering a moving rectangle. Stars are spawned at random into four layers,
 * about density stars per 10000 square units. When the bounds move, fillNewArea spawns stars only
 * in the strips between the already filled rectangle and the new bounds, then grows filled to
 * cover them, or refills the whole bounds when they no longer touch filled. It then drops stars
 * outside the bounds plus a 20-unit margin and trims filled to that same margin.
 */
package com.fs.starfarer.combat;

import com.fs.graphics.SpriteTexture;
import com.fs.graphics.particle.BaseParticle;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class StarfieldBackground {

	/**
	 * Each star goes into one of four layers chosen uniformly at random, and layer i uses
	 * starTextures[i].
	 */
	private DynamicParticleGroup[] layers = new DynamicParticleGroup[4];
	private float density = 1;

	private static final float MIN_STRIP_WIDTH = 20;
	private static final float STRIP_THRESHOLD = MIN_STRIP_WIDTH - 1;
	/**
	 * bounds is the area the caller wants covered, and filled is the area already holding stars,
	 * which fillNewArea keeps in step with bounds.
	 */
	private Rect bounds, filled;
	
	private SpriteTexture[] starTextures = new SpriteTexture[4];
	
	public StarfieldBackground(float x, float y, float width, float height, float density) {
		this.density = density;
		for (int i = 0; i < layers.length; i++) {
			layers[i] = new DynamicParticleGroup();
		}
		
		starTextures[0] = StarfarerSettings.getSpriteTexture("backgrounds", "star0");
		starTextures[1] = StarfarerSettings.getSpriteTexture("backgrounds", "star1");
		starTextures[2] = StarfarerSettings.getSpriteTexture("backgrounds", "star2");
		starTextures[3] = StarfarerSettings.getSpriteTexture("backgrounds", "star3");

		bounds = new Rect(x, y, width, height);
		filled = new Rect(x, y, width, height);
		spawnStars(x, y, width, height, countStars(width * height));
	}
	
	/**
	 * Example: an area of 25000 with density 1 gives 2.5, which yields 2 stars, plus a third star
	 * about half the time.
	 */
	private int countStars(float area) {
		if (area == 0) return 0;
		float count = area / 10000 * density;
		// the fractional part becomes one extra star with matching probability
		float frac = (Math.random() <= (count - (int) count)) ? 1 : 0;
		return (int) count + (int) frac; 
	}
	
	
	public void fillNewArea(float newX, float newY, float newWidth, float newHeight) {
		bounds.x = newX;
		bounds.y = newY;
		bounds.width = newWidth;
		bounds.height = newHeight;
		
		// New bounds clear of the filled area get a fresh set of stars over the whole bounds.
		if (newX > filled.x + filled.width || newX + newWidth < filled.x
				|| newY > filled.y + filled.height || newY + newHeight < filled.y) {
			for (DynamicParticleGroup group : layers) group.getParticles().clear();
			filled.x = newX;
			filled.y = newY;
			filled.width = newWidth;
			filled.height = newHeight;
			spawnStars(newX, newY, newWidth, newHeight, countStars(newWidth * newHeight));
			return;
		}
		
		float left = filled.x - newX;
		// A gap lying more than 19 units inside the filled edge counts as none, and any other gap
		// is widened to at least 20 units. Examples: a left gap of 5 or -10 becomes 20, while -25
		// becomes 0.
		if (left + STRIP_THRESHOLD < 0) 
			left = 0;
		else
			left = Math.max(left, MIN_STRIP_WIDTH);

		float right = newX + newWidth - (filled.x + filled.width);
		if (right + STRIP_THRESHOLD < 0) 
			right = 0;
		else 
			right = Math.max(right, MIN_STRIP_WIDTH);

		float bottom = filled.y - newY;
		if (bottom + STRIP_THRESHOLD < 0) 
			bottom = 0;
		else
			bottom = Math.max(bottom, MIN_STRIP_WIDTH);

		float top = newY + newHeight - (filled.y + filled.height);
		if (top + STRIP_THRESHOLD < 0) 
			top = 0;
		else
			top = Math.max(top, MIN_STRIP_WIDTH);

		// When no side needs a strip, nothing is spawned and filled is not clipped.
		if (top == 0 && bottom == 0 && left == 0 && right == 0) return;
		
		// spawn stars in the strips uncovered around the already filled area
		if (left > 0) {
			if (left > bounds.width) left = bounds.width;
			spawnStars(filled.x - left, filled.y, left, filled.height, countStars(left * filled.height));
		}
		if (right > 0) {
			if (right > bounds.width) right = bounds.width;
			spawnStars(filled.x + filled.width, filled.y, right, filled.height, countStars(right * filled.height));
		}
		if (top > 0) {
			if (top > bounds.height) top = bounds.height;
			spawnStars(filled.x - left, filled.y + filled.height, filled.width + left + right, top, countStars((filled.width + left + right) * top));
		}
		if (bottom > 0) {
			if (bottom > bounds.height) bottom = bounds.height;
			spawnStars(filled.x - left, filled.y - bottom, filled.width + left + right, bottom, countStars((filled.width + left + right) * bottom));
		}
		
		// Grow filled by the strips just spawned before clipping it back to the bounds margin.
		filled.x -= left;
		filled.y -= bottom;
		filled.width += left + right;
		filled.height += top + bottom;		
		
		clipToBounds();
	}
	
	private void clipToBounds() {
		float left = bounds.x - 20;
		float bottom = bounds.y - 20;
		float right = bounds.x + bounds.width + 20;
		float top = bounds.y + bounds.height + 20;
		
		removeOutside(layers[0]);
		removeOutside(layers[1]);
		removeOutside(layers[2]);
		removeOutside(layers[3]);

		float filledRight = filled.x + filled.width;
		float filledTop = filled.y + filled.height;
		
		// filled becomes its intersection with the bounds expanded by 20 units on each side.
		filled.x = Math.max(left, filled.x);
		filled.y = Math.max(bottom, filled.y);
		filled.width = Math.min(right, filledRight) - filled.x;
		filled.height = Math.min(top, filledTop) - filled.y;
	}
	
	private void removeOutside(DynamicParticleGroup group) {
		float left = bounds.x - 20;
		float bottom = bounds.y - 20;
		float right = bounds.x + bounds.width + 20;
		float top = bounds.y + bounds.height + 20;
		
		// Stars are collected first and removed after the loop, because removing from the list
		// during the for-each loop could throw ConcurrentModificationException.
		List<BaseParticle> toRemove = new ArrayList<BaseParticle>();
		List<BaseParticle> particles = group.getParticles();
		for(BaseParticle particle: particles) {
			float x = particle.getX();
			float y = particle.getY();
			if ((x < left) || (x > right) || (y < bottom) || (y > top)) toRemove.add(particle);
		}
		particles.removeAll(toRemove);
	}
	
	
	private void spawnStars(float x, float y, float width, float height, int count) {
		Color[] colors = new Color[1];
		colors[0] = new Color(255, 255, 255);
		for (int i = 0; i < count; i++) {
			// Size is 6.5 plus 4.5 times the product of two randoms, so it lies in [6.5, 11) and
			// leans toward the small end.
			float size = (float) Math.random() * (float) Math.random() * 4.5f + 6.5f;
			float px = (int) (Math.random() * width + x);
			float py = (int) (Math.random() * height + y);
			
			Color color = colors[(int) (Math.random() * colors.length)];
			// Math.random() is always below 1, so colorMult becomes 1 and then 0.75, giving every
			// star white scaled to 191 per channel at alpha 200.
			float colorMult = (float) Math.random();
			if (colorMult < 1f) colorMult = 1f;
			colorMult = 0.75f * colorMult;
			color = new Color((int) (color.getRed() * colorMult), (int) (color.getGreen() * colorMult), (int) (color.getBlue() * colorMult), 200);
			
			int layer = 0;
			float temp = (float) Math.random();
			if (temp < 0.25f) layer = 0;
			else if (temp < 0.5f) layer = 1;
			else if (temp < 0.75f) layer = 2;
			else layer = 3;
			
			
			SmoothParticle particle = new SmoothParticle(color, size);
			particle.setTexture(starTextures[layer]);
			
			particle.setMaxAge(1f);
			particle.setPos(px, py);
			particle.setRampUpPeriod(0);
			
			layers[layer].add(particle);
		}
	}
	
	
	/**
	 * The layers are drawn in index order, where the stars lie (the group's render takes an
	 * offset, not the rotation and alpha).
	 */
	public void render2(float rotation, float alpha) {
		layers[0].render(0f, 0f);
		layers[1].render(0f, 0f);
		layers[2].render(0f, 0f);
		layers[3].render(0f, 0f);
	}

	private class Rect {
		
		public float x, y, width, height;
		
		public Rect(float x, float y, float width, float height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
		
	}
	
}
