/*
 * A font rasterised into one texture: a single row holding the printable ASCII characters, with
 * each character's place and width in the row.
 */
package com.fs.graphics.font;

import com.fs.graphics.SpriteTexture;

public class SpriteData {
	public static final char FIRST_CHAR = 32, LAST_CHAR = 126;

	final SpriteTexture texture;
	final int[] glyphX, glyphWidth;
	/** The row's width and height in pixels. */
	final int rowWidth, height;

	/** The name the font was asked for by. */
	final String path;

	SpriteData(SpriteTexture texture, int[] glyphX, int[] glyphWidth, int rowWidth, int height, String path) {
		this.path = path;
		this.texture = texture;
		this.glyphX = glyphX;
		this.glyphWidth = glyphWidth;
		this.rowWidth = rowWidth;
		this.height = height;
	}

	/** The same glyphs under another name. */
	SpriteData(SpriteData other, String path) {
		this(other.texture, other.glyphX, other.glyphWidth, other.rowWidth, other.height, path);
	}

	public String getPath() {
		return path;
	}

	/** A line's height in pixels. */
	public int getHeight() {
		return height;
	}
}
