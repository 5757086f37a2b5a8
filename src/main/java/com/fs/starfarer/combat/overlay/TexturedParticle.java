/*
 * Holds one particle, drawn as a square quad textured with a randomly picked cell of a 4x4 texture
 * atlas. Its brightness comes from a fader that advance steps forward and caches. render only
 * emits texture-coordinate and vertex pairs. The caller must therefore have bound the texture and
 * opened a quad batch in GL before calling it.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.util.Fader;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class TexturedParticle {
	/**
	 * Identifies an atlas cell by column and row. equals and hashCode compare both fields, so two
	 * cells with the same coordinates are equal.
	 */
	public static class TextureCell {
		int column;
		int row;
		public TextureCell(int column, int row) {
			this.column = column;
			this.row = row;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + column;
			result = prime * result + row;
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TextureCell other = (TextureCell) obj;
			if (column != other.column)
				return false;
			if (row != other.row)
				return false;
			return true;
		}
	}

	private Fader fader;
	private TextureCell cell;
	private Vector2f position = new Vector2f();
	private float brightness = 0;
	private int spriteIndex;
	private int spriteVariant;
	
	public TexturedParticle(int spriteIndex, int spriteVariant, float posX, float posY) {
		// The chained constructor picks the cell and position. The fader is created only here, so
		// this is the only path that yields a usable particle.
		this(posX, posY);
		this.spriteIndex = spriteIndex;
		this.spriteVariant = spriteVariant;
		fader = new Fader(1, 2, 2);
	}

	// picks a random cell of a 4x4 texture atlas
	private TexturedParticle(float posX, float posY) {
		// Column and row each fall in 0..3.
		int column = (int) (Math.random() * 4);
		int row = (int) (Math.random() * 4);
		cell = new TextureCell(column, row);
		position.set(posX, posY);
	}


	public Vector2f getPosition() {
		return position;
	}
	
	public void advance(float amount) {
		fader.advance(amount);
		brightness = fader.getBrightness();
	}
	
	public boolean isFaded() {
		if (fader.getBrightness() == 0) return true;
		return false;
	}

	public void fadeOut() {
		fader.fadeOut();
	}
	public void fadeIn() {
		fader.fadeIn();
	}
	public void forceIn() {
		fader.forceIn();
	}
	
	
	public void render(float scale) {
		// The quad is 1250 world units across, centred on the position. A cell at column 2, row 1
		// samples u from 0.5 and v from 0.25, spanning 0.25 each.
		float size = 1250 * scale;
		emitQuad(
				position.x * scale - size/2, 
				position.y * scale - size/2, 
				size, 
				size, 
				cell.column * 0.25f * 1, 
				cell.row * 0.25f * 1, 
				0.25f, 
				0.25f);
	}
	
	/**
	 * Emits the corners in the order bottom-left, top-left, top-right, bottom-right in y-up terms,
	 * with texture coordinates matching each corner.
	 */
	private void emitQuad(float x, float y, float width, float height, float uOffset, float vOffset, float uSize, float vSize) {
		GL11.glTexCoord2f(uOffset, vOffset);
		GL11.glVertex2f(x, y);
		
		GL11.glTexCoord2f(uOffset, vOffset + vSize);
		GL11.glVertex2f(x, y + height);
		
		GL11.glTexCoord2f(uOffset + uSize, vOffset + vSize);
		GL11.glVertex2f(x + width, y + height);
		
		GL11.glTexCoord2f(uOffset + uSize, vOffset);
		GL11.glVertex2f(x + width, y);
	}

	/**
	 * Returns the value cached by the last advance, which is 0 before the first call.
	 */
	public float getBrightness() {
		return brightness;
	}
	
}
