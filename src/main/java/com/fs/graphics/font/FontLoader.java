/*
 * Loads a TrueType font from the resource folders and rasterises it, white and antialiased, into
 * a SpriteData texture; once per path. A character outside the texture's row is rasterised into a
 * texture of its own the first time it is drawn. Needs a current GL context.
 */
package com.fs.graphics.font;

import com.fs.graphics.SpriteTexture;
import com.fs.starfarer.loading.LoadingUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FontLoader {
	public static final float FONT_SIZE = 16f;
	private static Map<String, SpriteData> fonts = new HashMap<String, SpriteData>();

	public static SpriteData load(String path) {
		return load(path, FONT_SIZE);
	}

	/** The font at the given pixel size; FONT_SIZE fonts are cached under their plain path. */
	public static SpriteData load(String path, float size) {
		String key = size == FONT_SIZE ? path : path + "@" + size;
		SpriteData data = fonts.get(key);
		if (data != null) return data;
		Font font;
		try (InputStream in = LoadingUtils.openResource(path)) {
			font = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(size);
		} catch (Exception e) {
			throw new RuntimeException("Could not load font [" + path + "]", e);
		}

		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		g.setFont(font);
		FontMetrics metrics = g.getFontMetrics();
		g.dispose();
		int count = SpriteData.LAST_CHAR - SpriteData.FIRST_CHAR + 1;
		int[] glyphX = new int[count], glyphWidth = new int[count];
		int rowWidth = 0;
		for (int i = 0; i < count; i++) {
			glyphX[i] = rowWidth;
			glyphWidth[i] = metrics.charWidth((char) (SpriteData.FIRST_CHAR + i));
			rowWidth += glyphWidth[i] + 2;
		}

		BufferedImage image = new BufferedImage(rowWidth, metrics.getHeight(), BufferedImage.TYPE_INT_ARGB);
		g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		g.setColor(Color.white);
		for (int i = 0; i < count; i++) {
			g.drawString(String.valueOf((char) (SpriteData.FIRST_CHAR + i)), glyphX[i], metrics.getAscent());
		}
		g.dispose();

		data = new SpriteData(new SpriteTexture(image), glyphX, glyphWidth, rowWidth, metrics.getHeight(), key,
				metrics, new HashMap<Character, SpriteTexture>());
		fonts.put(key, data);
		return data;
	}

	/** The texture of a character outside the font's row, rasterised the first time it is asked for. */
	static SpriteTexture glyph(SpriteData font, char c) {
		SpriteTexture texture = font.extraGlyphs.get(c);
		if (texture != null) return texture;
		BufferedImage image = new BufferedImage(Math.max(1, font.metrics.charWidth(c)), font.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font.metrics.getFont());
		g.setColor(Color.white);
		g.drawString(String.valueOf(c), 0, font.metrics.getAscent());
		g.dispose();
		texture = new SpriteTexture(image);
		font.extraGlyphs.put(c, texture);
		return texture;
	}
}
