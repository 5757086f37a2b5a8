/*
 * A batch of textured quads drawn in one go with one texture and blend mode; quads are added
 * with addQuad and stay until reset.
 */
package com.fs.graphics;

import org.lwjgl.opengl.GL11;

public class QuadBatch {
	private SpriteTexture texture;
	private float[] quads;
	private int count = 0;
	private int blendSrc = GL11.GL_SRC_ALPHA, blendDest = GL11.GL_ONE_MINUS_SRC_ALPHA;

	/** Room for capacity quads; the VBO flag is kept for the callers, drawing is immediate mode. */
	public QuadBatch(SpriteTexture texture, int capacity, boolean disableVBO) {
		this.texture = texture;
		this.quads = new float[Math.max(1, capacity) * 8];
	}

	public SpriteTexture getTexture() {
		return texture;
	}

	public void setBlendFunc(int src, int dest) {
		blendSrc = src;
		blendDest = dest;
	}

	/** A quad centred at (x, y) of that size, textured with the region (u, v, uw, vh). */
	public void addQuad(float x, float y, float size, float u, float v, float uw, float vh) {
		if ((count + 1) * 8 > quads.length) return;
		int i = count * 8;
		quads[i] = x; quads[i + 1] = y; quads[i + 2] = size; quads[i + 3] = u;
		quads[i + 4] = v; quads[i + 5] = uw; quads[i + 6] = vh; quads[i + 7] = 1f;
		count++;
	}

	public void reset() {
		count = 0;
	}

	public int getCount() {
		return count;
	}

	public void draw(float x, float y, float alphaMult) {
		if (count == 0 || texture == null) return;
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(blendSrc, blendDest);
		GL11.glColor4f(1f, 1f, 1f, alphaMult);
		GL11.glBegin(GL11.GL_QUADS);
		for (int q = 0; q < count; q++) {
			int i = q * 8;
			float cx = x + quads[i], cy = y + quads[i + 1], h = quads[i + 2] / 2f;
			float u = quads[i + 3] * texture.getTexWidth(), v = quads[i + 4] * texture.getTexHeight();
			float u2 = u + quads[i + 5] * texture.getTexWidth(), v2 = v + quads[i + 6] * texture.getTexHeight();
			GL11.glTexCoord2f(u, v);
			GL11.glVertex2f(cx - h, cy - h);
			GL11.glTexCoord2f(u2, v);
			GL11.glVertex2f(cx + h, cy - h);
			GL11.glTexCoord2f(u2, v2);
			GL11.glVertex2f(cx + h, cy + h);
			GL11.glTexCoord2f(u, v2);
			GL11.glVertex2f(cx - h, cy + h);
		}
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
