/*
 * A font rasterised into one texture: a single row holding the printable ASCII characters, with
 * each character's place and width in the row. Other characters the font has (the Chinese texts)
 * get a texture each from FontLoader.glyph when first drawn.
 */
package com.fs.graphics.font;

import com.fs.graphics.SpriteTexture;

import java.awt.FontMetrics;
import java.util.HashMap;
import java.util.Map;

public class SpriteData {
	public static final char FIRST_CHAR = 32, LAST_CHAR = 126;

	final SpriteTexture texture;
	final int[] glyphX, glyphWidth;
	/** The row's width and height in pixels. */
	final int rowWidth, height;

	/** The name the font was asked for by. */
	final String path;
	/** The font's metrics, for the characters outside the row. */
	final FontMetrics metrics;
	/** The characters outside the row rasterised so far, by character. */
	final Map<Character, SpriteTexture> extraGlyphs;

	SpriteData(SpriteTexture texture, int[] glyphX, int[] glyphWidth, int rowWidth, int height, String path,
			FontMetrics metrics, Map<Character, SpriteTexture> extraGlyphs) {
		this.path = path;
		this.metrics = metrics;
		this.extraGlyphs = extraGlyphs;
		this.texture = texture;
		this.glyphX = glyphX;
		this.glyphWidth = glyphWidth;
		this.rowWidth = rowWidth;
		this.height = height;
	}

	/** The same glyphs under another name. */
	SpriteData(SpriteData other, String path) {
		this(other.texture, other.glyphX, other.glyphWidth, other.rowWidth, other.height, path, other.metrics, other.extraGlyphs);
	}

	/** A character's width in pixels; 0 for one the font lacks. */
	int charWidth(char c) {
		if (c >= FIRST_CHAR && c <= LAST_CHAR) return glyphWidth[c - FIRST_CHAR];
		return c > LAST_CHAR && metrics.getFont().canDisplay(c) ? metrics.charWidth(c) : 0;
	}

	public String getPath() {
		return path;
	}

	/** A line's height in pixels. */
	public int getHeight() {
		return height;
	}
}
