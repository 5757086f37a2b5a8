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

	SpriteData(SpriteTexture texture, int[] glyphX, int[] glyphWidth, int rowWidth, int height) {
		this.texture = texture;
		this.glyphX = glyphX;
		this.glyphWidth = glyphWidth;
		this.rowWidth = rowWidth;
		this.height = height;
	}
}
