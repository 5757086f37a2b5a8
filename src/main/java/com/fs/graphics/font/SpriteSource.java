/*
 * A line of text in a loaded font: its text, colour and location (the lower left corner of the
 * line), drawn with render. Characters the font lacks are skipped.
 */
package com.fs.graphics.font;

import com.fs.graphics.util.ColorUtil;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class SpriteSource {
	private final SpriteData font;
	private String text = "";
	private Color color = Color.white;
	private float x, y;

	public SpriteSource(SpriteData font) {
		this.font = font;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void render() {
		float texW = font.texture.getTexWidth() / font.rowWidth;
		float v1 = font.texture.getTexHeight();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		font.texture.bind();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		ColorUtil.applyColor(color);
		GL11.glBegin(GL11.GL_QUADS);
		float cx = x;
		for (char c : text.toCharArray()) {
			if (c < SpriteData.FIRST_CHAR || c > SpriteData.LAST_CHAR) continue;
			int i = c - SpriteData.FIRST_CHAR;
			float w = font.glyphWidth[i], u0 = font.glyphX[i] * texW, u1 = (font.glyphX[i] + w) * texW;
			GL11.glTexCoord2f(u0, 0);
			GL11.glVertex2f(cx, y);
			GL11.glTexCoord2f(u1, 0);
			GL11.glVertex2f(cx + w, y);
			GL11.glTexCoord2f(u1, v1);
			GL11.glVertex2f(cx + w, y + font.height);
			GL11.glTexCoord2f(u0, v1);
			GL11.glVertex2f(cx, y + font.height);
			cx += w;
		}
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
