/*
 * Text in a loaded font: its text, colour, alpha and location (the lower left corner of the
 * text's block), drawn with render or anchored at a point. Text wraps at a maximum width when one
 * is set; a size scales the glyphs to that line height; parts of the text named by setTexts are
 * drawn in the colours setColors gives them; a shadowed text gets a dark copy one pixel down and
 * right. Characters the font lacks are skipped.
 */
package com.fs.graphics.font;

import com.fs.graphics.SpriteTexture;
import com.fs.graphics.util.ColorUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class SpriteSource {
	private SpriteData font;
	private String text = "";
	private Color color = Color.white;
	private float alpha = 1f;
	private float x, y;
	private float scale = 1f;
	private float maxWidth = 0f;
	private boolean centered = false;
	private boolean shadowed = false;
	private boolean antialiased = true;
	private String[] highlightTexts = null;
	private Color[] highlightColors = null;

	public SpriteSource(SpriteData font) {
		this.font = font;
	}

	/** The text in the font of that name (see FontLibrary). */
	public SpriteSource(String text, String fontName) {
		this(FontLibrary.getFont(fontName));
		setText(text);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return text;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public SpriteData getFont() {
		return font;
	}

	public void setFont(SpriteData font) {
		this.font = font;
	}

	/** Scales the glyphs so that a line is size pixels high. */
	public void setSize(float size) {
		scale = size / font.height;
	}

	/** Centred text is placed with its middle, not its lower left corner, at the location. */
	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	public void setShadowed(boolean shadowed) {
		this.shadowed = shadowed;
	}

	public void setAntialiased(boolean antialiased) {
		this.antialiased = antialiased;
	}

	/** Lines break between words to stay within this width; 0 or less keeps one line. */
	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setTexts(String[] texts) {
		highlightTexts = texts;
	}

	public void setColors(Color[] colors) {
		highlightColors = colors;
	}

	/** The width of the string in this font and size. */
	public float measure(String s) {
		float w = 0;
		for (char c : s.toCharArray()) {
			w += font.charWidth(c);
		}
		return w * scale;
	}

	/** The width of the widest line. */
	public float getWidth() {
		float w = 0;
		for (String line : getLines()) {
			w = Math.max(w, measure(line));
		}
		return w;
	}

	/** The height of one line. */
	public float getHeight() {
		return font.height * scale;
	}

	/** The height of all lines. */
	public float getTextHeight() {
		return getLines().size() * getHeight();
	}

	public List<String> getLines() {
		List<String> lines = new ArrayList<String>();
		for (String paragraph : text.split("\n", -1)) {
			if (maxWidth <= 0 || measure(paragraph) <= maxWidth) {
				lines.add(paragraph);
				continue;
			}
			String line = "";
			for (String word : paragraph.split(" ")) {
				String next = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && measure(next) > maxWidth) {
					lines.add(line);
					line = word;
				} else {
					line = next;
				}
			}
			lines.add(line);
		}
		return lines;
	}

	public void render() {
		draw(x, y);
	}

	public void renderAt(float x, float y) {
		if (centered) {
			drawCentered(x, y);
		} else {
			draw(x, y);
		}
	}

	public void drawCentered(float x, float y) {
		draw(x - getWidth() / 2f, y - getTextHeight() / 2f);
	}

	/** Text to the right of the point, vertically centred on it. */
	public void renderAnchorLeft(float x, float y) {
		draw(x, y - getTextHeight() / 2f);
	}

	/** Text to the left of the point, vertically centred on it. */
	public void renderAnchorRight(float x, float y) {
		draw(x - getWidth(), y - getTextHeight() / 2f);
	}

	/** Text below the point, horizontally centred on it. */
	public void renderAnchorTop(float x, float y) {
		draw(x - getWidth() / 2f, y - getTextHeight());
	}

	/** Text above the point, horizontally centred on it. */
	public void renderAnchorBottom(float x, float y) {
		draw(x - getWidth() / 2f, y);
	}

	/** Draws the text with the lower left corner of its block at the point. */
	public void draw(float x, float y) {
		if (shadowed) {
			drawText(x + 1, y - 1, true);
		}
		drawText(x, y, false);
	}

	private void drawText(float x, float y, boolean shadow) {
		float texW = font.texture.getTexWidth() / font.rowWidth;
		float v1 = font.texture.getTexHeight();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		font.texture.bind();
		int filter = antialiased ? GL11.GL_LINEAR : GL11.GL_NEAREST;
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		List<String> lines = getLines();
		float lineHeight = getHeight();
		GL11.glBegin(GL11.GL_QUADS);
		float cy = y + (lines.size() - 1) * lineHeight;
		for (String line : lines) {
			Color[] colors = colorsFor(line, shadow);
			float cx = x;
			char[] chars = line.toCharArray();
			for (int k = 0; k < chars.length; k++) {
				char c = chars[k];
				float w = font.charWidth(c) * scale;
				if (w <= 0) continue;
				boolean outsideRow = c > SpriteData.LAST_CHAR;
				float u0, u1, v;
				if (outsideRow) {
					// a character outside the row has a texture of its own
					GL11.glEnd();
					SpriteTexture glyph = FontLoader.glyph(font, c);
					glyph.bind();
					GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
					GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
					GL11.glBegin(GL11.GL_QUADS);
					u0 = 0;
					u1 = glyph.getTexWidth();
					v = glyph.getTexHeight();
				} else {
					int i = c - SpriteData.FIRST_CHAR;
					u0 = font.glyphX[i] * texW;
					u1 = (font.glyphX[i] + font.glyphWidth[i]) * texW;
					v = v1;
				}
				ColorUtil.applyColor(colors[k]);
				GL11.glTexCoord2f(u0, 0);
				GL11.glVertex2f(cx, cy);
				GL11.glTexCoord2f(u1, 0);
				GL11.glVertex2f(cx + w, cy);
				GL11.glTexCoord2f(u1, v);
				GL11.glVertex2f(cx + w, cy + lineHeight);
				GL11.glTexCoord2f(u0, v);
				GL11.glVertex2f(cx, cy + lineHeight);
				if (outsideRow) {
					GL11.glEnd();
					font.texture.bind();
					GL11.glBegin(GL11.GL_QUADS);
				}
				cx += w;
			}
			cy -= lineHeight;
		}
		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}

	/** The colour of each character of the line, with alpha applied. */
	private Color[] colorsFor(String line, boolean shadow) {
		Color base = shadow ? Color.black : color;
		Color[] colors = new Color[line.length()];
		for (int k = 0; k < colors.length; k++) colors[k] = base;
		if (!shadow && highlightTexts != null && highlightColors != null) {
			for (int h = 0; h < highlightTexts.length && h < highlightColors.length; h++) {
				String part = highlightTexts[h];
				if (part == null || part.isEmpty()) continue;
				for (int at = line.indexOf(part); at >= 0; at = line.indexOf(part, at + part.length())) {
					for (int k = at; k < at + part.length(); k++) colors[k] = highlightColors[h];
				}
			}
		}
		for (int k = 0; k < colors.length; k++) {
			colors[k] = ColorUtil.alphaMult(colors[k], alpha);
		}
		return colors;
	}
}
